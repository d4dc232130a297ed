/*
 * Holds children in the order their constructors ran, because TNode's constructor appends to this
 * package-private list.
 */
package com.alvator.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node with children.
 */
public class TParent extends TNode {

	final List<TNode> m_Children = new ArrayList<TNode>();

	public TParent(TParent parent, String name, Object type) {
		super(parent, name, type);
	}

	public List<TNode> getChildren() {
		return m_Children;
	}
}
