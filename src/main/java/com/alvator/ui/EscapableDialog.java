package com.alvator.ui;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * A dialog that the Escape key closes, like its window's close button.
 */
public class EscapableDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public EscapableDialog(Frame owner) {
		super(owner);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		closeOnEscape();
	}

	/**
	 * For subclasses that set their own close operation or handle the window closing themselves.
	 */
	protected EscapableDialog(Window owner, String title, ModalityType modalityType) {
		super(owner, title, modalityType);
		closeOnEscape();
	}

	private void closeOnEscape() {
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		getRootPane().getActionMap().put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				dispatchEvent(new WindowEvent(EscapableDialog.this, WindowEvent.WINDOW_CLOSING));
			}
		});
	}
}
