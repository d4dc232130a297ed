/*
 * Holds the called job as an Identifier, which also carries the parameters of the call.
 */
package com.alvator.chore.model;

/** Runs another job. */
public class CallJob extends Task {
	private Identifier m_JobRef = new Identifier();

	public Identifier getJobRef() {
		return m_JobRef;
	}
}
