package com.alvator.chore.model;

/** Runs its children when the job fails; kept last under the job. */
public class OnFailure extends CompositeTask {
	private int m_Retry;

	public int getRetry() {
		return m_Retry;
	}

	public void setRetry(int retry) {
		m_Retry = retry;
	}
}
