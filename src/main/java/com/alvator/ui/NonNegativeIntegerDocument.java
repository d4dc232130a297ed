/*
 * Filters typed or pasted text so a field holds only digits, hence no sign or decimal point.
 */
package com.alvator.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that accepts digits only.
 */
public class NonNegativeIntegerDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		// An insert with any non-digit is dropped whole, so pasting "12a" adds nothing.
		if (str != null && str.matches("\\d*")) {
			super.insertString(offs, str, a);
		}
	}
}
