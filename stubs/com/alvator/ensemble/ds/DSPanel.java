// Stand-in for the data designer module (ensemble): the editor of a .ds file, with its data view tab.
package com.alvator.ensemble.ds;

import com.alvator.data2.IDataSource;
import com.alvator.v2.repository.FileObject;

import javax.swing.JTabbedPane;

public class DSPanel extends JTabbedPane {

	private final FileObject m_FileObject;
	private final IDataSource m_DataSource;
	private final DataTable m_DataTable = new DataTable();

	public DSPanel(FileObject fo, IDataSource ds) {
		m_FileObject = fo;
		m_DataSource = ds;
		addTab(fo.getName(), m_DataTable);
	}

	public FileObject getFileObject() {
		return m_FileObject;
	}

	public IDataSource getDataSource() {
		return m_DataSource;
	}

	public DataTable getDataTable() {
		return m_DataTable;
	}
}
