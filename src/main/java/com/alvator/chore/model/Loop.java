package com.alvator.chore.model;

/** Runs its children a number of times. */
public class Loop extends CompositeTask {
	private String m_RepeatCount = "1";

	public String getRepeatCount() {
		return m_RepeatCount;
	}

	public void setRepeatCount(String count) {
		m_RepeatCount = count;
	}
}
