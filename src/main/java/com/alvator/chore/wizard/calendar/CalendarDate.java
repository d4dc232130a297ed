package com.alvator.chore.wizard.calendar;

import com.alvator.chore.ui.I18NCalendar;

import java.text.ParseException;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class contains necessary information to build a specific-date-calendar.
 */
public class CalendarDate 
{                                                                          
    //-----------------------------------------------------------------
    //                             Const
    //-----------------------------------------------------------------
    /**
     * The normalized date format, independent of the user's locale.
     */
    public final static String NORMALIZED_DATE_FORMAT
        = "yyyy-MM-dd";
    
    //-----------------------------------------------------------------
    //                       Constructor
    //-----------------------------------------------------------------
    /**
     * Constructs the date entry, with all private member field
     * initialized properly.
     */
    public CalendarDate ()
    {
        // Empty strings rather than null, so parseDate and the length checks work on an entry
        // built with no arguments.
        m_UserPreferredDateString = "";
        m_NormlizedDateString     = "";
        m_RepeatedYearly  = false;
        m_Remark          = "";
    }                                           
    
    /**
     * Constructs the date entry, with user-inputed date string.
     * Note that, this date string is NOT normalized, the caller 
     * should make sure that the pattern of the string is 
     * align with the user's Locale format.
     * This method is usually called when reading data from GUI. 
     * 
     * @param userInputDateString the date string, which is formated
     * appropriately for GUI display and the user defined GUI locale. 
     * @param repeatedYearly if the date is repeated every year.
     */                               
    public CalendarDate (String userInputDateString, boolean repeatedYearly)
    {
        /*
         * Setting user date string will cause the normalized date string
         * to be normalized to NORMALIZED_DATE_FORMAT.
         */
        setUserDateString (userInputDateString);
        
        setRepeatYearly (repeatedYearly);
    }                                 
    
    
    //-----------------------------------------------------------------
    //                           Public
    //-----------------------------------------------------------------
    /**
     * Sets the normalized date string, in the format of 
     * 'NORMALIZED_DATE_FORMAT'. The user-preferred date string is 
     * derived from it if possible.    
     * 
     * If the date string cannot be parsed, the user-preferred date string 
     * is cleared, and a warning is logged for a non-empty date string.    
     */
    public void setNormalizedDateString (String normDateString)
    {
        // Null counts as empty, so the field never holds null and the length check in the catch
        // block cannot fail.
        if (normDateString == null) normDateString = "";
        
        // Just set this date-string without validation
        m_NormlizedDateString = normDateString;
        
        try 
        {
            // Converts from the fixed NORMALIZED_DATE_FORMAT pattern into the current locale
            // pattern, so the display string always follows the user's format.
            m_UserPreferredDateString 
                = I18NCalendar.reFormatDateString (normDateString, 
                                                   NORMALIZED_DATE_FORMAT, 
                                                   I18NCalendar.getDateFormat ());
        }
        catch (ParseException pe) 
        {
            // An empty string is the normal cleared state and is not logged; only non-empty
            // strings that fail to parse produce a warning.
            if (normDateString.length () > 0)
            {
                m_Logger.log ( Level.WARN, 
                               "Cannot re-format the date string '" 
                                   + normDateString 
                                   + "' to new format '" 
                                   + I18NCalendar.getDateFormat () + "'." );
            }
            // Only the display string is cleared. The normalized field keeps the rejected input
            // that was stored above.
            m_UserPreferredDateString = "";
        }
    }
    
    /**
     * Sets the user-prefered (display) date string.
     * This is usually called when reading data from GUI.
     */
    public void setUserDateString (String userInputDateString)
    {
        // Null counts as empty, so the catch block and parseDate can call length() safely.
        if (userInputDateString == null) userInputDateString = "";
        // Stored exactly as typed, even if it fails to parse. The renderer can then show the
        // rejected text in red.
        m_UserPreferredDateString = userInputDateString;
        
        try 
        {
            m_NormlizedDateString 
                = I18NCalendar.reFormatDateString( userInputDateString, 
                                                   I18NCalendar.getDateFormat (), 
                                                   NORMALIZED_DATE_FORMAT );
        } 
        catch (ParseException pe) 
        {
            if ( userInputDateString.length () > 0 )
            {
                m_Logger.log ( Level.WARN, 
                    "Cannot re-format the date string '" 
                    + userInputDateString 
                    + "' to new format '" 
                    + NORMALIZED_DATE_FORMAT + "'." );
            }
            // On failure the normalized string becomes "" rather than keeping an earlier value,
            // while the display string keeps what the user typed.
            m_NormlizedDateString = "";
        }
    }
    
    /**
     * Parse the date field, and return a <code>Date</code> instance. 
     * 
     * <p>If the user's inputed date string is set, it is parsed; otherwise 
     * the method parses the normalized date string.   
     * 
     * @return the parsed date.
     * @throws ParseException if no date string is set or it cannot be parsed.
     * @see I18NCalendar#parseDateString(String)
     */
    public Date parseDate () throws ParseException
    {
        // The display string wins because it is what the user last entered. The normalized string
        // is used only when no display string is set.
        if (m_UserPreferredDateString.length() > 0)
        {
            return I18NCalendar.parseDateString (m_UserPreferredDateString);
        }
        else if (m_NormlizedDateString.length() > 0)
        {
            return I18NCalendar.parseDateString (m_NormlizedDateString);
        }
        // Both strings empty means there is nothing to parse. Callers treat this the same as an
        // invalid date: the editor opens empty and the renderer shows red.
        throw new ParseException ("The date string is not set.", 0);
    }
    
    
    /**
     * Sets if the date is repeated every year.
     */
    public void setRepeatYearly (boolean repeat)
    {
        m_RepeatedYearly = repeat;
    }

    /**
     * Sets a remark to the date.
     */
    public void setRemark (String remark)
    {
        // Stored as given, null included. Unlike the date strings, the remark is not normalized to
        // "".
        m_Remark = remark;
    }
    
    /**
     * Gets the normalized date string.
     * @return a string formated in the pattern {@link #NORMALIZED_DATE_FORMAT}.
     */
    public String getNormalizedDateString ()
    {                         
        return m_NormlizedDateString;
    }
    
    /**
     * Gets the user-prefered date string. This date string is not altered
     * by this class, rather, it is displayed as the user has last input.
     * 
     * @return a string presented as the user has input. 
     */
    public String getUserPreferedDateString ()
    {
        return m_UserPreferredDateString;
    }                                             
    
    /**
     * Tests if the date is repeated every year.
     * @return a non-null<code>Boolean</code>.
     */
    public Boolean getRepeatedYearly ()
    {
        // Boxed so the table model can return it directly for its Boolean column.
        return new Boolean (m_RepeatedYearly);
    }
                                             
    /**
     * Gets the remark(comments) of this entry.
     * @return some comments about this date-entry.
     */
    public String getRemark ()
    {
        return m_Remark;
    }
    
    /**
     * This member field will be set when setUserDateString or 
     * setNormalizedDateString() has been called. It is the "setXXX" task
     * that keeping this two fields sync-ed.
     */
    private String  m_NormlizedDateString;
    
    /**
     * The display date string. This field will be set when setUserDateString 
     * or setNormalizedDateString has been called.
     */
    private String  m_UserPreferredDateString;
    private boolean m_RepeatedYearly;
    private String  m_Remark;
    
    /**
     * The log4j default logger. 
     */
    private final static Logger m_Logger 
        = Logger.getLogger (CalendarDate.class);
}
