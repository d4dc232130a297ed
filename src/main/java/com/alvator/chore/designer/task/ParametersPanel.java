/*
 * Provides a table editor for the key, value and enabled flag of each parameter in an
 * IParameterHolder, driven by plus, minus, copy, paste, up and down commands from the table. The
 * inner model reads and writes the holder's parameters directly, so the holder is the only store
 * and the table learns of changes through fire events. Most changes report to the optional
 * IDirtyState through setDirty. When a parameter is added or its enabled cell is edited, other
 * rows with the same key are disabled. Enabling a <GROUP> row also enables the following rows.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.IDirtyState;
import com.alvator.chore.model.Holder;
import com.alvator.chore.model.IParameterHolder;
import com.alvator.chore.model.Parameter;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.util.ClipboardUtil;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.EditableTable;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.TableUtil;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.table.ElxTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/*
* New parameters are appended after the last row.
* A <GROUP> parameter should be on the top of it's group. Enabling a <GROUP>
* parameter enables the parameters that follow it, up to the next <GROUP>.
*/
@Deprecated
public class ParametersPanel extends JPanel implements ActionListener, CurrentTab
{
	/**
	 * Package-private and read by the inner model. It is null until setParameterHolder is called,
	 * and the model reports zero rows until then.
	 */
	IParameterHolder m_ParameterHolder;
	/**
	 * May be null, in which case setDirty does nothing.
	 */
	IDirtyState      m_DirtyState;
	private EditableTable m_Table;

	private ParameterModel m_Model;

	public ParametersPanel()
	{
		setLayout(new BorderLayout());

		m_Model = new ParameterModel();
		m_Table = new OrderedEditableTable(m_Model, false);
		m_Table.addActionListener(this);
		m_Table.setBorder(new TitledBorder(new JLabel(I18N.CHOREOGRAPHER.getString("ParameterPanel.TITLE"))));
		m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		//auto create columns = false
		m_Table.setAutoCreateColumns(false);
		TableColumnModel model = m_Table.getTable().getColumnModel();
		// Index 2 is the Enabled column, and only it gets an explicit width, sized from its
		// COLUMNS header key.
		TableColumn col = model.getColumn(2);
		TableUtil.setColumnWidth(m_Table.getTable(),col,com.alvator.ensemble.I18N.ENSEMBLE,COLUMNS[2],40);
		add(m_Table);
	}

	//the table is always disabled, whatever is requested
	public void setEnabled(boolean enabled)
	{
		m_Table.setEnabled(false);
	}

	public void setParameterHolder(IParameterHolder ph, IDirtyState state)
	{
		m_ParameterHolder = ph;
		m_DirtyState = state;
		// The whole table reloads from the new holder.
		m_Model.fireTableDataChanged();
	}

	/**
	 * CurrentTab method
	 */
	public void setCurrent(boolean current)
	{
		// Leaving the tab disposes any open cell editor.
		if (current == false)
			m_Table.disposeEditor();
	}

	public void addIfAbsent(String name)
	{
		// The new parameter has an empty value and is enabled. It is added only when no key
		// matches exactly.
		if (hasParameter(name) == false)
		{
			Parameter param = new Parameter(name,"");
			param.setEnabled(Boolean.TRUE);
			m_Model.addParameter(param);		//add a parameter - notify tableChanged
			setDirty(true);
		}
	}

	public boolean hasParameter(String name)
	{
		int count = m_ParameterHolder.getParameterCount();
		for (int i=0; i<count; i++)
		{
			Parameter p = m_ParameterHolder.getParameter(i);
			// The comparison is case-sensitive, unlike the <GROUP> check.
			if (name.equals(p.getKey()))
				return true;
		}
		return false;
	}

	//table support - button actions
	public void actionPerformed(ActionEvent ev)
	{
		String command = ev.getActionCommand();
		if ("plus".equals(command))
		{
			// A blank parameter is appended and the new last row is selected.
			Parameter p = new Parameter();
			p.setEnabled(Boolean.TRUE);
			m_Model.addParameter(p);		//add a parameter - notify tableChanged
			m_Table.select(m_Model.getRowCount()-1);
			setDirty(true);
		}
		else if ("minus".equals(command))
		{
			// Parameters are collected first and then removed one at a time. Removing by row index
			// would shift later rows: for selected rows 1 and 3, removing row 1 first moves the
			// old row 3 to index 2.
			int[] rows = m_Table.getSelectedRows();
			Parameter[] params = new Parameter[rows.length];
			for (int i=0; i<rows.length; i++)
			{
				params[i] = m_Model.getParameter(rows[i]);
			}
			for (int i=0; i<params.length; i++)
			{
				m_Model.removeParameter(params[i]);
			}
			setDirty(true);
		}
		else if ("copy".equals(command))
		{
			int[] rows = m_Table.getSelectedRows();
			Holder holder = new Holder();
			for (int i=0; i<rows.length; i++)
			{
				// Table rows map one-to-one to holder indexes, so row numbers index the holder
				// directly.
				holder.addContent(m_ParameterHolder.getParameter(rows[i]));
			}
			ClipboardUtil.setHolder(holder);
		}
		else if ("paste".equals(command))		//Paste to the last of current resource instead of replace current resource
		{
			// Every Parameter on the clipboard is appended and any other content is ignored. The
			// panel is marked dirty only if something was added.
			Holder holder = ClipboardUtil.getHolder();
			Iterator<Object> it = holder.getContentIterator();
			while (it.hasNext())
			{
				Object o = it.next();
				if (o instanceof Parameter)
				{
					m_Model.addParameter((Parameter)o);		// paste a parameter - similar to add(params)
					setDirty(true);
				}
			}
		}
		else if ("up".equals(command))
		{
			int[] rows = m_Table.getSelectedRows();
			// Only the first selected row moves, and the selection follows it.
			m_Model.moveUp(rows[0]);
			m_Table.select(rows[0]-1);
			setDirty(true);
		}
		else if ("down".equals(command))
		{
			int[] rows = m_Table.getSelectedRows();
			m_Model.moveDown(rows[0]);
			m_Table.select(rows[0]+1);
			setDirty(true);
		}
	}

