package com.alvator.arch;

/**
 * An object that can give another view of itself.
 */
public interface IAdaptable {

	/**
	 * The adapter of the given kind, or null.
	 */
	Object getAdapter(Class<?> c);
}
