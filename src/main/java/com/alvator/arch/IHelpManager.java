package com.alvator.arch;

/**
 * The online help.
 */
public interface IHelpManager {

	boolean isHelpAvailable();

	void show();
}
