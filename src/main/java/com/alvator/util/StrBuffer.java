/*
 * Wraps a StringBuilder and returns itself from each append so calls chain; toString gives the
 * text appended so far.
 */
package com.alvator.util;

/**
 * An unsynchronized string buffer.
 */
public class StrBuffer {

	private final StringBuilder m_Builder = new StringBuilder();

	public StrBuffer append(String s) {
		m_Builder.append(s);
		return this;
	}

	public StrBuffer append(char c) {
		m_Builder.append(c);
		return this;
	}

	public StrBuffer append(int i) {
		m_Builder.append(i);
		return this;
	}

	@Override
	public String toString() {
		return m_Builder.toString();
	}
}
