/*
 * Lays out labeled mail fields in a two-column grid and lets the user insert a ${name} placeholder
 * chosen from a combo of parameter names. A shared focus listener records the last text field
 * focused. The combo's action inserts at that field's caret, replacing any selected text. Texts
 * are injected from the arch bundle under the "DynamicMailPanel." prefix by component name.
 * Document listeners can be attached to all six fields at once.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * The fields of an e-mail (from, to, cc, subject, message, attachment paths one per line), with a list of the
 * dynamic parameters: choosing one inserts "${name}" into the field last edited.
 */
public class DynamicMailPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextField m_From = SwingFactory.newTextField("from");
	private final JTextField m_To = SwingFactory.newTextField("to");
	private final JTextField m_Cc = SwingFactory.newTextField("cc");
	private final JTextField m_Subject = SwingFactory.newTextField("subject");
	private final JTextArea m_Message;
	private final JTextArea m_Attachments;
	private final JComboBox<String> m_Parameters = new JComboBox<String>();
	/**
	 * All text fields sit in one array, so focus tracking and document listeners cover each of
	 * them.
	 */
	private final JTextComponent[] m_Fields;
	/**
	 * Starts as the message area, so a parameter chosen before any field gains focus lands in the
	 * message.
	 */
	private JTextComponent m_LastFocused;

	/**
	 * @param rows the height of the message, in lines
	 */
	public DynamicMailPanel(int rows) {
		super(new GridBagLayout());
		m_Message = new JTextArea(rows, 40);
		m_Message.setName("message");
		m_Attachments = new JTextArea(3, 40);
		m_Attachments.setName("attachments");
		m_Fields = new JTextComponent[] { m_From, m_To, m_Cc, m_Subject, m_Message, m_Attachments };
		m_LastFocused = m_Message;

		m_Parameters.setName("parameters");
		m_Parameters.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				insertParameter();
			}
		});
		FocusAdapter focus = new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				m_LastFocused = (JTextComponent) e.getComponent();
			}
		};
		for (JTextComponent c : m_Fields) {
			c.addFocusListener(focus);
		}

		addRow(0, "from", m_From, 0);
		addRow(1, "to", m_To, 0);
		addRow(2, "cc", m_Cc, 0);
		addRow(3, "subject", m_Subject, 0);
		addRow(4, "parameters", m_Parameters, 0);
		// Only the message row gets vertical weight, so any extra height goes to it.
		addRow(5, "message", new JScrollPane(m_Message), 1);
		addRow(6, "attachments", new JScrollPane(m_Attachments), 0);
		// Runs after all rows exist, because injection walks the children recursively, including
		// those inside the scroll panes.
		Bundle.ARCH_MAP.injectComponents("DynamicMailPanel.", this);
	}

	private void addRow(int y, String name, JComponent field, double weighty) {
		Insets insets = new Insets(2, 2, 2, 2);
		add(SwingFactory.newLabel(name + "-label"), new GridBagConstraints(0, y, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));
		add(field, new GridBagConstraints(1, y, 1, 1, 1, weighty,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0));
	}

	private void insertParameter() {
		Object name = m_Parameters.getSelectedItem();
		if (name != null) {
			m_LastFocused.replaceSelection("${" + name + "}");
			// Clearing the choice lets the same name be picked again; the action this reset fires
			// finds no selected item, and the null check above ignores it.
			m_Parameters.setSelectedIndex(-1);
			// Gives focus back to the field, since using the combo moved focus away from it.
			m_LastFocused.requestFocusInWindow();
		}
	}

	public void registerEditListener(DocumentListener l) {
		for (JTextComponent c : m_Fields) {
			c.getDocument().addDocumentListener(l);
		}
	}

	public void removeEditListener(DocumentListener l) {
		for (JTextComponent c : m_Fields) {
			c.getDocument().removeDocumentListener(l);
		}
	}

	/**
	 * The names of the parameters offered for insertion.
	 */
	public void setParameters(String[] names) {
		// A new DefaultComboBoxModel preselects its first name; clearing the selection makes the
		// combo start empty.
		m_Parameters.setModel(new DefaultComboBoxModel<String>(names));
		m_Parameters.setSelectedIndex(-1);
	}

	public String getFrom() {
		return m_From.getText();
	}

	public void setFrom(String from) {
		m_From.setText(from);
	}

	public String getTo() {
		return m_To.getText();
	}

	public void setTo(String to) {
		m_To.setText(to);
	}

	public String getCc() {
		return m_Cc.getText();
	}

	public void setCc(String cc) {
		m_Cc.setText(cc);
	}

	public String getSubject() {
		return m_Subject.getText();
	}

	public void setSubject(String subject) {
		m_Subject.setText(subject);
	}

	public String getMessage() {
		return m_Message.getText();
	}

	public void setMessage(String message) {
		m_Message.setText(message);
	}

	/**
	 * The attachment paths: the non-empty lines of the attachment field.
	 */
	public List<String> getAttachments() {
		List<String> paths = new ArrayList<String>();
		// Lines are trimmed and blank ones dropped, so " a.txt\n\n b.txt " gives [a.txt, b.txt].
		for (String line : m_Attachments.getText().split("\n")) {
			if (line.trim().length() > 0) {
				paths.add(line.trim());
			}
		}
		return paths;
	}

	public void setAttachments(List<String> paths) {
		StringBuilder sb = new StringBuilder();
		for (String path : paths) {
			// Puts a newline only between paths, so the text has no trailing line, and
			// getAttachments reads non-blank trimmed paths back unchanged.
			sb.append(sb.length() == 0 ? "" : "\n").append(path);
		}
		m_Attachments.setText(sb.toString());
	}
}
