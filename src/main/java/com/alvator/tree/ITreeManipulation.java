package com.alvator.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * What a {@link TreeDropTargetEx} needs to change a tree of T.
 */
public interface ITreeManipulation<T> {

	/** Drop before the target node. */
	int BEFORE = 1;
	/** Drop after the target node. */
	int AFTER = 2;
	/** Drop into the target node. */
	int INTO = 0;

	/**
	 * Adds child before, after or into target, by insert.
	 */
	void add(T child, T target, int insert);

	T get(Transferable t) throws IOException, UnsupportedFlavorException;

	/**
	 * The node shown at the tree row.
	 */
	T get(int row);

	T createCopy(T node);

	/**
	 * Removes the node from its parent.
	 */
	void disconnect(T node);

	DataFlavor getPreferredFlavor();

	boolean isAllowed(T child, T target, int dndAction, int insert);
}
