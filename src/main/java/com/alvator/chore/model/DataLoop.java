package com.alvator.chore.model;

/** Runs its children once per record of a data source. */
public class DataLoop extends CompositeTask {
	private Identifier m_DataSource = new Identifier();

	public Identifier getDataSource() {
		return m_DataSource;
	}
}
