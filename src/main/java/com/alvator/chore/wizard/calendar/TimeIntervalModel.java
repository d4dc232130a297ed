/*
 * Holds a list of DailyInterval entries as a table with two editable string columns, the start and
 * end times. Each add, remove and cell edit runs validate, which rebuilds a map of error messages
 * keyed by entry. Rows are flagged for unparseable times, zero-length intervals, and pairs with
 * equal start and end times. findFirstError and getErrorMessage read that map for renderers.
 * moveUp and moveDown reorder rows without re-validating, because the errors are keyed by entry
 * and not by row.
 */
package com.alvator.chore.wizard.calendar;

import com.alvator.chore.model.DailyInterval;
import com.alvator.chore.ui.I18N;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.Pair;
import com.alvator.util.TimeStampParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class represents the table models associated with tables that displays daily intervals.
 */
public class
TimeIntervalModel
    extends ElxTableModel
{
    private static final long serialVersionUID = 901657940677501611L;

    public
    TimeIntervalModel()
    {
        super(
            I18N.CHOREOGRAPHER,
            COLUMNS);
    }

    /*
             * overide methods of ElxTableModel
    */
    public boolean
    isCellEditable(
        int rowIndex,
        int columnIndex)
    {
        return true;
    }


    public void
    setValueAt(
        Object o,
        int row,
        int column)
    {
        // Column 0 sets the start time, and any other column index sets the end time.
        String timeStamp = (String)o;
        DailyInterval entry = m_Entries.get(row);
        if(column == 0)
        {
            entry.setStart( timeStamp );
        }
        else
        {
            entry.setEnd( timeStamp );
        }
        fireTableDataChanged();
        validate();
    }


    public int
    getRowCount()
    {
        return m_Entries.size();
    }

    public Object
    getValueAt(
        int rowIndex,
        int columnIndex)
    {
        DailyInterval entry = m_Entries.get(rowIndex);
        if (columnIndex == 0)
        {
            return entry.getStart();
        }
        else
        if (columnIndex == 1)
        {
            return entry.getEnd();
        }
        else
        {
            return null;
        }
    }


    public int
    add(DailyInterval entry)
    {
        m_Entries.add(entry);
        fireTableDataChanged(); 
        validate();
        // indexOf returns the first equal entry, so adding an entry already in the list returns
        // the earlier index.
        return m_Entries.indexOf(entry);
    }


    public void
    remove(int idx)
    {
        m_Entries.remove(idx);
        fireTableRowsDeleted(idx,idx);
        validate();
    }


    public DailyInterval
    getEntry(int idx)
    {
        return m_Entries.get(idx);
    }


    public List<DailyInterval>
    getEntries()
    {
        // The live list is returned, so changes made through it fire no events and skip
        // validation.
        return m_Entries;
    }


    public void
    moveUp(int idx)
    {
        // The entry is taken out and put back one place higher; for example, idx 3 moves to row 2
        // and the old row 2 moves to row 3. The update event covers both rows.
        DailyInterval obj = m_Entries.remove(idx);
        m_Entries.add(idx - 1, obj);
        fireTableRowsUpdated(idx - 1, idx);
    }

    public void
    moveDown(int idx)
    {
        DailyInterval obj = m_Entries.remove(idx);
        m_Entries.add(idx + 1, obj);
        fireTableRowsUpdated(idx,idx + 1);
    }



    public String
    getErrorMessage(int row)
    {
        // Returns null when the row's entry has no error.
        return m_Errors.get(getEntry(row));
    }

    public synchronized String
    findFirstError()
    {
        // The error returned is that of the earliest flagged row in list order.
        for(DailyInterval entry : m_Entries)
        {
            if(m_Errors.containsKey(entry))
            {
                return m_Errors.get(entry);
            }
        }
        return null;
    }

    public synchronized void
    validate()
    {
        m_Errors.clear();
        // Maps each valid, non-empty interval to the row where it was first seen, for the
        // duplicate check.
        Map<MyInterval, Integer> passed = new HashMap<MyInterval, Integer>();
        int rowCount = m_Entries.size();
        for(int i = 0; i < rowCount; i++)
        {
            DailyInterval interval = m_Entries.get(i);

            try
            {
                // This may rewrite the interval's locale, so the two parses below use the
                // corrected one.
                validateAndFixLocale(interval);
                Calendar start = TimeStampParser.parseTime( interval.getStart(), interval.getLocale() );
                Calendar end = TimeStampParser.parseTime( interval.getEnd(), interval.getLocale() );
                // An interval whose start equals its end is flagged as empty and is not checked
                // for duplicates.
                if (start.equals(end))
                {
                    m_Errors.put(interval, I18N.CHOREOGRAPHER.getString("CalendarWizard.DailyPage.ToolTip.EMPTY_INTERVAL")); //$NON-NLS-1$
                }
                else
                {
                    MyInterval current = new MyInterval(start, end);
                    Integer duplicatingRow = passed.get(current);
                    // Both the current row and the earlier one are flagged. For example, if rows 0
                    // and 2 both run 08:00–09:00, row 2 finds row 0 in passed and both get the
                    // duplicate message.
                    if(duplicatingRow != null)
                    {
                        m_Errors.put(interval, I18N.CHOREOGRAPHER.getString("CalendarWizard.DailyPage.ToolTip.DUPLICATED_INTERVAL")); //$NON-NLS-1$
                        m_Errors.put(getEntry(duplicatingRow), I18N.CHOREOGRAPHER.getString("CalendarWizard.DailyPage.ToolTip.DUPLICATED_INTERVAL")); //$NON-NLS-1$						
                    }
                    else
                    {
                        passed.put(current, i);
                    }
                }
            }
            catch(ParseException e)
            {
                // A failure to parse either end flags the row as having an invalid time format.
                m_Errors.put(interval, I18N.CHOREOGRAPHER.getString("CalendarWizard.DailyPage.ToolTip.INVALID_TIME_FORMAT")); //$NON-NLS-1$
            }
        }
    }

    
    public static void
    validateAndFixLocale(DailyInterval interval)
        throws ParseException
    {
        // The stored locale is tried first. On failure a locale is guessed from the start text,
        // and if it matches the stored one the original error is rethrown. Otherwise the guessed
        // locale is tried, and it is saved on the interval only if that parse succeeds.
        Locale currentLocale = interval.getLocale();
        try {
            parseWithLocale(interval, currentLocale);
        } catch (ParseException e) {
            Locale guessedLocale = TimeStampParser.guessInputLocale( interval.getStart());
            if (guessedLocale.equals(currentLocale)) {
                throw e;
            }
            parseWithLocale(interval, guessedLocale);
            interval.setCountryLocale( guessedLocale.getCountry() );
            interval.setLanguageLocale( guessedLocale.getLanguage() );
        }
    }

    
    private static Pair<Calendar, Calendar>
    parseWithLocale(DailyInterval interval, Locale locale)
    	throws ParseException
    {
    	// A missing locale counts as a parse failure, so validateAndFixLocale falls through to
    	// guessing a locale.
    	if ( null == locale ) {
    		throw new ParseException("Locale is not specified.", 0);
    	}
    	Calendar start = TimeStampParser.parseTime( interval.getStart(), locale );
    	Calendar end = TimeStampParser.parseTime( interval.getEnd(), locale );
    	return new Pair<Calendar, Calendar>(start, end);
    }

    private       List<DailyInterval>                        m_Entries  = new ArrayList<DailyInterval>();
    private       Map<DailyInterval, String> m_Errors = new HashMap<DailyInterval, String>();
    private class MyInterval
    {
        private Calendar m_Start;
        private Calendar m_End;

        public MyInterval(Calendar start, Calendar end)
        {
            m_Start = start;
            m_End = end;
        }

        /**
         * Summing both hash codes is consistent with equals, which compares start and end.
         */
        public int hashCode()
        {
            return m_Start.hashCode() + m_End.hashCode();
        }

        public boolean equals(Object o)
        {
            if(o == null)
            {
                return false;
            }
            if( !(o instanceof MyInterval) )
            {
                return false;
            }
            MyInterval theOther = (MyInterval) o;
            return m_Start.equals(theOther.getStart()) && m_End.equals(theOther.getEnd());
        }

        public Calendar getStart()
        {
            return m_Start;
        }

        public Calendar getEnd()
        {
            return m_End;
        }
    }

    /**
     * These are resource keys for the headings of the start and end columns.
     */
    private static final String[] COLUMNS =
    {
        "CalendarWizard.DailyPage.FROM_TIME", //$NON-NLS-1$
        "CalendarWizard.DailyPage.TO_TIME", //$NON-NLS-1$
    };
}
