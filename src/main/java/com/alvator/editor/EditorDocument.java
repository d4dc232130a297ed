package com.alvator.editor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;

/**
 * A document that colours its tokens by their types, again from its start after each change, so that a token opened
 * on an earlier line (a block comment) keeps its colour.
 */
public class EditorDocument extends DefaultStyledDocument {

	private static final long serialVersionUID = 1L;

	private final RETypes m_Types;
	private final Pattern m_Pattern;

	public EditorDocument(RETypes types) {
		m_Types = types;
		m_Pattern = types.getPattern();
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		super.insertString(offs, str, a);
		highlight();
	}

	public void remove(int offs, int len) throws BadLocationException {
		super.remove(offs, len);
		highlight();
	}

	private void highlight() throws BadLocationException {
		String text = getText(0, getLength());
		// All attributes are reset first, so text that no longer matches a token loses its old
		// colour.
		setCharacterAttributes(0, text.length(), SimpleAttributeSet.EMPTY, true);
		Matcher m = m_Pattern.matcher(text);
		while (m.find()) {
			// Zero-length matches get no style, and find() still moves past them, so the loop
			// ends.
			if (m.end() > m.start()) {
				setCharacterAttributes(m.start(), m.end() - m.start(), m_Types.getStyle(m), true);
			}
		}
	}
}
