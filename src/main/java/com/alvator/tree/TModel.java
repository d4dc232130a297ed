package com.alvator.tree;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree model over {@link TNode}s, built before use; leaves are the {@link TLeaf}s.
 */
public class TModel implements TreeModel {

	private final TRoot m_Root;

	public TModel(TRoot root) {
		m_Root = root;
	}

	public Object getRoot() {
		return m_Root;
	}

	public Object getChild(Object parent, int index) {
		return ((TNode) parent).getChildren().get(index);
	}

	public int getChildCount(Object parent) {
		return ((TNode) parent).getChildren().size();
	}

	public boolean isLeaf(Object node) {
		return node instanceof TLeaf;
	}

	public int getIndexOfChild(Object parent, Object child) {
		return ((TNode) parent).getChildren().indexOf(child);
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	/**
	 * No events: the tree is complete when the model is made.
	 */
	public void addTreeModelListener(TreeModelListener l) {
	}

	public void removeTreeModelListener(TreeModelListener l) {
	}
}
