/*
 * Shows the entries of an IMIMEManager in a three-column JTable. Its model reads the manager's
 * live list on every call instead of copying it. Edits to the extension and command columns go
 * straight into the entry and are saved at once. edit finds or creates the entry for a MIME type,
 * selects its row and opens the MIME page of the global properties.
 */
package com.alvator.arch.mime;

import com.alvator.arch.GlobalPropertiesAction;
import com.alvator.i18n.Bundle;
import com.alvator.ui.table.ElxTableModel;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The table editing the MIME entries, shown in the global properties.
 */
public class MIMEEditor {

	private static final String[] COLUMNS = { "MIMEEditor.MIME_TYPE", "MIMEEditor.EXTENSIONS", "MIMEEditor.COMMAND" };

	private final IMIMEManager m_Manager;
	private final Model m_Model;
	private final JTable m_Table;
	private final JScrollPane m_Component;

	public MIMEEditor(IMIMEManager manager) {
		m_Manager = manager;
		m_Model = new Model();
		m_Table = new JTable(m_Model);
		m_Component = new JScrollPane(m_Table);
		m_Table.getColumnModel().getColumn(0).setPreferredWidth(200);
		m_Table.getColumnModel().getColumn(2).setPreferredWidth(250);
	}

	public JComponent getComponent() {
		return m_Component;
	}

	/**
	 * Opens the editor at the entry of mimeType, adding one when there is none.
	 */
	public void edit(String mimeType) {
		MIMEEntry entry = m_Manager.getEntryForMIMEType(mimeType);
		// A missing type is appended to the manager's list and saved. The table is then told its
		// data changed, so the new row exists before it is selected.
		if (entry == null) {
			entry = new MIMEEntry(mimeType, "", "");
			m_Manager.getEntries().add(entry);
			m_Manager.save();
			m_Model.fireTableDataChanged();
		}
		// indexOf finds the very entry object held in the list, and that holds both for a found
		// entry and for one just added.
		int row = m_Manager.getEntries().indexOf(entry);
		m_Table.getSelectionModel().setSelectionInterval(row, row);
		m_Table.scrollRectToVisible(m_Table.getCellRect(row, 2, true));
		GlobalPropertiesAction.showProperties(GlobalPropertiesAction.MIME);
	}

	private class Model extends ElxTableModel {

		Model() {
			super(Bundle.ARCH, COLUMNS);
		}

		public int getRowCount() {
			return m_Manager.getEntries().size();
		}

		public Object getValueAt(int row, int column) {
			MIMEEntry e = m_Manager.getEntries().get(row);
			// Columns map in order to type, extensions and launch command; any column other than 0
			// or 1 returns the command.
			return column == 0 ? e.getMIMEType() : column == 1 ? e.getExtensions() : e.getLaunchCommand();
		}

		/**
		 * Column 0 stays read-only because MIMEEntry has no setter for its type.
		 */
		public boolean isCellEditable(int row, int column) {
			return column > 0;
		}

		public void setValueAt(Object value, int row, int column) {
			MIMEEntry e = m_Manager.getEntries().get(row);
			if (column == 1) {
				e.setExtensions((String) value);
			} else {
				e.setLaunchCommand((String) value);
			}
			// Saves after every single cell edit, so no separate save step is needed when the
			// properties close.
			m_Manager.save();
		}

		private static final long serialVersionUID = 1L;
	}
}
