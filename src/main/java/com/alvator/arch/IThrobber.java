package com.alvator.arch;

/**
 * Shows that work is going on; callable from any thread.
 */
public interface IThrobber {

	void startInfiniteThrob();

	void stopInfiniteThrob();
}
