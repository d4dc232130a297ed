/*
 * Extends the common task editor with a repeat-count field for a Loop task, placed in a titled box
 * between the name row and the notes area. setTask loads the count while edit listening is
 * switched off, and the inherited edit listener is attached to the field as well. saveTask writes
 * the text back only when the panel is dirty.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.model.Loop;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;
import com.alvator.ui.TitledBorder;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LoopPanel extends TaskPanel
{
	protected JTextField m_RepeatCount;

	public LoopPanel()
	{
		ArchLayout layout = new ArchLayout();

		JPanel panel = new JPanel(layout);
		layout.setLeftIndent(20);
		layout.addLabel(panel, "repeat", new JLabel(I18N.CHOREOGRAPHER.getString("LoopPanel.REPEAT_COUNT")));
		m_RepeatCount = layout.addField(panel, "repeat");
		panel.setBorder(new TitledBorder(new JLabel(I18N.CHOREOGRAPHER.getString("LoopPanel.TITLE"))));

		add("panel", panel);
		addNotes();

		// The name field sits right of its label, the box below the name is stretched to both
		// sides, and the notes fill the rest down to the bottom.
		m_Layout.putRight("name", "name-label", 10);

		layout.stickTop("repeat");
		layout.putRight("repeat", "repeat-label", 10);

		m_Layout.putBelow("panel", "name", 5);
		m_Layout.stickLeft("panel");
		m_Layout.stickRight("panel");

		m_Layout.putBelow("notes", "panel", 5);
		m_Layout.stickLeft("notes");
		m_Layout.stickRight("notes");
		m_Layout.stickBottom("notes");
	}

	public void setTask(Task task)
	{
		// Detached before super.setTask and the field load, so neither counts as an edit, and
		// re-attached at the end.
		registerEditListener(false);
		Loop loop = (Loop)task;
		super.setTask(task);
		// The count is kept as text with no validation, so any string is saved as entered.
		m_RepeatCount.setText(loop.getRepeatCount());
		registerEditListener(true);
	}

	public void saveTask()
	{
		// super.saveTask is inside the dirty check, so inherited fields are also saved only when
		// dirty.
		if (m_Dirty)
		{
			super.saveTask();
			Loop loop = (Loop)m_Task;
			loop.setRepeatCount(m_RepeatCount.getText());
		}
	}

	/**
	 * Adds the repeat field to the inherited registration. Calls should alternate false and true
	 * so the listener is not added twice.
	 */
	public void registerEditListener(boolean register)
	{
		super.registerEditListener(register);
		if (register)
		{
			m_RepeatCount.getDocument().addDocumentListener(m_EditListener);
		}
		else
		{
			m_RepeatCount.getDocument().removeDocumentListener(m_EditListener);
		}
	}

}
