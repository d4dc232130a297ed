/*
 * Keeps an ordered child list and the dirty flag consistent across the tree: dirt spreads upward
 * through Task.setDirty, while clearing it here spreads downward to every descendant.
 */
package com.alvator.chore.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A task holding child tasks. Adding and removing reparents the child and tells the job's tree.
 */
public abstract class CompositeTask extends Task {
	private List<Task> m_Tasks = new ArrayList<Task>();

	public int getTaskCount() {
		return m_Tasks.size();
	}

	public Task getTask(int index) {
		return m_Tasks.get(index);
	}

	public int indexOfTask(Task task) {
		return m_Tasks.indexOf(task);
	}

	public void addTask(Task task) {
		addTask(m_Tasks.size(), task);
	}

	public void addTask(int index, Task task) {
		// The child is inserted and reparented before the event is sent, so a listener reading the
		// model finds it at index.
		m_Tasks.add(index, task);
		task.setParent(this);
		Job.MyTreeModel tm = getTreeModel();
		if (tm != null) {
			tm.fireStructureEvent(this, index, task, true);
		}
	}

	public void removeTask(Task task) {
		int index = m_Tasks.indexOf(task);
		// A task not held here is ignored: no event is sent and its parent stays unchanged.
		if (index < 0) {
			return;
		}
		Job.MyTreeModel tm = getTreeModel();
		m_Tasks.remove(index);
		task.setParent(null);
		if (tm != null) {
			tm.fireStructureEvent(this, index, task, false);
		}
	}

	@Override
	public void setDirty(boolean dirty) {
		if (!dirty) {
			for (Task t : m_Tasks) {
				t.setDirty(false);
			}
		}
		super.setDirty(dirty);
	}
}
