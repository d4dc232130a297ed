/*
 * Edits an Echo task, whose text sits in a scrollable area below the name field. setTask loads the
 * text with the edit listener detached, so loading does not mark the task dirty. saveTask writes
 * the text back only when an edit has been seen.
 */
package com.alvator.chore.designer.task;

import com.alvator.chore.designer.DesignPanel;
import com.alvator.chore.model.Echo;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;
import com.alvator.ui.TitledBorder;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EchoPanel extends TaskPanel
{
	public EchoPanel()
	{
		JScrollPane scroll = DesignPanel.scroll(m_Editor);
		scroll.setBorder(new TitledBorder(new JLabel(
		        I18N.CHOREOGRAPHER.getString("EchoPanel.TITLE"))));
		add("editor", scroll);

		// The editor sits below the name and stretches to the left, right and bottom edges.
		m_Layout.putRight("name", "name-label", 10);
		m_Layout.putBelow("editor", "name", 5);
		m_Layout.stickLeft("editor");
		m_Layout.stickRight("editor");
		m_Layout.stickBottom("editor");
	}

	public void setTask(Task task)
	{
		// The listener is detached first so that setText, and the base class's loading, do not
		// count as user edits.
		registerEditListener(false);
		super.setTask(task);

		Echo e = (Echo) m_Task;
		m_Editor.setText(e.getText());

		registerEditListener(true);
	}

	public void saveTask()
	{
		if (m_Dirty)
		{
			// The base fields are saved first, then the editor text is copied into the Echo.
			super.saveTask();
			Echo e = (Echo) m_Task;
			e.setText(m_Editor.getText());
		}
	}


	public void registerEditListener(boolean b)
	{
		super.registerEditListener(b);
		if (b)
			m_Editor.getDocument().addDocumentListener(m_EditListener);
		else
			m_Editor.getDocument().removeDocumentListener(m_EditListener);
	}

	protected JTextArea m_Editor = new JTextArea();
}
