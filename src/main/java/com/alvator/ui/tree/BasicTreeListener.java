package com.alvator.ui.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Installs itself on a tree: a double click on a node calls {@link #doDoubleClick(Object)}, a popup click selects
 * the node and shows {@link #getPopupMenu(Object)}.
 */
public class BasicTreeListener extends MouseAdapter {

	private final JTree m_Tree;

	public BasicTreeListener(JTree tree) {
		m_Tree = tree;
		tree.addMouseListener(this);
	}

	public void mouseClicked(MouseEvent e) {
		TreePath path = m_Tree.getPathForLocation(e.getX(), e.getY());
		if (path != null && e.getClickCount() == 2 && !e.isPopupTrigger()) {
			doDoubleClick(path.getLastPathComponent());
		}
	}

	public void mousePressed(MouseEvent e) {
		popup(e);
	}

	public void mouseReleased(MouseEvent e) {
		popup(e);
	}

	private void popup(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		TreePath path = m_Tree.getPathForLocation(e.getX(), e.getY());
		Object node = null;
		if (path != null) {
			if (!m_Tree.isPathSelected(path)) {
				m_Tree.setSelectionPath(path);
			}
			node = path.getLastPathComponent();
		}
		JPopupMenu menu = getPopupMenu(node);
		if (menu != null) {
			menu.show(m_Tree, e.getX(), e.getY());
		}
	}

	/**
	 * Called on a double click on node; nothing by default.
	 */
	protected void doDoubleClick(Object node) {
	}

	/**
	 * The menu for node (null when clicked beside the nodes), or null for none.
	 */
	protected JPopupMenu getPopupMenu(Object node) {
		return null;
	}
}
