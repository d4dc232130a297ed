/*
 * Shows the columns of a data source file in a three-column table of position, name and localized
 * type, inside a titled panel. updateSchema resolves a ".ds" path through the repository, loads
 * the data source and swaps in a new table model built from its schema. A right-click popup offers
 * a copy action that puts the selected cells on the clipboard as tab-separated text. The model,
 * its Row entries and the mouse listener all work on the one m_Fields table.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.Elixir;
import com.alvator.chore.ui.I18N;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.ds.DSUtil;
import com.alvator.repository.BasicRepository;
import com.alvator.ui.ClipboardUtil;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TableUtil;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.TableColumn;

public class DataSchemaTable extends JPanel
{
	public DataSchemaTable(String name)
	{
		setLayout(new BorderLayout());
		setName(name);

		setBorder(new TitledBorder(new JLabel(I18N.CHOREOGRAPHER.getString("DataSchemaTable.TITLE"))));

		m_Fields = SwingFactory.newTable("fields");
		m_Fields.setModel(new FieldModel());
		m_Fields.addMouseListener(new ML());
		// Cell selection lets copy take any rectangle of rows and columns rather than whole rows.
		m_Fields.setCellSelectionEnabled(true);

		TableColumn col;

		// The position column width is applied here and again after each model swap in
		// updateSchema, since a new model can bring new column objects.
		col = m_Fields.getColumnModel().getColumn(0);
		TableUtil.setColumnWidth(m_Fields, col, I18N.CHOREOGRAPHER, DataSchemaTable.COLUMNS[0], 40);

		JScrollPane scrollPane = SwingFactory.newScrollPane("fields-scroll-pane", m_Fields);

		scrollPane.setBorder(LineBorder.createGrayLineBorder());

		add(scrollPane);
	}

	public Dimension getPreferredSize() {
		// Width follows the parent's current width; only the height is fixed at 175.
		return new Dimension(getParent().getWidth(), 175);
	}

	public void updateSchema(String dsFileName) throws Exception
	{
		DataSchema schema = getSchema(dsFileName);

		// The model is replaced even when schema is null, so a failed load leaves an empty table
		// before the exception below reaches the caller.
		FieldModel newModel = new FieldModel(schema);
		m_Fields.setModel(newModel);

		TableColumn col;

		col = m_Fields.getColumnModel().getColumn(0);
		TableUtil.setColumnWidth(m_Fields, col, I18N.CHOREOGRAPHER, DataSchemaTable.COLUMNS[0], 40);

		if (schema == null) {
			throw new Exception("Unable to load data source at location '" + dsFileName + "'.");
		}
	}

	public void copy()
	{
		// Selected rows and columns are walked as a full cross product. For rows {0,1} and columns
		// {1,2} with names "id" and "name", the text is "id\tT1\t\nname\tT2\t\n", and trim turns
		// it into "id\tT1\t\nname\tT2".
		int rows[] = m_Fields.getSelectedRows();
		int cols[] = m_Fields.getSelectedColumns();

		StringBuffer toClipBoard = new StringBuffer();
		String newLine = System.getProperty("line.separator");

		for (int row : rows) {
			for (int col : cols) {
				toClipBoard.append ( String.valueOf ( m_Fields.getValueAt(row , col) ) );
				toClipBoard.append("\t");
			}
			toClipBoard.append(newLine);
		}

		// trim drops the last row's trailing tab and newline, and any leading whitespace of the
		// first cell. An empty selection yields an empty string.
		ClipboardUtil.setText(toClipBoard.toString().trim());
	}

	/**
	 * Returns null unless the name ends in ".ds", the repository holds a data file at that path
	 * and it loads without an IOException. A load failure is reported through Elixir.error rather
	 * than thrown.
	 */
	private DataSchema getSchema(String name)
	{
		DataSchema schema = null;
		IDataSource src;

		if (name != null && name.endsWith(".ds")) {

			// Only the substring is conditional: it strips the 11-character "repository:" prefix.
			// The lookup below runs for every ".ds" name.
			if (name.startsWith("repository:"))
				name = name.substring(11);

				BasicRepository rr = (BasicRepository) Elixir.get(Repository.class);
				FileObject fo = rr.getFile(name);

				if (fo != null && fo.isData()) {
					try {
						src = DSUtil.load(fo);
						schema = src.getSchema();
					} catch (IOException ex) {
						Elixir.error(I18N.CHOREOGRAPHER.getString("DataSchemaTable.ERROR_CANT_LOAD_DATASOURCE"), ex);
						}
				}
		}
		return schema;
	}

	private void doPopup(MouseEvent ev)
	{
		JPopupMenu popup = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem(
		    I18N.CHOREOGRAPHER.getString("DataSchemaTable.PopupMenu.COPY_NAME") );
		// The action refers to copy only through the string "copy", so renaming that method must
		// be matched here.
		menuItem.addActionListener(new CodeBlock(this, "copy"));
		popup.add(menuItem);
		popup.show(ev.getComponent(), ev.getX(), ev.getY());
	}

	private JTable m_Fields;

	private static final long serialVersionUID = -3572425717042794766L;

	/**
	 * These are I18N keys in model column order: position, name, type. COLUMNS[0] also drives the
	 * width of the first column.
	 */
	private static final String[] COLUMNS = {
	    "DataSchemaTable.COLUMN",
	    "DataSchemaTable.NAME",
	    "DataSchemaTable.TYPE"
	};

	public static class Row implements Comparable<Row>
	{
		public Row(Integer position, String name, DataType type)
		{
			this.position = position;
			this.name = name;
			this.type = type;
		}
		@Override
		public int compareTo(Row other) {
			return this.name.compareTo(other.name);
		}
		public final Integer position;
		public final String name;
		public final DataType type;
	}

	private class FieldModel extends ElxTableModel
	{
		public FieldModel() {
			super (I18N.CHOREOGRAPHER, COLUMNS);
		}

		public FieldModel(DataSchema schema) {
			this();
			if(schema != null)
				buildItems(schema);
		}

		public int getRowCount() {
			return m_Items.size();
		}
		/**
		 * Column 0 gives the 1-based position, column 1 the name, and any other index the type's
		 * localized name.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Row row = m_Items.get(rowIndex);
			if (columnIndex == 0)
				return row.position;
			else if (columnIndex == 1)
				return row.name;
			else
				return row.type.getI18NName();
		}

		public List<Row> getItems() {
			return m_Items;
		}

		public String[] getFieldNames() {
			String[] fields = new String[m_Items.size()];
			for (int i = 0; i < fields.length; i++) {
				Row row = m_Items.get(i);
				fields[i] = row.name;
			}
			return fields;
		}

		public void update() {
			fireTableDataChanged();
		}

		/**
		 * Rebuilds the list from scratch. A schema with three columns gives rows at positions 1, 2
		 * and 3, so the table never shows a zero position.
		 */
		protected void buildItems(DataSchema schema) {
			if(schema != null) {
				m_Items.clear();
				int count = schema.getColumnCount();
				for (int i = 0; i < count; i++) {
					Row row = new Row(i+1, schema.getColumnName(i), schema.getColumnType(i));
					m_Items.add(row);
				}
			}
		}

		private List<Row> m_Items = new ArrayList<Row>();
	}

	private class ML extends MouseAdapter
	{
		/**
		 * Both press and release are checked because the popup trigger arrives on a different
		 * event depending on the platform.
		 */
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger())
				doPopup(e);
		}
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger())
				doPopup(e);
		}
	}
}
