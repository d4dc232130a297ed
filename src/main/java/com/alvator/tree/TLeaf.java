package com.alvator.tree;

/**
 * A node without children.
 */
public class TLeaf extends TNode {

	public TLeaf(TParent parent, String name, Object type) {
		super(parent, name, type);
	}
}
