package com.alvator.ui.tree;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A tree cell renderer showing each node by {@link #getName(Object)} and {@link #getIcon(Object)}. The colours
 * are reset before getIcon, which may change the foreground.
 */
public class BasicTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		setText(getName(value));
		setIcon(getIcon(value));
		return this;
	}

	public String getName(Object node) {
		return String.valueOf(node);
	}

	public Icon getIcon(Object node) {
		return null;
	}
}
