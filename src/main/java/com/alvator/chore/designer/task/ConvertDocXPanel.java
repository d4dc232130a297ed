package com.alvator.chore.designer.task;

import com.alvator.chore.model.Task;

/** Editor of a ConvertDocX task (and base of MergeDocXPanel): its name, enabled flag and notes. */
public class ConvertDocXPanel extends TaskPanel {
	public ConvertDocXPanel() {
		addNotes();
		m_Layout.putRight("name", "name-label", 10);
		m_Layout.putBelow("notes", "name", 5);
		m_Layout.stickLeft("notes");
		m_Layout.stickRight("notes");
		m_Layout.stickBottom("notes");
	}

	public void setTask(Task task) {
		registerEditListener(false);
		super.setTask(task);
		registerEditListener(true);
	}
}
