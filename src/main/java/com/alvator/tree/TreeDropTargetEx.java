/*
 * Handles drag and drop on a JTree and leaves the tree changes to an ITreeManipulation. Entering,
 * moving over and changing the action all run one check: the row nearest the pointer must exist,
 * the transfer must offer the preferred flavor, and the manipulation must allow that child,
 * target, action and insert position. On drop, the same check runs again. The node is then taken
 * from the transfer, disconnected for a move or copied otherwise, and added at the computed
 * position.
 */
package com.alvator.tree;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;

import org.apache.log4j.Logger;

/**
 * Drops nodes on a tree: the upper quarter of a row means before the row's node, the lower quarter after it, the
 * rest into it. A move disconnects the node before adding it; a copy adds a copy.
 */
public class TreeDropTargetEx<T> implements DropTargetListener {

	private static final Logger m_Log = Logger.getLogger(TreeDropTargetEx.class);

	private final JTree m_Tree;
	private final ITreeManipulation<T> m_Manipulation;

	public TreeDropTargetEx(JTree tree, ITreeManipulation<T> manipulation) {
		m_Tree = tree;
		m_Manipulation = manipulation;
	}

	private int getRow(Point p) {
		// Takes the closest row, so a point below the last row still targets the last row; the
		// result is -1 only for a tree with no rows.
		return m_Tree.getClosestRowForLocation(p.x, p.y);
	}

	private int getInsert(Point p, int row) {
		Rectangle r = m_Tree.getRowBounds(row);
		// With a 16-pixel row at y=32, y 32 to 35 is BEFORE, 44 to 47 is AFTER, and 36 to 43 is
		// INTO.
		if (p.y < r.y + r.height / 4) {
			return ITreeManipulation.BEFORE;
		}
		if (p.y >= r.y + r.height * 3 / 4) {
			return ITreeManipulation.AFTER;
		}
		return ITreeManipulation.INTO;
	}

	private boolean isAllowed(Transferable t, Point p, int action) {
		int row = getRow(p);
		if (row < 0 || !t.isDataFlavorSupported(m_Manipulation.getPreferredFlavor())) {
			return false;
		}
		try {
			return m_Manipulation.isAllowed(m_Manipulation.get(t), m_Manipulation.get(row), action, getInsert(p, row));
		} catch (Exception ex) {
			return false;
		}
	}

	private void check(DropTargetDragEvent e) {
		if (isAllowed(e.getTransferable(), e.getLocation(), e.getDropAction())) {
			e.acceptDrag(e.getDropAction());
		} else {
			e.rejectDrag();
		}
	}

	public void dragEnter(DropTargetDragEvent e) {
		check(e);
	}

	public void dragOver(DropTargetDragEvent e) {
		check(e);
	}

	public void dropActionChanged(DropTargetDragEvent e) {
		check(e);
	}

	public void dragExit(DropTargetEvent e) {
	}

	public void drop(DropTargetDropEvent e) {
		Point p = e.getLocation();
		int action = e.getDropAction();
		if (!isAllowed(e.getTransferable(), p, action)) {
			e.rejectDrop();
			return;
		}
		e.acceptDrop(action);
		try {
			int row = getRow(p);
			T target = m_Manipulation.get(row);
			T child = m_Manipulation.get(e.getTransferable());
			if (action == DnDConstants.ACTION_MOVE) {
				// A move disconnects the node first, so add receives it without its old parent.
				m_Manipulation.disconnect(child);
			} else {
				child = m_Manipulation.createCopy(child);
			}
			m_Manipulation.add(child, target, getInsert(p, row));
			e.dropComplete(true);
		} catch (Exception ex) {
			m_Log.error("Drop failed: " + ex, ex);
			e.dropComplete(false);
		}
	}
}
