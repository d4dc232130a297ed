package com.alvator.editor;

import javax.swing.JEditorPane;
import javax.swing.text.EditorKit;

/**
 * A text editor whose kit decides the document (and so the colouring); lines are not wrapped.
 */
public class JEditor extends JEditorPane {

	private static final long serialVersionUID = 1L;

	public JEditor(String text, EditorKit kit) {
		setEditorKit(kit);
		setText(text);
	}

	public boolean getScrollableTracksViewportWidth() {
		return getParent() == null || getUI().getPreferredSize(this).width <= getParent().getWidth();
	}
}
