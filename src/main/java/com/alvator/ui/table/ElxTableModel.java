package com.alvator.ui.table;

import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * A table model whose columns are named by keys of a bundle.
 */
public abstract class ElxTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final ResourceBundle m_Bundle;
	private final String[] m_Columns;

	public ElxTableModel(ResourceBundle bundle, String[] columnKeys) {
		m_Bundle = bundle;
		m_Columns = columnKeys;
	}

	public int getColumnCount() {
		return m_Columns.length;
	}

	public String getColumnName(int column) {
		return m_Bundle.getString(m_Columns[column]);
	}
}
