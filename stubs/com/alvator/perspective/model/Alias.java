// Stand-in for the dashboard module (perspective): a report alias and the data source it is given.
package com.alvator.perspective.model;

public class Alias {

	private final String m_Name;
	private final String m_NewName;

	public Alias(String name, String newName) {
		m_Name = name;
		m_NewName = newName;
	}

	public String getName() {
		return m_Name;
	}

	public String getNewName() {
		return m_NewName;
	}
}
