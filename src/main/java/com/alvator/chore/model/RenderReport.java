package com.alvator.chore.model;

/** Renders a report to a target. */
public class RenderReport extends Task {
	private Identifier m_Report = new Identifier();
	private Target m_Target = new Target();

	public Identifier getReport() {
		return m_Report;
	}

	public Target getTarget() {
		return m_Target;
	}
}
