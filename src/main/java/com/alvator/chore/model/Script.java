/*
 * Stores the script text and its language name, which defaults to "javascript" and can be changed
 * through setLanguage.
 */
package com.alvator.chore.model;

/** Runs a script (JavaScript) on the server. */
public class Script extends Task {
	private String m_Text = "";
	private String m_Language = "javascript";

	public String getText() {
		return m_Text;
	}

	public void setText(String text) {
		m_Text = text;
	}

	public String getLanguage() {
		return m_Language;
	}

	public void setLanguage(String language) {
		m_Language = language;
	}
}
