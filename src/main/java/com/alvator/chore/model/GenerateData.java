package com.alvator.chore.model;

/** Generates the data of a data source into one of its data stores. */
public class GenerateData extends Task {
	private Identifier m_DataSource = new Identifier();
	private String m_DataStore = "";

	public Identifier getDataSource() {
		return m_DataSource;
	}

	public String getDataStore() {
		return m_DataStore;
	}

	public void setDataStore(String dataStore) {
		m_DataStore = dataStore;
	}
}
