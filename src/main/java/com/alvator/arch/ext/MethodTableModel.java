package com.alvator.arch.ext;

import com.alvator.i18n.Bundle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The methods of a class: signature and return type.
 */
public class MethodTableModel extends AbstractTableModel {

	private final List<String[]> m_Rows;

	/**
	 * @param rows the rows (signature, return type), or null for none
	 */
	public MethodTableModel(List<String[]> rows) {
		m_Rows = rows != null ? rows : new ArrayList<String[]>();
	}

	public void addRow(String signature, String returnType) {
		m_Rows.add(new String[] { signature, returnType });
		fireTableRowsInserted(m_Rows.size() - 1, m_Rows.size() - 1);
	}

	public int getRowCount() {
		return m_Rows.size();
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		return Bundle.ARCH.getString(column == 0 ? "MethodTableModel.SIGNATURE" : "MethodTableModel.RETURN_TYPE");
	}

	public Object getValueAt(int row, int column) {
		return m_Rows.get(row)[column];
	}

	private static final long serialVersionUID = 1L;
}
