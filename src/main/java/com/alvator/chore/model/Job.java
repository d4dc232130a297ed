/*
 * Sits at the root of the task tree and owns its Swing TreeModel, which every CompositeTask below
 * reaches through getTreeModel to report inserts and removals. Dirty listeners are told only when
 * the flag actually flips. Both listener lists are copied before each notification.
 */
package com.alvator.chore.model;

import com.alvator.arch.IDirtyState;
import com.alvator.v2.repository.FileObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A job: the root task of a .job file, with its log settings, parameters and notes.
 */
public class Job extends CompositeTask implements IParameterHolder {
	private FileObject m_FileObject;
	private Log m_Log = new Log();
	private List<Parameter> m_Parameters = new ArrayList<Parameter>();
	private List<IDirtyState.Listener> m_Listeners = new ArrayList<IDirtyState.Listener>();
	private MyTreeModel m_TreeModel = new MyTreeModel();

	public FileObject getFileObject() {
		return m_FileObject;
	}

	public void setFileObject(FileObject fo) {
		m_FileObject = fo;
	}

	public Log getLog() {
		return m_Log;
	}

	public List<Parameter> getParameterList() {
		return m_Parameters;
	}

	public Iterator<Parameter> getParameterIterator() {
		return m_Parameters.iterator();
	}

	public void addDirtyListener(IDirtyState.Listener l) {
		m_Listeners.add(l);
	}

	@Override
	public void setDirty(boolean dirty) {
		// This is compared before the super call sets the flag, so a repeated setDirty(true), such
		// as the one children send on each edit, triggers no further notices.
		boolean changed = dirty != isDirty();
		super.setDirty(dirty);
		if (changed) {
			// Iterates over a copy so that a listener can add another listener during the callback
			// without breaking the loop.
			for (IDirtyState.Listener l : new ArrayList<IDirtyState.Listener>(m_Listeners)) {
				l.dirtyStateChanged(this);
			}
		}
	}

	@Override
	public MyTreeModel getTreeModel() {
		return m_TreeModel;
	}

	/**
	 * The task tree of the job shown by the designer; the root is the job.
	 */
	public class MyTreeModel implements TreeModel {
		private List<TreeModelListener> m_TreeListeners = new ArrayList<TreeModelListener>();

		public Object getRoot() {
			return Job.this;
		}

		public Object getChild(Object parent, int index) {
			return ((CompositeTask)parent).getTask(index);
		}

		public int getChildCount(Object parent) {
			return (parent instanceof CompositeTask) ? ((CompositeTask)parent).getTaskCount() : 0;
		}

		public boolean isLeaf(Object node) {
			return !(node instanceof CompositeTask);
		}

		public void valueForPathChanged(TreePath path, Object newValue) {
		}

		/**
		 * Returns -1 for a leaf parent or for a child the parent does not hold, as the TreeModel
		 * contract expects.
		 */
		public int getIndexOfChild(Object parent, Object child) {
			return (parent instanceof CompositeTask) ? ((CompositeTask)parent).indexOfTask((Task)child) : -1;
		}

		public void addTreeModelListener(TreeModelListener l) {
			m_TreeListeners.add(l);
		}

		public void removeTreeModelListener(TreeModelListener l) {
			m_TreeListeners.remove(l);
		}

		/** The path from the job to the task, or null when the task is not in this job. */
		public TreePath getTreePath(Task task) {
			// The path is built by prepending while climbing parents: for a Script under a Loop
			// under this job, the list grows from [Script] to [Loop, Script] to [Job, Loop,
			// Script].
			List<Object> path = new ArrayList<Object>();
			for (Task t = task; t != null; t = t.getParent()) {
				path.add(0, t);
			}
			// A task whose topmost ancestor is another job, or no job at all, yields null.
			return (path.get(0) == Job.this) ? new TreePath(path.toArray()) : null;
		}

		/** Repaints the node at the end of the path (label, icon). */
		public void fireChangedEvent(TreePath path) {
			if (path == null) {
				return;
			}
			TreePath parent = path.getParentPath();
			TreeModelEvent ev;
			// Only the root has no parent path, so it is reported by its path alone, as Swing
			// expects for a changed root.
			if (parent == null) {
				ev = new TreeModelEvent(this, path);
			}
			else {
				Task t = (Task)path.getLastPathComponent();
				// The child index comes from the task's current parent, so the task must still be
				// attached when this runs.
				ev = new TreeModelEvent(this, parent, new int[] {t.getParent().indexOfTask(t)}, new Object[] {t});
			}
			for (TreeModelListener l : new ArrayList<TreeModelListener>(m_TreeListeners)) {
				l.treeNodesChanged(ev);
			}
		}

		void fireStructureEvent(CompositeTask parent, int index, Task child, boolean inserted) {
			TreePath path = getTreePath(parent);
			if (path == null) {
				return;
			}
			TreeModelEvent ev = new TreeModelEvent(this, path, new int[] {index}, new Object[] {child});
			for (TreeModelListener l : new ArrayList<TreeModelListener>(m_TreeListeners)) {
				if (inserted) {
					l.treeNodesInserted(ev);
				}
				else {
					l.treeNodesRemoved(ev);
				}
			}
		}
	}
}
