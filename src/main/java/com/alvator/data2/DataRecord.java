package com.alvator.data2;

/**
 * One row of values, in the order of the schema's columns.
 */
public class DataRecord {

	private final Object[] m_Data;

	public DataRecord(Object[] data) {
		m_Data = data;
	}

	public Object getData(int index) {
		return m_Data[index];
	}
}
