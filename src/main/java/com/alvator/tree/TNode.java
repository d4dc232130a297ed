package com.alvator.tree;

import java.util.Collections;
import java.util.List;

/**
 * A named node of a {@link TModel} tree.
 */
public abstract class TNode {

	private final String m_Name;

	/**
	 * Makes the node the last child of parent (when not null).
	 */
	protected TNode(TParent parent, String name, Object type) {
		m_Name = name;
		if (parent != null) {
			parent.m_Children.add(this);
		}
	}

	public String getName() {
		return m_Name;
	}

	public List<TNode> getChildren() {
		return Collections.emptyList();
	}

	public String toString() {
		return m_Name;
	}
}
