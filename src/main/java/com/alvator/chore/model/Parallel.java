package com.alvator.chore.model;

/** Runs its children side by side. */
public class Parallel extends CompositeTask {
	private String m_ThreadCount = "2";

	public String getThreadCount() {
		return m_ThreadCount;
	}

	public void setThreadCount(String count) {
		m_ThreadCount = count;
	}
}
