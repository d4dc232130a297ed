/*
 * Extends the common task editor with a maximum-retry field for an OnFailure task, limited to
 * non-negative integers. setTask loads the retry count as text while edit listening is off, and
 * the field shares the inherited edit listener. saveTask converts the text back to an int, but
 * only when the panel is dirty.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.model.OnFailure;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;
import com.alvator.ui.NonNegativeIntegerDocument;
import com.alvator.ui.TitledBorder;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OnFailurePanel extends TaskPanel
{
	protected JTextField m_MaxRetry;

	public OnFailurePanel()
	{
		ArchLayout layout = new ArchLayout();

		JPanel panel = new JPanel(layout);
		layout.setLeftIndent(20);
		layout.addLabel(panel, "retry", new JLabel(I18N.CHOREOGRAPHER.getString("OnFailurePanel.RETRY_MAX_COUNT")));
		m_MaxRetry = layout.addField(panel, "retry");
		// The document is replaced after addField, so every later setText and keystroke passes
		// through its filter.
		m_MaxRetry.setDocument(new NonNegativeIntegerDocument());	//accept non-negative integers only
		panel.setBorder(new TitledBorder(new JLabel(I18N.CHOREOGRAPHER.getString("OnFailurePanel.TITLE"))));
		setToolTips();
		add("panel", panel);
		addNotes();

		m_Layout.putRight("name", "name-label", 10);

		layout.stickTop("retry");
		layout.putRight("retry", "retry-label", 10);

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
		super.setTask(task);
		// The cast uses m_Task, which super.setTask has just set.
		OnFailure onFailure = (OnFailure)m_Task;
		// The int is shown as text, for example 3 becomes "3".
		m_MaxRetry.setText(String.valueOf(onFailure.getRetry()));
		registerEditListener(true);
	}

	private void setToolTips()
	{
		//set tip for m_MaxRetry
		m_MaxRetry.setToolTipText(I18N.CHOREOGRAPHER.getString("OnFailurePanel.RETRY_MAX_COUNT.TOOL_TIP"));
	}

	public void saveTask()
	{
		if (m_Dirty)
		{
			super.saveTask();
			OnFailure onFailure = (OnFailure)m_Task;
			// An empty field saves 0, while "5" saves 5. The digits-only document keeps letters
			// out of the parse.
			onFailure.setRetry(m_MaxRetry.getText().length() == 0 ? 0 : Integer.parseInt(m_MaxRetry.getText()));
		}
	}

	/**
	 * Adds nothing and only delegates to the superclass.
	 */
	public void edited()
	{
		super.edited();
	}

	/**
	 * Adds the retry field to the inherited registration, in the same add/remove pairing that
	 * setTask uses.
	 */
	public void registerEditListener(boolean register)
	{
		super.registerEditListener(register);
		if (register)
		{
			m_MaxRetry.getDocument().addDocumentListener(m_EditListener);
		}
		else
		{
			m_MaxRetry.getDocument().removeDocumentListener(m_EditListener);
		}
	}
}
