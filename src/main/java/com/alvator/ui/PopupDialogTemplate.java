package com.alvator.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A modal dialog choosing a value: subclasses fill {@link #m_ContentPanel} (laid out by an ArchLayout) in
 * {@link #fillContentPanel()}, which the constructor calls. OK keeps the selected value, Cancel, Escape or closing
 * the window make it null.
 */
public abstract class PopupDialogTemplate extends EscapableDialog {

	private static final long serialVersionUID = 1L;

	protected JPanel m_ContentPanel;

	private String m_SelectedValue;

	public PopupDialogTemplate(Component parent, String title) {
		super(windowOf(parent), title, ModalityType.APPLICATION_MODAL);
		m_ContentPanel = new JPanel(new ArchLayout());
		m_ContentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fillContentPanel();

		JButton ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
		JButton cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getRootPane().setDefaultButton(ok);

		getContentPane().add(m_ContentPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
	}

	private static Window windowOf(Component c) {
		return c == null || c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
	}

	protected abstract void fillContentPanel();

	public void setSelectedValue(String value) {
		m_SelectedValue = value;
	}

	/**
	 * The chosen value; null after Cancel.
	 */
	public String getSelectedValue() {
		return m_SelectedValue;
	}

	/**
	 * Whether the selected value may be accepted.
	 */
	public boolean validateSelectedValue() {
		return true;
	}

	public void ok() {
		if (validateSelectedValue()) {
			dispose();
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	public void cancel() {
		m_SelectedValue = null;
		dispose();
	}

	/**
	 * Shows the dialog and returns when it is closed.
	 */
	public void showDialog() {
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
}
