package com.alvator.arch;

import com.alvator.v2.repository.FileObject;

import javax.swing.JComponent;

/**
 * The views open in the designer, one per file.
 */
public interface IViewModel {

	JComponent getComponent();

	/**
	 * Shows the view of fo, opening it through its file type when it is not open yet.
	 */
	void openFile(FileObject fo);

	/**
	 * The selected view, or null.
	 */
	IPanelView getCurrentView();

	void save();

	void saveAs();

	/**
	 * Closes the current view, asking first to save its changes.
	 */
	void close();

	/**
	 * Closes every view, asking to save changes.
	 *
	 * @return false if the user cancelled
	 */
	boolean closeAll();

	/**
	 * Saves every view with changes, so that the server sees them.
	 */
	void forceSaveAnyChanges();

	/**
	 * Closes view without saving.
	 */
	void removeView(IPanelView view);

	/**
	 * Shows again the names and states of the views.
	 */
	void refreshView();
}
