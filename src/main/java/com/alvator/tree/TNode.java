package com.alvator.tree;

import java.util.Collections;
import java.util.List;

/**
 * A named node of a {@link TModel} tree; its type is the tag the tree's user gives it.
 */
public abstract class TNode {

	private final TParent m_Parent;
	private final String m_Name;
	private final Object m_Type;

	/**
	 * Makes the node the last child of parent (when not null).
	 */
	protected TNode(TParent parent, String name, Object type) {
		m_Parent = parent;
		m_Name = name;
		m_Type = type;
		if (parent != null) {
			parent.m_Children.add(this);
		}
	}

	public String getName() {
		return m_Name;
	}

	public TParent getParent() {
		return m_Parent;
	}

	public Object getType() {
		return m_Type;
	}

	public List<TNode> getChildren() {
		return Collections.emptyList();
	}

	public String toString() {
		return m_Name;
	}
}
