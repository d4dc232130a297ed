package com.alvator.arch.ext;

/**
 * The node types of the tree of extension classes: the root, packages and classes.
 */
public final class ExtTreeModel {

	public static final String ROOT = "root";
	public static final String PARENT = "package";
	public static final String LEAF = "class";
}
