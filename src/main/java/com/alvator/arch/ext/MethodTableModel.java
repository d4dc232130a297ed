package com.alvator.arch.ext;

import com.alvator.i18n.Bundle;
import com.alvator.ui.table.ElxTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The methods of a class: signature and return type.
 */
public class MethodTableModel extends ElxTableModel {

	private final List<String[]> m_Rows;

	/**
	 * @param rows the rows (signature, return type), or null for none
	 */
	public MethodTableModel(List<String[]> rows) {
		super(Bundle.ARCH, new String[] { "MethodTableModel.SIGNATURE", "MethodTableModel.RETURN_TYPE" });
		m_Rows = rows != null ? rows : new ArrayList<String[]>();
	}

	public void addRow(String signature, String returnType) {
		m_Rows.add(new String[] { signature, returnType });
		fireTableRowsInserted(m_Rows.size() - 1, m_Rows.size() - 1);
	}

	public int getRowCount() {
		return m_Rows.size();
	}

	public Object getValueAt(int row, int column) {
		return m_Rows.get(row)[column];
	}

	private static final long serialVersionUID = 1L;
}
