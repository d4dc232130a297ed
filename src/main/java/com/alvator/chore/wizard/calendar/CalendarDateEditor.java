/*
 * Edits the date column of a CalendarDateModel table through a date chooser. When editing starts,
 * the row's stored date is parsed and shown in the chooser. Each date picked is written straight
 * to column 0 of that row. getCellEditorValue returns the same formatted string when editing
 * stops. m_EditingRow, set at the start of each edit, ties the chooser's events to the right row,
 * so getTableCellEditorComponent must run before a picked date is stored.
 */
package com.alvator.chore.wizard.calendar;

import com.alvator.chore.ui.I18NCalendar;
import com.alvator.ui.EditableTable;
import com.alvator.ui.table.BasicTableEditor;
import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.text.ParseException;
import java.util.Date;
import java.util.EventObject;

import javax.swing.JTable;

/**
 * This cell editor gives the user a simple DatePicker to choose the date.
 */
public class CalendarDateEditor extends BasicTableEditor 
{                             
    //-----------------------------------------------------------------
    //                      Constructor
    //-----------------------------------------------------------------
    public CalendarDateEditor ( EditableTable table, CalendarDateModel model )
    {
        // The table argument is not kept; all reads and writes go through the model.
        m_Model = model;
        m_DateChooser = new MyDateChooser ();
    }
    
    //-----------------------------------------------------------------
    //                      Implements  TableCellEditor
    //-----------------------------------------------------------------
    /**
     * Sets the editor's date from the entry of the edited row.
     */
    @Override
    public Component getTableCellEditorComponent( JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       int row,
                                                       int column )
    {
        // Remembered for MyDateChooser.propertyChange, which has no other way to know which row it
        // is editing.
        m_EditingRow = row;
        
        Date currentDate = null;
        try
        {
            currentDate = m_Model.getEntry (row).parseDate ();
        }
        catch (ParseException pe)
        {
            // An empty or unparsable date string gives null, so the chooser opens without a date
            // instead of the edit failing.
            currentDate = null;
        }
        
        m_DateChooser.setDate ( currentDate );

        return m_DateChooser;
    }
    
    /**
     * Returns the date string as specified in I18N format.
     */
    public Object getCellEditorValue ()
    {
        // With no date chosen, an empty string is returned instead of formatting a null date.
        if ( m_DateChooser.getDate () != null )
        {
            return m_DateChooser.getDateString ();
        }
        return "";
    }
    
    @Override
    public boolean isCellEditable (EventObject anEvent)
    {
        // A mouse starts editing only on a double click, so single clicks still just select;
        // keyboard and other events start it at once.
        if (anEvent instanceof MouseEvent)
        {
            return ((MouseEvent) anEvent).getClickCount () >= 2;
        }
        return true;
    }
        
    //-----------------------------------------------------------------
    //                      Implements  TableCellRender
    //-----------------------------------------------------------------
    public Component getTableCellRendererComponent( JTable table,
                                                    Object value,
                                                    boolean isSelected,
                                                    boolean hasFocus,
                                                    int row,
                                                    int column )
    {
        // Only the editor side is supported; using this class as a renderer fails at once.
        throw new RuntimeException ("Current implementation only supports "
                                        + "table cell editor methods.");
    }
    
    
    //-----------------------------------------------------------------
    //                             Inner
    //-----------------------------------------------------------------
    
    /**
     * Alters the JDateChooser's propertyChange so that we can
     * catch the event when date is selected.
     */
    private class MyDateChooser extends JDateChooser
    {
        private static final long serialVersionUID = -2436407294030163573L;

        public MyDateChooser ()
        {
            // Use the I18NCalendar locale and pattern so that parsing and
            // formatting match the rest of the calendar code.
            setLocale(I18NCalendar.getLocale());
            setDateFormatString (I18NCalendar.getDateFormat());
        }
        
        public void propertyChange (PropertyChangeEvent evt) 
        {
            // The chooser's own handling runs first, so getDate() already holds the new date
            // before it is pushed to the model on each change, not only when editing stops; a null
            // date is not written.
            super.propertyChange(evt);
            if (getDate() != null)
            {
                m_Model.setValueAt ( I18NCalendar.getDateString(getDate()), 
                                     m_EditingRow, 
                                     0 );
            }
        }
        
        public String getDateString ()
        {
            return I18NCalendar.getDateString (getDate ());
        }
    }
    
    private int               m_EditingRow;
    private CalendarDateModel m_Model;
    
    private MyDateChooser    m_DateChooser;
}
