package com.alvator.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that accepts only text that is, or begins, a decimal number.
 */
public class NumberDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		String text = getText(0, offs) + str + getText(offs, getLength() - offs);
		if (text.matches("[-+]?\\d*\\.?\\d*([eE][-+]?\\d*)?")) {
			super.insertString(offs, str, a);
		}
	}
}
