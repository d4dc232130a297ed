/*
 * Edits a date parameter with a calendar dialog. DateParameter reads the display format and locale
 * for the chooser from the definition's type string. The stored value is read and written in the
 * yyyy-MM-dd pattern by one SimpleDateFormat, which is also handed to ChooseDateDialog.
 */
package com.alvator.chore.ui.parameter;

import com.alvator.chore.ui.DateParameter;
import com.alvator.util.StringUtil;
import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DateEditor extends AbstractParameterEditor {

    private static final long serialVersionUID = -5464780344801118897L;

    @Override
    protected String showDialog(Component parent) {
        final DateParameter dateParam = new DateParameter(
                m_Definition.getTypeString());
        
        // initialize date format and locale.
        final String format = dateParam.getFormat();
        final Locale locale = dateParam.getLocale();
        
        // create calendar
        final JDateChooser dateChooser = new JDateChooser();
        dateChooser.setDateFormatString(format);
        dateChooser.setLocale(locale);
        
        // format date value
        final DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
        final String value = getCurrentParamValue();
        // A value that does not parse is only logged at WARN level, and the chooser keeps whatever
        // date it started with.
        if (StringUtil.notEmpty(value)) {
            try {
                final Date date = dateFormatter.parse(value);
                dateChooser.setDate(date);
            } catch (ParseException ex) {
                m_Log.log(Level.WARN, "Can't parse date: \"" + value + "\". It must be in the form " //$NON-NLS-1$//$NON-NLS-2$
                        + "yyyy-MM-dd", ex); //$NON-NLS-1$
            }
        }
        
        final ChooseDateDialog dialog = new ChooseDateDialog(
                this,
                DIALOG_TITLE,
                m_Parameter.getKey(),
                dateChooser,
                dateFormatter);
        
        // Null when the dialog was cancelled, otherwise yyyy-MM-dd text or an empty string.
        return dialog.getSelectedValue();
    }
    
    private static final Logger m_Log = Logger.getLogger(DateEditor.class);
}
