/*
 * Edits a send-mail task through a mail form placed under the name field, with the notes area
 * filling the rest. setTask pauses edit listening while it copies sender, recipients, copy list,
 * subject, message and attachment paths into the form, and it offers the task's inherited
 * parameter names in sorted order. saveTask copies the form back only when the panel is dirty, and
 * it rebuilds the attachment list from scratch.
 */
package com.alvator.chore.designer.task;

import com.alvator.chore.model.Attachment;
import com.alvator.chore.model.SendMail;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.parameter.ParametersPanelUtil;
import com.alvator.ui.DynamicMailPanel;
import com.alvator.ui.TitledBorder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

public class SendMailPanel extends TaskPanel
{
	/**
   * Constructs a send mail panel.
	 */
	public SendMailPanel()
  {
		addMailPanel();
		addNotes();
		m_Layout.putRight("name", "name-label", 10);

		m_Layout.putBelow("mail-panel", "name", 5);
		m_Layout.stickLeft("mail-panel");
		m_Layout.stickRight("mail-panel");

		m_Layout.putBelow("notes", "mail-panel", 5);
		m_Layout.stickLeft("notes");
		m_Layout.stickRight("notes");
		m_Layout.stickBottom("notes");
	}

	public void setTask(Task task)
  {
		registerEditListener(false);
		super.setTask(task);
		SendMail t = (SendMail) task;
		fillMailPanel(t);
		registerEditListener(true);
	}

	public void saveTask()
  {
		if (m_Dirty)
    {
			super.saveTask();
			SendMail t = (SendMail) m_Task;
			saveMailPanel(t);
		}
	}

	public void registerEditListener(boolean b)
  {
		super.registerEditListener(b);
		if (b)
    {
			m_MailPanel.registerEditListener(m_EditListener);
		}
    else
    {
			m_MailPanel.removeEditListener(m_EditListener);
		}
	}

	private void addMailPanel()
  {
		m_MailPanel = new DynamicMailPanel(10);
		// The constructor's layout calls refer to the panel by this name, since it is added
		// without a separate key.
		m_MailPanel.setName("mail-panel");
		m_MailPanel.setBorder(new TitledBorder(new JLabel(I18N.CHOREOGRAPHER.getString("SendMailPanel.TITLE"))));
		add(m_MailPanel);
	}

	private void fillMailPanel(SendMail t)
  {
		m_MailPanel.setParameters(getDynamicParameters(t));
		m_MailPanel.setFrom(t.getFrom());
		m_MailPanel.setTo(t.getTo());
		m_MailPanel.setCc(t.getCc());
		m_MailPanel.setSubject(t.getSubject());
		m_MailPanel.setMessage(t.getText());

		List<Attachment> attachments = t.getAttachmentList();
		List<String> fileNames = new ArrayList<String>();
		for (Attachment a : attachments)
    {
			// Paths are trimmed here and again on save, so saved paths carry no surrounding
			// spaces.
			fileNames.add(a.getFilePath().trim());
		}
		m_MailPanel.setAttachments(fileNames);
	}

	private void saveMailPanel(SendMail t)
  {
		t.setFrom(m_MailPanel.getFrom());
		t.setTo(m_MailPanel.getTo());
		t.setCc(m_MailPanel.getCc());
		t.setSubject(m_MailPanel.getSubject());
		t.setText(m_MailPanel.getMessage());

		List<String> fileNames = m_MailPanel.getAttachments();
		List<Attachment> attachments = new ArrayList<Attachment>();
		for (String file : fileNames)
    {
			// A new Attachment is made for each path, so nothing on the old attachments except the
			// path is carried over.
			Attachment att = new Attachment();
			att.setFilePath(file.trim());
			attachments.add(att);
		}
		t.setAttachmentList(attachments);
	}

	private String[] getDynamicParameters(Task task)
  {
  	Map<String, String> params = new HashMap<String, String>();
  	// A null task yields an empty array.
  	if (task != null)
    {
  	  ParametersPanelUtil.collectInheritedParams(task, params);
  	}
  	// Names come from the map's keys, so a name collected twice appears once; sorting then orders
  	// them, e.g. {beta, alpha} becomes [alpha, beta].
  	String[] paramNames = new String[params.size()];
  	paramNames = params.keySet().toArray(paramNames);
  	Arrays.sort(paramNames);
  	return paramNames;
  }

	private DynamicMailPanel m_MailPanel;

	private static final long serialVersionUID = -3980322171495109828L;
}
