/*
 * Wraps a task's note text, which is fixed at construction; there is no setter.
 */
package com.alvator.chore.model;

public class Notes {
	private String m_Text;

	public Notes(String text) {
		m_Text = text;
	}

	public String getText() {
		return m_Text;
	}
}
