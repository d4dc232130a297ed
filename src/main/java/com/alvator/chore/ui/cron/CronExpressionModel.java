/*
 * Table model with two editable String columns, cron expression and remark, backed by an ordered
 * list of CronExpression entries. The column keys and the I18N bundle are passed to ElxTableModel.
 * Column 0 maps to the entry's value and column 1 to its remark. add, remove and setValueAt fire
 * table events, but changes made through the list from getEntries fire none.
 */
package com.alvator.chore.ui.cron;

import com.alvator.chore.model.CronExpression;
import com.alvator.chore.ui.I18N;
import com.alvator.ui.table.ElxTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Table model holding cron expressions and their remarks.
 */
public class CronExpressionModel extends ElxTableModel {
	private static final long serialVersionUID = -1426136225679726856L;
	
	/**
	 * Array order fixes the column indices: 0 for the expression and 1 for the remark, matching
	 * getValueAt, setValueAt and getColumnClass.
	 */
	private static final String [] COLUMNS={
	   "CalendarWizard.CronPage.CRON_EXPRESSION",
	   "CalendarWizard.CronPage.REMARK"
	};

	//----------------------------------------------------------------------------
	/**
	 * Constructs new CronExpressionModel
	 */
	public CronExpressionModel() {
		super(I18N.CHOREOGRAPHER, COLUMNS);
	}
	
	//----------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	//----------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object o, int row, int column) {
	   // A row out of range throws from List.get. A column other than 0 or 1 changes nothing,
	   // though the update event still fires. Values must be Strings.
	   CronExpression entry=m_Entries.get(row);
		if( column==0 ) {
			entry.setValue((String)o);
		} else if( column==1 ) {
			entry.setRemark((String)o);
		}
		fireTableCellUpdated(row, column);
	}

	//----------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return m_Entries.size();
	}

	//----------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.alvator.ui.table.ElxTableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
	   CronExpression entry=m_Entries.get(rowIndex);
		if( columnIndex==0 ) {
			return entry.getValue();
		} else if (columnIndex==1 ) {
			return entry.getRemark();
		}
		// Columns beyond 1 yield null.
		return null;
	}

	//----------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int col) {
		if( col==0 )
			return String.class;
		if( col==1 )
			return String.class;
		throw new IllegalArgumentException("There is only two columns in this table.");
	}

	//----------------------------------------------------------------------------
	public int add(CronExpression entry) {
		m_Entries.add(entry);
		// Fires a full data change rather than a row insertion event.
		fireTableDataChanged();
		// indexOf returns the first equal entry. If an entry equal to row 0 is added to three
		// rows, this returns 0 rather than 3.
		return m_Entries.indexOf(entry);
	}

	//----------------------------------------------------------------------------
	public void remove(int idx) {
		// Rows after idx shift down by one.
		m_Entries.remove(idx);
		fireTableRowsDeleted(idx, idx);
	}
	
	//----------------------------------------------------------------------------
	public CronExpression getEntry(int idx) {
		return m_Entries.get(idx);
	}

	//----------------------------------------------------------------------------
   public List<CronExpression> getEntries() {
      // Returns the backing list itself, not a copy.
      return m_Entries;
   }
   
   //----------------------------------------------------------------------------
	
	private List<CronExpression> m_Entries=new ArrayList<>();
}
