/*
 * Stores a mail's sender, recipients, subject and body as strings, all empty by default, together
 * with a list of attachments.
 */
package com.alvator.chore.model;

import java.util.ArrayList;
import java.util.List;

/** Sends a mail, optionally with attachments. */
public class SendMail extends Task {
	private String m_From = "";
	private String m_To = "";
	private String m_Cc = "";
	private String m_Subject = "";
	private String m_Text = "";
	private List<Attachment> m_Attachments = new ArrayList<Attachment>();

	public String getFrom() {
		return m_From;
	}

	public void setFrom(String from) {
		m_From = from;
	}

	public String getTo() {
		return m_To;
	}

	public void setTo(String to) {
		m_To = to;
	}

	public String getCc() {
		return m_Cc;
	}

	public void setCc(String cc) {
		m_Cc = cc;
	}

	public String getSubject() {
		return m_Subject;
	}

	public void setSubject(String subject) {
		m_Subject = subject;
	}

	public String getText() {
		return m_Text;
	}

	public void setText(String text) {
		m_Text = text;
	}

	public List<Attachment> getAttachmentList() {
		return m_Attachments;
	}

	/**
	 * Keeps the given list itself; getAttachmentList returns that same live list, so adding an
	 * Attachment there changes this task.
	 */
	public void setAttachmentList(List<Attachment> list) {
		m_Attachments = list;
	}
}
