package com.alvator.arch;

import com.alvator.i18n.Bundle;

import javax.swing.JOptionPane;

/**
 * Shows messages in a dialog over the main window.
 */
public class DesignerFrameErrorHandler implements IErrorHandler {

	private final ElixirFrame m_Frame;

	/**
	 * @param frame the owner of the dialogs; null before there is a main window
	 */
	public DesignerFrameErrorHandler(ElixirFrame frame) {
		m_Frame = frame;
	}

	public void show(String message, Throwable t, int messageType) {
		String text = message;
		if (t != null && t.getMessage() != null && (message == null || !message.contains(t.getMessage()))) {
			text = message + "\n" + t.getMessage();
		}
		String title = Bundle.ARCH.getString(messageType == JOptionPane.WARNING_MESSAGE ? "ErrorHandler.WARNING" : "ErrorHandler.ERROR");
		JOptionPane.showMessageDialog(m_Frame != null ? m_Frame.getFrame() : null, text, title, messageType);
	}
}
