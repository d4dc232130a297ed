package com.alvator.tree;

/**
 * The root of a {@link TModel}.
 */
public class TRoot extends TParent {

	public TRoot(String name, Object type) {
		super(null, name, type);
	}
}
