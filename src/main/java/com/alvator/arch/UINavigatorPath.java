package com.alvator.arch;

/**
 * A path of tab names leading to a part of a view.
 */
public interface UINavigatorPath {

	/**
	 * Whether next() has another tab name to give.
	 */
	boolean hasNext();

	/**
	 * The next tab name on the path, outermost first.
	 */
	String next();
}
