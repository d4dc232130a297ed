/*
 * Draws list cells with the default renderer, then shows IRenderable values by name; other values
 * keep the default text.
 */
package com.alvator.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A list cell renderer that shows {@link IRenderable}s by name.
 */
public class LCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// Called first so colours and selection are set; setText then overrides only the text.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof IRenderable) {
			setText(((IRenderable) value).getName());
		}
		return this;
	}
}
