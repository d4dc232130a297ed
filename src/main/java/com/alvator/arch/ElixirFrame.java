package com.alvator.arch;

import com.alvator.ui.wizard.IWizard;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * The main window.
 */
public interface ElixirFrame {

	JFrame getFrame();

	/**
	 * Shows dialog modal over the main window; returns when it is closed.
	 */
	void showModal(JDialog dialog);

	/**
	 * Shows wizard in a modal dialog; returns when it is finished or cancelled.
	 */
	void showWizard(IWizard wizard);

	void setWaitCursor();

	void setArrowCursor();
}