	private void setDirty(boolean dirty)
	{
		if (m_DirtyState != null)
			m_DirtyState.setDirty(dirty);
	}

	/**
	 * The order matters: index 0 is the key, 1 the value and 2 the enabled flag, matching
	 * getValueAt and getColumnClass.
	 */
	static final String COLUMNS[] =
	{
		"TableModel.Name",
		"TableModel.Value",
		"TableModel.Enabled"
	};

	private class ParameterModel extends ElxTableModel
	{
		public ParameterModel()
		{
			super(com.alvator.ensemble.I18N.ENSEMBLE, COLUMNS);
		}
		public int getRowCount()
		{
			if (m_ParameterHolder == null)	//no parameter holder set yet
				return 0;
			return m_ParameterHolder.getParameterCount();
		}
		public Class<?> getColumnClass(int col)
		{
			// Column 2 is Boolean so the table shows a checkbox there.
			return (col == 2? Boolean.class: String.class);
		}
		public Object getValueAt(int row, int column)
		{
			Parameter p = m_ParameterHolder.getParameter(row);
			// Column 0 gives the key, 1 the value, and any other column the enabled flag.
			return (column == 0? p.getKey(): (column==1? p.getValue(): p.isEnabled()));
		}
		public boolean isCellEditable(int row, int column)
		{
			return true;
		}
		public void setValueAt(Object o, int row, int column)
		{
			Parameter p = m_ParameterHolder.getParameter(row);
			if (column == 0)
			{
				p.setKey(o.toString());
			}
			else if (column == 1)
			{
				p.setValue(o.toString());
			}
			else
			{
				// Other rows may change here, so the whole table is refreshed. For rows [<GROUP>,
				// a, b, <GROUP>, c], enabling row 0 enables a and b and stops at row 3.
				Boolean enabled = (Boolean)o;
				p.setEnabled(enabled);
				boolean modified = checkDuplicateEnables(p);	//this should be done before tableChanged
				modified |= checkGroupings(row, p);				//this should be done after checkDuplicateEnables
				if (modified)
					fireTableStructureChanged();
			}
			// Every cell edit marks the panel dirty, even when the value is unchanged.
			ParametersPanel.this.setDirty(true);
		}
		public Parameter getParameter(int idx)
		{
			return m_ParameterHolder.getParameter(idx);
		}
		public void addParameter(Parameter p)		//add a parameter - notify tableChanged
		{
			// The count taken before adding equals the new row's index, for example 4 rows give
			// index 4.
			int idx = m_ParameterHolder.getParameterCount();
			m_ParameterHolder.addParameter(p);
			fireTableRowsInserted(idx,idx);
			//disable other parameters with the same key
			if (checkDuplicateEnables(p) == true)
				fireTableStructureChanged();
		}
		public void removeParameter(Parameter p)
		{
			// The index is looked up before removal, because it cannot be found afterwards.
			int idx = m_ParameterHolder.getParameterList().indexOf(p);
			m_ParameterHolder.removeParameter(p);
			fireTableRowsDeleted(idx,idx);
		}

		public void moveUp(int idx)
		{
			List<Parameter> list = m_ParameterHolder.getParameterList();
			// Removing the row and reinserting it one place earlier swaps it with its neighbour.
			// For idx 2, rows 1 and 2 swap and both are refreshed.
			Parameter obj = list.remove(idx);
			list.add(idx-1,obj);
			fireTableRowsUpdated(idx-1, idx);
		}
		public void moveDown(int idx)
		{
			List<Parameter> list = m_ParameterHolder.getParameterList();
			// For idx 2, the row moves to 3 and rows 2 and 3 are refreshed.
			Parameter obj = list.remove(idx);
			list.add(idx+1,obj);
			fireTableRowsUpdated(idx, idx+1);
		}
		//check duplicated enables
		private boolean checkDuplicateEnables(Parameter p)
		{
			// Disables every other parameter with an exactly equal key, whether or not p itself is
			// enabled, and skips null entries. It returns true if any row was touched, even one
			// already disabled.
			String key = p.getKey();
			boolean modified = false;
			//disable other parameters with the same key
			int count = m_ParameterHolder.getParameterCount();
			for (int i=0; i<count; i++)
			{
				Parameter q = m_ParameterHolder.getParameter(i);
				if (q != p && q != null && q.getKey().equals(key))
				{
					q.setEnabled(Boolean.FALSE);
					modified = true;
				}
			}
			return modified;
		}
		//check groupings
		private boolean checkGroupings(int row, Parameter p)
		{
			boolean modified = false;
			String key = p.getKey();
			// The group key is matched case-insensitively, so "<group>" also works. Only enabling
			// starts the cascade, and disabling a group leaves its members as they are.
			if ("<GROUP>".equalsIgnoreCase(key) && p.isEnabled())		//<GROUP> is enabled
			{
				int count = m_ParameterHolder.getParameterCount();
				for (int i=row+1; i<count; i++)
				{
					Parameter q = m_ParameterHolder.getParameter(i);
					if ("<GROUP>".equalsIgnoreCase(q.getKey()))	//until the next group marker
						return modified;
					{
						// Each member is enabled and then its duplicates are disabled, so the same
						// key is switched off in other groups too.
						q.setEnabled(Boolean.TRUE);
						modified = true;
						checkDuplicateEnables(q);
					}
				}
			}
			return modified;
		}
	}
}
