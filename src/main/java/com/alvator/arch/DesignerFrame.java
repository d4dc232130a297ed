/*
 * Wraps the main JFrame: it shows dialogs and wizards modally over it, switches its cursor, and
 * routes closing through exit(), which closes every view before ending the program.
 */
package com.alvator.arch;

import com.alvator.arch.worker.WorkerManager;
import com.alvator.ui.wizard.IWizard;

import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The main window; closing it asks to save the open views, then ends the program.
 */
public class DesignerFrame implements ElixirFrame {

	private final JFrame m_Frame;

	public DesignerFrame(IApplication app) {
		m_Frame = new JFrame(app.getTitle());
		m_Frame.setIconImage(app.getFrameIcon());
		// Closing must not dispose the frame by itself; exit() decides, and the window stays open
		// when the user cancels.
		m_Frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		m_Frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
	}

	public JFrame getFrame() {
		return m_Frame;
	}

	public void showModal(JDialog dialog) {
		dialog.setModal(true);
		// A width of 0 means the dialog was never sized, and a location of 0,0 that it was never
		// placed, so a dialog already sized or placed keeps its own.
		if (dialog.getWidth() == 0) {
			dialog.pack();
		}
		if (dialog.getX() == 0 && dialog.getY() == 0) {
			dialog.setLocationRelativeTo(m_Frame);
		}
		dialog.setVisible(true);
	}

	public void showWizard(IWizard wizard) {
		showModal(new WizardDialog(m_Frame, wizard));
	}

	public void setWaitCursor() {
		m_Frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void setArrowCursor() {
		m_Frame.setCursor(Cursor.getDefaultCursor());
	}

	private void exit() {
		IViewModel views = Elixir.get(IViewModel.class);
		// Without a registered view model the program ends at once; otherwise it ends only if
		// closeAll was not cancelled, and running workers are interrupted before the frame goes.
		if (views == null || views.closeAll()) {
			WorkerManager workers = Elixir.get(WorkerManager.class);
			if (workers != null) {
				workers.interruptAll();
			}
			m_Frame.dispose();
			System.exit(0);
		}
	}
}
