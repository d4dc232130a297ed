package com.alvator.chore.model;

/** Writes a text to the job log. */
public class Echo extends Task {
	private String m_Text = "";

	public String getText() {
		return m_Text;
	}

	public void setText(String text) {
		m_Text = text;
	}
}
