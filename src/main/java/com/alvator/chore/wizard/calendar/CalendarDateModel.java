package com.alvator.chore.wizard.calendar;

import com.alvator.chore.ui.I18N;
import com.alvator.ui.table.ElxTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The date entries, as specified in the wizard.
 * This class stores all added <code>CalendarDate</code>, 
 * when user has done to customize the dates, they can be easily 
 * retrieved by calling various methods.
 */
public class CalendarDateModel extends ElxTableModel
{
    private static final long serialVersionUID = 901657940677501611L;

    /**
     * Resource keys of the column headers.
     */
    private final static String COLUMNS[] = 
        new String[] { "CalendarWizard.SpecificDatesPage.DATE", 
                       "CalendarWizard.SpecificDatesPage.REPEAT_EVERY_YEAR",
                       "CalendarWizard.SpecificDatesPage.REMARK" };

    public CalendarDateModel ()
    {
        super (I18N.CHOREOGRAPHER, COLUMNS);
    }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable ( int rowIndex, int columnIndex )
    {
        // Every column of every row can be edited.
        return true;
    }

    /**
     * Note that the information is stored as String format and not as Date.
     * 
     * Column 0 (date) is a <code>String</code>.
     * Column 1 (repeat) is a <code>Boolean</code>.
     * Column 2 (remark) is a  <code>String</code>.
     */
    public void setValueAt (Object o, int row, int column)
    {
        // An out-of-range row throws from the list before anything changes.
        CalendarDate entry = m_Entries.get (row);

        if (column == 0)
        {
            // The value must be a String in the user's locale pattern. The entry derives the
            // normalized form from it.
            entry.setUserDateString ((String) o);
        }
        else if (column == 1)
        {
            // The value must be a non-null Boolean; null fails when unboxed.
            entry.setRepeatYearly ( ((Boolean) o).booleanValue () );
        }
        else if (column == 2)
        {
            entry.setRemark ((String) o);
        }

        // Listeners are notified even for a column above 2, which changes nothing.
        fireTableDataChanged ();
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount ()
    {
        return m_Entries.size ();
    }

    /** 
     * Note that the information is stored as String format and not as Date.
     * 
     * Column 0 (date) is a <code>String</code>.
     * Column 1 (repeat) is a <code>Boolean</code>.
     * Column 2 (remark) is a  <code>String</code>.
     */
    public Object getValueAt (int rowIndex, int columnIndex)
    {
        CalendarDate entry = m_Entries.get (rowIndex);

        if (columnIndex == 0)
        {
            return entry.getUserPreferedDateString ();
        }
        else if (columnIndex == 1)
        {
            return entry.getRepeatedYearly ();
        }
        else if (columnIndex == 2)
        {
            return entry.getRemark ();
        }

        // Columns above 2 have no value.
        return null;
    }

    public Class<?> getColumnClass (int col) 
    {
        if (col == 0)
        {
            return String.class;
        }
        else if (col == 1)
        {
            return Boolean.class;
        }
        else if (col == 2)
        {
            return String.class;
        }
        throw new IllegalArgumentException ("There are only two columns "
                                             + "in this table.");
    }
    
    /**
     *  
     * @param entry Must not be null.
     * @return the row index of this entry.
     */
    public int add (CalendarDate entry)
    {
        m_Entries.add (entry);

        fireTableDataChanged ();

        // CalendarDate does not override equals, so this finds the first occurrence of this same
        // instance. Adding one instance twice returns the earlier row.
        return m_Entries.indexOf (entry);
    }

    /**
     * Removes the idx-th entry.
     */
    public void remove (int idx)
    {
        m_Entries.remove (idx);

        fireTableRowsDeleted (idx, idx);
    }

    /**
     * Gets the row-specified entry.
     */
    public CalendarDate getEntry (int idx)
    {
        return m_Entries.get (idx);
    }

    /**
     * Gets the per-row entry.
     */
    public List<CalendarDate> getEntries ()
    {
        // This is the live list, not a copy. Changes made through it fire no table events.
        return m_Entries;
    }

    /**
     * Moves the idx-th entry one row up.
     */
    public void moveUp (int idx)
    {
        // Requires 1 <= idx < size. For example, idx 3 swaps rows 2 and 3, and rows 2 to 3 are
        // reported as updated.
        CalendarDate obj = m_Entries.remove (idx);
        m_Entries.add (idx - 1, obj);

        fireTableRowsUpdated (idx - 1, idx);
    }

    /**
     * Moves the idx-th entry one row down.
     */
    public void moveDown (int idx)
    {
        // Requires 0 <= idx <= size - 2. For example, idx 2 swaps rows 2 and 3.
        CalendarDate obj = m_Entries.remove (idx);
        m_Entries.add (idx + 1, obj);

        fireTableRowsUpdated (idx, idx + 1);
    }
    
    private List<CalendarDate> m_Entries = new ArrayList<CalendarDate> ();
}
