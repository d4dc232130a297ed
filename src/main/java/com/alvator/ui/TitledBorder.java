package com.alvator.ui;

import javax.swing.JLabel;

/**
 * A titled border whose title is the text of a label.
 */
public class TitledBorder extends javax.swing.border.TitledBorder {

	private static final long serialVersionUID = 1L;

	public TitledBorder(JLabel label) {
		super(label.getText());
	}
}
