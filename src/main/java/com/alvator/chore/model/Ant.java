package com.alvator.chore.model;

/** Runs a target of an Ant build file kept in the repository. */
public class Ant extends Task {
	private Identifier m_AntFile = new Identifier();
	private String m_Target = "";

	public Identifier getAntFile() {
		return m_AntFile;
	}

	public String getTarget() {
		return m_Target;
	}

	public void setTarget(String target) {
		m_Target = target;
	}
}
