/*
 * Extends the common task editor with a thread-count field for a Parallel task, in a titled box
 * between the name row and the notes. The count is loaded and saved as plain text. The field
 * shares the inherited edit listener, and saveTask writes it only when dirty.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.model.Parallel;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;
import com.alvator.ui.TitledBorder;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ParallelPanel extends TaskPanel
{
	protected JTextField m_ThreadCount;

	public ParallelPanel()
	{
		ArchLayout layout = new ArchLayout();

		JPanel panel = new JPanel(layout);
		layout.setLeftIndent(20);
		layout.addLabel(panel, "threads", new JLabel(I18N.CHOREOGRAPHER.getString("ParallelPanel.THREAD_COUNT")));
		m_ThreadCount = layout.addField(panel, "threads");
		panel.setBorder(new TitledBorder(new JLabel(I18N.CHOREOGRAPHER.getString("ParallelPanel.TITLE"))));

		add("panel", panel);
		addNotes();

		m_Layout.putRight("name", "name-label", 10);

		layout.stickTop("threads");
		layout.putRight("threads", "threads-label", 10);

		m_Layout.putBelow("panel", "name", 5);
		m_Layout.stickLeft("panel");
		m_Layout.stickRight("panel");

		m_Layout.putBelow("notes", "panel", 5);
		m_Layout.stickLeft("notes");
		m_Layout.stickRight("notes");
		m_Layout.stickBottom("notes");
	}


	//the edit listener is disabled while the fields are loaded
	public void setTask(Task task)
	{
		registerEditListener(false);
		// The cast comes before super.setTask, so a task of the wrong type throws before the base
		// fields are replaced.
		Parallel parallel = (Parallel)task;
		super.setTask(task);
		// The thread count is stored as text and shown as is.
		m_ThreadCount.setText(parallel.getThreadCount());
		registerEditListener(true);
	}

	public void saveTask()
	{
		if (m_Dirty)
		{
			super.saveTask();
			Parallel parallel = (Parallel)m_Task;
			// The text is saved without checking that it is a number.
			parallel.setThreadCount(m_ThreadCount.getText());
		}
	}

	/**
	 * Adds the thread field to the inherited registration, in the same add/remove pairing as
	 * setTask.
	 */
	public void registerEditListener(boolean register)
	{
		super.registerEditListener(register);
		if (register)
		{
			m_ThreadCount.getDocument().addDocumentListener(m_EditListener);
		}
		else
		{
			m_ThreadCount.getDocument().removeDocumentListener(m_EditListener);
		}
	}
}
