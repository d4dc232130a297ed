// Stand-in for the property module: a named type of property.
package com.alvator.property;

public class PropertyType {

	private final String m_Name;

	public PropertyType(String name) {
		m_Name = name;
	}

	public String toString() {
		return m_Name;
	}
}
