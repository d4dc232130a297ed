package com.alvator.arch;

/**
 * The main window's content: the repository explorer beside the open views.
 */
public interface IDesigner {

	/**
	 * Hides the repository explorer, leaving the whole window to the views.
	 */
	void collapseRepositoryExplorer();
}
