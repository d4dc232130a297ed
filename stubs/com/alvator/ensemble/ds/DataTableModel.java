// Stand-in for the data designer module (ensemble): a table model of the records pushed to it.
package com.alvator.ensemble.ds;

import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DataTableModel extends AbstractTableModel implements DataListener {

	private DataSchema m_Schema = new DataSchema();
	private final List<DataRecord> m_Records = new ArrayList<DataRecord>();

	public void setPushContext(PushContext cxt) {
	}

	public void setTotalRowCount(int count) {
	}

	public void startData(IDataSource src) {
		m_Schema = src.getSchema();
		m_Records.clear();
	}

	public boolean processRecord(DataRecord record) {
		m_Records.add(record);
		return true;
	}

	public void endData(IDataSource src) {
	}

	public void startGroup(DataGroup group) {
	}

	public void endGroup(DataGroup group) {
	}

	public int getRowCount() {
		return m_Records.size();
	}

	public int getColumnCount() {
		return m_Schema.getColumnCount();
	}

	public String getColumnName(int col) {
		return m_Schema.getColumnName(col);
	}

	public Object getValueAt(int row, int col) {
		return m_Records.get(row).getData(col);
	}
}
