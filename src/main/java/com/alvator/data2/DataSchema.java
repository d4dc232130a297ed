/*
 * Keeps a data source's columns as two parallel lists, names and types, so one index addresses
 * both.
 */
package com.alvator.data2;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a data source: names and types.
 */
public class DataSchema {

	private final List<String> m_Names = new ArrayList<String>();
	private final List<DataType> m_Types = new ArrayList<DataType>();

	/**
	 * Appends to both lists together, which keeps them the same length; a repeated name becomes a
	 * separate column.
	 */
	public void addColumn(String name, DataType type) {
		m_Names.add(name);
		m_Types.add(type);
	}

	public int getColumnCount() {
		return m_Names.size();
	}

	public String getColumnName(int index) {
		return m_Names.get(index);
	}

	public DataType getColumnType(int index) {
		return m_Types.get(index);
	}
}
