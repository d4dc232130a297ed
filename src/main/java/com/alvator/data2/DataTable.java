/*
 * Holds records in memory and pushes them again on each pushTo. Builder fills a table: startData
 * creates the table with the source's name and schema, and each processRecord appends one record
 * to it. A table built this way can later be pushed to other listeners.
 */
package com.alvator.data2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records held in memory, pushed again on demand.
 */
public class DataTable implements IDataSource {

	private final String m_Name;
	private final DataSchema m_Schema;
	private final List<DataRecord> m_Records = new ArrayList<DataRecord>();

	public DataTable(String name, DataSchema schema) {
		m_Name = name;
		m_Schema = schema;
	}

	public String getName() {
		return m_Name;
	}

	public String getDescription() {
		return null;
	}

	public List<Parameter> getParameters() {
		return Collections.emptyList();
	}

	public DataSchema getSchema() {
		return m_Schema;
	}

	public String getType() {
		return "table";
	}

	/**
	 * The loop stops as soon as the listener returns false, but endData is still called, so a
	 * listener always sees a matching start and end.
	 */
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		dl.startData(this);
		for (DataRecord r : m_Records) {
			if (!dl.processRecord(r)) {
				break;
			}
		}
		dl.endData(this);
	}

	public <T> T getAdapter(Class<T> cls) {
		return null;
	}

	/**
	 * Builds a DataTable from the data pushed to it.
	 */
	public static class Builder implements DataListener {

		/**
		 * Stays null until startData, so processRecord needs startData to have run first.
		 */
		private DataTable m_Table;

		public Builder(PushContext cxt) {
		}

		public DataTable getTable() {
			return m_Table;
		}

		public void startData(IDataSource src) {
			m_Table = new DataTable(src.getName(), src.getSchema());
		}

		public void endData(IDataSource src) {
		}

		public void startGroup(DataGroup group) {
		}

		public void endGroup(DataGroup group) {
		}

		public boolean processRecord(DataRecord record) {
			// Appends straight to the new table's private list; records are kept in arrival order.
			m_Table.m_Records.add(record);
			return true;
		}
	}
}
