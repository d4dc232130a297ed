package com.alvator.chore.model;

import com.alvator.arch.IDirtyState;

/**
 * Base of every job task. The type name is the simple class name, which is also the XML element
 * name and the key the designer uses for panels, icons and texts.
 */
public abstract class Task implements IDirtyState {
	private String m_Name = "";
	private boolean m_Enabled = true;
	private boolean m_Dirty;
	private Notes m_Notes;
	private CompositeTask m_Parent;

	public String getTypeName() {
		return getClass().getSimpleName();
	}

	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
	}

	public boolean isEnabled() {
		return m_Enabled;
	}

	public void setEnabled(boolean enabled) {
		m_Enabled = enabled;
	}

	public Notes getNotes() {
		return m_Notes;
	}

	public void setNotes(Notes notes) {
		m_Notes = notes;
	}

	public CompositeTask getParent() {
		return m_Parent;
	}

	public void setParent(CompositeTask parent) {
		m_Parent = parent;
	}

	public boolean isDirty() {
		return m_Dirty;
	}

	/** A change marks the task and every ancestor up to the job dirty. */
	public void setDirty(boolean dirty) {
		m_Dirty = dirty;
		if (dirty && m_Parent != null) {
			m_Parent.setDirty(true);
		}
	}

	/** The tree model of the job this task belongs to, or null when detached. */
	public Job.MyTreeModel getTreeModel() {
		Task t = this;
		while (t.getParent() != null) {
			t = t.getParent();
		}
		return (t instanceof Job) ? ((Job)t).getTreeModel() : null;
	}
}
