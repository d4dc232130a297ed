/*
 * Lets a user edit a seven-field cron line (second through year) as separate text fields, each
 * paired with a button that opens a small picker dialog for that field. Each edit runs that
 * field's handler. The handler marks an empty required field with a yellow background. It then
 * checks the field's syntax by padding it into a full dummy cron line and parsing it, showing
 * failures in red with a translated tooltip. After each edit the seven trimmed values are joined
 * into the dialog's selected value and passed to a preview panel. Day-of-month and day-of-week are
 * checked against each other, since the checks expect exactly one of them to hold '?'.
 */
package com.alvator.chore.ui.cron;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.util.CronExpression;
import com.alvator.i18n.I18NComboBox;
import com.alvator.ui.PopupDialogTemplate;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Acts as the ActionListener for all seven select buttons; each button's action command is its
 * field type, so one handler can find the right text field and picker class in the maps.
 */
public class CronEditorDialog extends PopupDialogTemplate implements ActionListener
{
    private static final long serialVersionUID = 0L;

    /**
     * The type strings serve as map keys and as prefixes of component names, e.g. "hour" gives
     * "hour-label", "hour-field" and "hour-button"; with "Edited" appended they match the public
     * handler names such as hourEdited.
     */
    public static final String SECOND = "second";
    public static final String MINUTE = "minute";   
    public static final String HOUR = "hour";   
    public static final String DAY_OF_MONTH = "dayOfMonth";   
    public static final String MONTH = "month";   
    public static final String DAY_OF_WEEK = "dayOfWeek";   
    public static final String YEAR = "year";
    
    /**
     * cronString must not be null, as it is tokenized at once. fillInCronFields reads
     * m_InputFields straight after super returns, so the widgets from fillContentPanel are
     * expected to exist by then. A field initializer runs after the superclass constructor and
     * would overwrite any value set during it, which is why the widget fields are declared without
     * one.
     */
    public CronEditorDialog(Component parent, String cronString)
    {        
        super(parent, I18N.CHOREOGRAPHER.getString("CronEditor.Title"));
        fillInCronFields(cronString);
        // Sets the selected value and the preview from the freshly filled fields.
        cronEdited();
    }
    
    @Override
    public void showDialog()
    {
        // pack sizes the dialog to its laid-out content before it is shown modally through the
        // application frame.
        pack();
        ElixirFrame frame = Elixir.get(ElixirFrame.class);
        frame.showModal(this);       
    }
    
    /**
     * Builds the seven label/field/button rows in fixed order, then the preview panel, and lays
     * them out as a column: the second field is pinned to the top, each later field sits 5 below
     * the one before it, and the preview spans the width below the year field.
     */
    public void fillContentPanel()
    {        
        // A LinkedHashMap keeps insertion order, which the loop below relies on to chain the
        // fields from second down to year; the Hashtable used for the fields does not keep order.
        m_Labels = new LinkedHashMap<String, JLabel>();
        m_InputFields = new Hashtable<String, JTextField>();
        m_Buttons = new Hashtable<String, JButton>();
        m_Dialogs = new HashMap<String, Class<? extends CronFieldDialog>>();
        
        addCronField(SECOND, "CronEditorDialog.second-label.text", CronSecondsDialog.class);
        addCronField(MINUTE, "CronEditorDialog.minute-label.text", CronMinutesDialog.class);        
        addCronField(HOUR, "CronEditorDialog.hour-label.text", CronHoursDialog.class);       
        addCronField(DAY_OF_MONTH, "CronEditorDialog.dayOfMonth-label.text", CronDaysDialog.class);          
        addCronField(MONTH, "CronEditorDialog.month-label.text", CronMonthsDialog.class);               
        addCronField(DAY_OF_WEEK, "CronEditorDialog.dayOfWeek-label.text", CronDayOfWeekDialog.class);          
        addCronField(YEAR, "CronEditorDialog.year-label.text", CronYearsDialog.class);        
        
        // Its component name "preview-panel" is the id the layout calls below refer to.
        m_PreviewPanel = new CronPreviewPanel("preview-panel", true);        
        m_ContentPanel.add(m_PreviewPanel);
        
        // The content panel's layout must be an ArchLayout, or this cast throws.
        ArchLayout layout = (ArchLayout)m_ContentPanel.getLayout();
        layout.stickTop(SECOND + "-field");
        
        // Collects every label id joined by commas, "second-label,minute-label,...,year-label",
        // which putRight receives so the second field, and the column aligned beneath it, is
        // placed 10 to the right of that whole set of labels.
        StringBuilder sb = new StringBuilder();
        
        // previous trails the loop by one type, so each field after the first is aligned below its
        // predecessor; the first field is positioned by stickTop and putRight instead.
        String previous = null;
        for (Iterator<String> it = m_Labels.keySet().iterator(); it.hasNext();) {
            String type = it.next();
            sb.append(type + "-label");
            if (it.hasNext()) {
                sb.append(",");
            }            
                   
            if (previous != null) {
                layout.alignBelow(type + "-field", previous + "-field", 5);
            }                                                            
            previous = type;
        }
        
        layout.putRight(SECOND + "-field", sb.toString(), 10);  
        // The preview sits 10 below the last field and is stretched to both edges of the panel.
        layout.putBelow("preview-panel", YEAR + "-field", 10);
        layout.stickLeft("preview-panel");
        layout.stickRight("preview-panel");
    }
    
    /**
     * Initializes the values of the seven cron input fields with information
     * from the cronString.  Required fields missing from the cronString are
     * flagged as empty.
     * 
     * @param cronString
     */
    private void fillInCronFields(String cronString)
    {        
        // Splits on spaces; StringTokenizer skips runs of delimiters, so "0  0" still yields two
        // tokens and no empty ones.
        StringTokenizer st = new StringTokenizer(cronString, " ");
        
        String[] cronFields = {SECOND, MINUTE, HOUR, DAY_OF_MONTH, MONTH, DAY_OF_WEEK, YEAR};
        int fieldIndex;
        // Fills fields in order until the tokens or the seven fields run out; tokens beyond the
        // seventh are ignored.
        for (fieldIndex = 0; 
             st.hasMoreElements() && fieldIndex < cronFields.length; 
             fieldIndex++) {            
            updateInputField(cronFields[fieldIndex], st.nextToken());
        }
                
        // The bound is length - 1, so only missing fields up to day-of-week are flagged and a
        // missing year stays unmarked. Example: "0 0 12" fills three fields and leaves fieldIndex
        // at 3, so day-of-month, month and day-of-week turn yellow.
        for (; fieldIndex < cronFields.length - 1; fieldIndex++) {
            checkEmptyField(cronFields[fieldIndex]);
        }
    }
            
    /**
     * Updates the input field identified by type with the value
     * specified in the string.
     * 
     * @param type
     * @param value
     */
    private void updateInputField(String type, String value)
    {                
        // A type not registered by addCronField would give null here; the callers pass only the
        // seven constants.
        JTextField inputField = m_InputFields.get(type);
        inputField.setText(value);
    }
    
    /**
     * Adds a single cron field to the dialog's content panel.  Cron field
     * consists of the label containing the name of the cron field, a text
     * field where the user can type in the values that are significant
     * for this field, and a button which brings up a dialog allowing the
     * user to select the value using a point-and-click interface.
     * 
     * @param type The type of cron field
     * @param labelName The resource key of the text shown in the field's label
     * @param dlg The dialog class corresponding to the field type
     */
    private void addCronField(String type, String labelName, Class<? extends CronFieldDialog> dlg)
    {
        // The label text comes from the given resource key, not from the type string.
        String displayText = I18N.CHOREOGRAPHER.getString(labelName);          
        String labelId = type + "-label";
        String fieldId = type + "-field";
        String buttonId = type + "-button";
        
        JLabel label = SwingFactory.newLabel(labelId);
        label.setText(displayText);
        m_Labels.put(type, label);
        
        // Width is fixed at 150 while the default preferred height is kept.
        JTextField inputField = SwingFactory.newTextField(fieldId); 
        Dimension sz = inputField.getPreferredSize();
        sz.width = 150;
        inputField.setPreferredSize(sz);
        // The name passed along is type + "Edited", e.g. "dayOfMonth" gives "dayOfMonthEdited",
        // matching the public handler methods below, so the type constants and handler names have
        // to stay in step.
        inputField.getDocument().addDocumentListener(new CodeBlock(this, type + "Edited"));
        m_InputFields.put(type, inputField);
                                
        // Passing this as listener routes every select button to actionPerformed.
        JButton button = SwingFactory.newButton(buttonId, this);
        button.setText(I18N.CHOREOGRAPHER.getString("CronEditor.SELECT_BUTTON.text"));
        // The bare type is used as action command so actionPerformed can use it as the key into
        // m_Dialogs and m_InputFields.
        button.setActionCommand(type);
        m_Buttons.put(type, button);
        
        m_Dialogs.put(type, dlg);

        m_ContentPanel.add(label);
        m_ContentPanel.add(inputField);
        m_ContentPanel.add(button);

        // Each row: label flush left, label and button vertically centred on the field, button 10
        // to the right of the field and as tall as it.
        ArchLayout layout = (ArchLayout)m_ContentPanel.getLayout();
        layout.stickLeft(labelId);
        layout.vCenter(labelId, fieldId);
        layout.vCenter(buttonId, fieldId);            
        layout.putRight(buttonId, fieldId, 10);               
        layout.setHeight(buttonId, fieldId);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {              
        // Builds a fresh picker on each click from the class registered for this type, which needs
        // an accessible no-argument constructor for newInstance.
        String type = e.getActionCommand();
        
        try {
            CronFieldDialog dlg = m_Dialogs.get(type).newInstance();
            JTextField field = m_InputFields.get(type);
            // The picker starts from the field's trimmed text, which is "" for an empty field,
            // never null.
            dlg.setCurrentValue(getTrimmedText(field));
            dlg.pack();
            dlg.setLocationRelativeTo(this);
            
            ElixirFrame frame = Elixir.get(ElixirFrame.class);
            
            frame.showModal(dlg);
            
            // Read only after showModal returns, so it reflects what the picker's ok stored.
            String newValue = dlg.getSelectedValue();
            
            // Only a non-empty result replaces the text, so a picker closed with null or "" leaves
            // the field as it was. setText fires the field's document listener just as typing
            // does.
            if (StringUtil.notEmpty(newValue)) {
                field.setText(newValue);
            }
        } catch (Exception ex) {          
            Logger.getLogger(CronEditorDialog.class).error(
                "Error opening " + type + " dialog: " + ex, ex);
        }            
    }    
    
    /**
     * Only a ParseException counts as invalid; unlike getCronErrorMsg no next fire time is
     * computed.
     */
    public boolean validateSelectedValue()
    {
        String cron = getCronString();
        
        try {
            new CronExpression(cron);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
      
    /**
     * Each field handler works in the same order: set or clear the empty marking, check syntax
     * only when there is text, then rebuild the cron line and preview. Skipping the syntax check
     * for an empty field keeps the required-field tooltip from being replaced by a parse error.
     * Example: "0/15" is tested as "0/15 * * * * ? *".
     */
    public void secondEdited()
    {
        boolean isEmpty = checkEmptyField(SECOND);
        if (!isEmpty) {
            validateCronField("", SECOND, " * * * * ? *");
        }
        cronEdited();
    }
        
    /**
     * Example: "30" is tested as "* 30 * * * ? *".
     */
    public void minuteEdited()
    {
        boolean isEmpty = checkEmptyField(MINUTE);
        if (!isEmpty) {
            validateCronField("* ", MINUTE, " * * * ? *");
        }
        cronEdited();
    }
    
    /**
     * Example: "9-17" is tested as "* * 9-17 * * ? *".
     */
    public void hourEdited()
    {
        boolean isEmpty = checkEmptyField(HOUR);
        if (!isEmpty) {
            validateCronField("* * ", HOUR, " * * ? *");
        }       
        cronEdited();
    }

    
    /**
     * Day-of-week is always rechecked afterwards, because its result depends on this field: typing
     * '?' here can mark or clear an error on the day-of-week field.
     */
    public void dayOfMonthEdited()
    {
        boolean isEmpty = checkEmptyField(DAY_OF_MONTH);
        if (!isEmpty) {
            validateDayField();
        }
        validateDayOfWeekField();
        cronEdited();
    }
    
    /**
     * The suffix puts '?' in day-of-week so a month is tested with a valid day pair, e.g.
     * "JAN-MAR" gives "* * * * JAN-MAR ? *".
     */
    public void monthEdited()
    {
        boolean isEmpty = checkEmptyField(MONTH);
        if (!isEmpty) {
            validateCronField("* * * * ", MONTH, " ? *");
        }       
        cronEdited();
    }
    
    /**
     * Mirrors dayOfMonthEdited: day-of-month is rechecked afterwards because the two day fields
     * are judged together.
     */
    public void dayOfWeekEdited()
    {                
        boolean isEmpty = checkEmptyField(DAY_OF_WEEK);
        if (!isEmpty) {
            validateDayOfWeekField();
        }
        validateDayField();
        cronEdited();
    }
    
    /**
     * No empty check because the year is optional; an empty year is tested as "* * * * * ? " with
     * a trailing space.
     */
    public void yearEdited()
    {   
        validateCronField("* * * * * ? ", YEAR, "");
        cronEdited();
    }
    
    /**
     * The selected value must be stored before the preview reads it back through getSelectedValue.
     */
    private void cronEdited()
    {   
        updateSelectedValue();
        m_PreviewPanel.setCronString(getSelectedValue());
    }
    
    /**
     * Checks day of month field after dayOfMonthEdited
     */
    private void validateDayField() {
        // Cases, on trimmed text: an empty day-of-month returns at once; '?' is an error only when
        // day-of-week is also '?'; a real value is tested with '?' in day-of-week when that field
        // is '?' or empty; a real value next to a real day-of-week is marked red.
        JTextField dayOfMonthField = m_InputFields.get(DAY_OF_MONTH);
        JTextField dayOfWeekField = m_InputFields.get(DAY_OF_WEEK);
        
        String dayOfMonth = getTrimmedText(dayOfMonthField);
        String dayOfWeek = getTrimmedText(dayOfWeekField);
        
        if ("".equals(dayOfMonth)) {
            /* Note that we do not blank out the error message.  That is done by 
             * checkEmptyField.
             */
            return;
        }
        
        if ("?".equals(dayOfMonth)) {
            if ("?".equals(dayOfWeek)) {
                // we can't have a day or a week of '?'
                dayOfMonthField.setForeground(Color.RED);
                // The tooltip comes from parsing a sample line with '?' in both day fields, so it
                // carries the parser's wording, translated where a key is known.
                String errMsg = getCronErrorMsg("* * * ? * ? *");
                dayOfMonthField.setToolTipText(errMsg);
            } else {
                dayOfMonthField.setForeground(Color.BLACK);     
                dayOfMonthField.setToolTipText(null);
            }
        } else if ("?".equals(dayOfWeek) || "".equals(dayOfWeek)) {           
            // Example: "15" beside a day-of-week of "?" is tested as "* * * 15 * ? *".
            validateCronField("* * * ", DAY_OF_MONTH, " * ? *");
        } else {            
            /*
             * If user had actually entered something here, they need to change
             * day of week first, so we'll set an error.  This doesn't prevent
             * us from declaring cron invalid if dayOfMonth is OK, but doesn't
             * change dayOfWeek.
             */
            dayOfMonthField.setForeground(Color.RED);
            // A sample line with 1 in both day fields yields the parser's message for giving both
            // days at once.
            String errMsg = getCronErrorMsg("* * * 1 * 1 *");
            dayOfMonthField.setToolTipText(errMsg);
        }        
    }
    
    /**
     * Checks day of week field after dayOfWeekEdited
     */
    private void validateDayOfWeekField() {
        // Same case analysis as validateDayField with the two fields swapped, so this field's
        // colour and tooltip depend on the day-of-month text.
        JTextField dayOfWeekField = m_InputFields.get(DAY_OF_WEEK);
        JTextField dayOfMonthField = m_InputFields.get(DAY_OF_MONTH);
        
        String dayOfWeek = getTrimmedText(dayOfWeekField);
        String dayOfMonth = getTrimmedText(dayOfMonthField);
        
        if ("".equals(dayOfWeek)) {
            /* Note that we do not blank out the error message.  That is done by checkEmptyField */
            return;
        }
        
        if ("?".equals(dayOfWeek)) {
            if ("?".equals(dayOfMonth)) {
                // we can't have a day or a week of '?'
                dayOfWeekField.setForeground(Color.RED);
                String errMsg = getCronErrorMsg("* * * ? * ? *");
                dayOfWeekField.setToolTipText(errMsg);
            } else {
                dayOfWeekField.setForeground(Color.BLACK);        
                dayOfWeekField.setToolTipText(null);
            }
        } else if ("?".equals(dayOfMonth) || "".equals(dayOfMonth)) {           
            // Example: "MON-FRI" beside a day-of-month of "?" is tested as "* * * ? * MON-FRI *".
            validateCronField("* * * ? * ", DAY_OF_WEEK, " *");
        } else {            
            /*
             * If user had actually entered something here, they need to change
             * day of month first, so we'll set an error.  This doesn't prevent
             * us from declaring cron invalid if dayOfWeek is OK, but doesn't
             * change dayOfMonth.
             */
            dayOfWeekField.setForeground(Color.RED);
            String errMsg = getCronErrorMsg("* * * 1 * 1 *");
            dayOfWeekField.setToolTipText(errMsg);
        }        
    }
    
    /**
     * Checks the contents of the specified field type.  If the field is empty,
     * the background color is changed to yellow (to bring it to the user's
     * attention) and a tooltip indicating that the cron field is required is
     * displayed.
     * 
     * @param type The type of cron field to check
     * @return boolean True if the field is empty, false otherwise
     */
    private boolean checkEmptyField(String type)
    {      
        
        // Trimmed, so a field holding only spaces counts as empty. Emptiness is shown through the
        // background and syntax through the foreground; the tooltip is shared, and a later syntax
        // check overwrites it.
        JTextField input = m_InputFields.get(type);
        String value = getTrimmedText(input);
        
        if (value.length() == 0) {
            input.setBackground(Color.YELLOW);
            input.setToolTipText(I18N.CHOREOGRAPHER.getString("CronEditor.ToolTip.REQUIRED_CRON_FIELD"));
            return true;
        } else {
            // Restores the default background held in m_InputFieldColor rather than a fixed
            // colour.
            input.setBackground(m_InputFieldColor);
            input.setToolTipText(null);
            return false;
        }
    }
    
    /**
     * This method fills out a phony cron line with extra fields and then
     * tries to interpret the resulting cron line, returning an error if
     * one is found.
     * 
     * @param type - cron field
     * @param prefix - values to pad cron pattern with that identify fields 
     * prior to the one corresponding to type parameter
     * @param suffix - phony values used to identify fields after the one 
     * corresponding to type parameter; will differ depending on whether a
     * calendar or weekday is being specified for the day field
     */
    private void validateCronField(String prefix, String type, String suffix)
    {
        // Example: hour "25" with prefix "* * " and suffix " * * ? *" gives "* * 25 * * ? *". Any
        // error turns the text red with the message as tooltip; a clean parse sets it back to
        // black and removes the tooltip.
        JTextField input = m_InputFields.get(type);
        String value = getTrimmedText(input);
        String dummyCron = prefix + value + suffix;
                
        String errMsg = getCronErrorMsg(dummyCron);        
        
        if (errMsg == null) {
            input.setForeground(Color.BLACK);
            input.setToolTipText(null);
        } else {
            input.setForeground(Color.RED);
            input.setToolTipText(errMsg);
        }
    }
    
    /**
     * This method tries to interpret a full cron line, returning an error if
     * one is found.
     */
    private String getCronErrorMsg(String cron)
    {
        // Stays null when the line parses and a next time can be computed.
        String errMsg = null;
        
        try { 
            CronExpression c = new CronExpression(cron);
            // Computing the next fire time after now also exercises the parsed expression, so an
            // UnsupportedOperationException raised there is reported like a parse error.
            c.getNextValidTimeAfter(new Date());
        } catch (ParseException e) {
            errMsg = e.getLocalizedMessage();             
        } catch (UnsupportedOperationException e) {            
            errMsg = e.getLocalizedMessage(); 
        } catch(NoSuchElementException e) {
            // This text is already translated; getI18NErrorMsg returns it unchanged unless it
            // begins with one of the English keys.
            errMsg = I18N.CHOREOGRAPHER.getString("CronEditor.Error.INVALID_CHARACTER");
        }
        
        return getI18NErrorMsg(errMsg);        
    }
    
    /**
     * Gets the current value of each of the UI fields,
     * forms a string out of all the values, and sets the selectedValue
     * for the dialog to this string.
     */
    private void updateSelectedValue()
    {
        // Stored on every handler run, so the dialog's result follows the fields whether or not
        // they pass validation.
        setSelectedValue(getCronString());
    }
    
    /**
     * Joins the trimmed values with single spaces without skipping empties, e.g. an empty year
     * gives "0 0 12 * * ? " and an empty minute leaves two adjacent spaces.
     */
    private String getCronString()
    {     
        String secondValue = m_InputFields.get(SECOND).getText().trim();
        String minuteValue = m_InputFields.get(MINUTE).getText().trim();
        String hourValue = m_InputFields.get(HOUR).getText().trim();
        String dayValue = m_InputFields.get(DAY_OF_MONTH).getText().trim();
        String monthValue = m_InputFields.get(MONTH).getText().trim();
        String dayOfWeekValue = m_InputFields.get(DAY_OF_WEEK).getText().trim();
        String yearValue = m_InputFields.get(YEAR).getText().trim();
        
        return
            secondValue +
            " " +
            minuteValue +
            " " +
            hourValue + 
            " " +
            dayValue + 
            " " +
            monthValue +
            " " +
            dayOfWeekValue +
            " " +
            yearValue;            
    }
        
    /**
     * Trimming keeps padding spaces from counting as content or ending up inside the assembled
     * line.
     */
    private static String getTrimmedText(JTextField text)
    {
        return text.getText().trim();
    }
    
    /**
     * Each map is keyed by the field type constants and filled once per type by addCronField.
     */
    private Map<String, JTextField> m_InputFields;
    private Map<String, JLabel> m_Labels;
    private Map<String, JButton> m_Buttons;    
    /**
     * Holds classes, not instances, so each click on a select button builds a new picker.
     */
    private Map<String, Class<? extends CronFieldDialog>> m_Dialogs;
    /**
     * Maps weekday numbers 1-7 to the three-letter ids of the weekday combo, letting
     * CronDayOfWeekDialog show numeric input such as "2#3" as MON.
     */
    private static HashMap<String, String> dayOfWeekMap = new HashMap<String, String>();
    
    private CronPreviewPanel m_PreviewPanel;
    
    /**
     * Default text-field background, taken once at class load and used to undo the yellow
     * required-field marking.
     */
    private static Color m_InputFieldColor = new JTextField().getBackground();
    
    static
    {        
        dayOfWeekMap.put("1", "SUN");
        dayOfWeekMap.put("2", "MON");
        dayOfWeekMap.put("3", "TUE");
        dayOfWeekMap.put("4", "WED");
        dayOfWeekMap.put("5", "THU");
        dayOfWeekMap.put("6", "FRI");
        dayOfWeekMap.put("7", "SAT");
    }    
        
    /* Dialog class used to allow the user to select the values for the
     * Second cron field.
     */
    private static class CronSecondsDialog extends CronFieldDialog {
        private static final long serialVersionUID = 6936728047752972649L;

        public CronSecondsDialog()
        {
           // Uses the base picker unchanged; only the title differs.
           super(null, I18N.CHOREOGRAPHER.getString("CronEditor.SecondEditor.Title"));
        }
    }
    
    /* Dialog class used to allow the user to select the values for the
     * Minute cron field.
     */
    private static class CronMinutesDialog extends CronFieldDialog {
        private static final long serialVersionUID = -1131297469070419531L;

        public CronMinutesDialog()
        {
           super(null, I18N.CHOREOGRAPHER.getString("CronEditor.MinuteEditor.Title"));
        }
    }

    /* Dialog class used to allow the user to select the values for the
     * Hour cron field.
     */
    private static class CronHoursDialog extends CronFieldDialog {
        private static final long serialVersionUID = -1131297469070419531L;

        public CronHoursDialog()
        {
           super(null, I18N.CHOREOGRAPHER.getString("CronEditor.HourEditor.Title"));
        }
    }
    
    /* Dialog class used to allow the user to select the values for the
     * DayOfMonth cron field.
     */
    private static class CronDaysDialog extends CronFieldDialog {
            
        private static final long serialVersionUID = -1131297469070419531L;
        
        /**
         * Besides the base choices, ok turns each radio button into a day-of-month form: last day
         * "L", first weekday "1W", last weekday "LW", nearest weekday "nW" with n from
         * m_SelectedDay, and not applicable "?".
         */
        private JRadioButton m_LastDayButton;
        private JRadioButton m_LastWeekdayButton;
        private JRadioButton m_NearestWeekdayButton;
        private JComboBox m_SelectedDay;
        private JRadioButton m_NotApplicableButton;
        private JRadioButton m_FirstWeekdayButton;
        
        public CronDaysDialog()
        {
            super(null, I18N.CHOREOGRAPHER.getString("CronEditor.DayEditor.Title"));
        }
        
        @Override
        public void fillContentPanel()
        {       
            // super runs first, because it creates m_ButtonGroup and the "selected-button" that
            // these options join and are laid out below.
            super.fillContentPanel();
            m_LastDayButton = new JRadioButton();
            m_LastDayButton.setName("last-day-of-month-button");
            m_LastDayButton.setText(I18N.CHOREOGRAPHER.getString("CronEditor.DayEditor.Option.LAST_DAY_OF_MONTH"));
            m_LastDayButton.setActionCommand("last-day-of-month"); 
            m_LastDayButton.addActionListener(this);
            // Joining the shared ButtonGroup makes each option exclusive with "any" and "selected
            // values".
            m_ButtonGroup.add(m_LastDayButton);
                        
            m_FirstWeekdayButton = new JRadioButton();
            m_FirstWeekdayButton.setName("first-weekday-of-month-button");
            m_FirstWeekdayButton.setText(I18N.CHOREOGRAPHER.getString("CronEditor.DayEditor.Option.FIRST_WEEKDAY_OF_MONTH"));
            m_FirstWeekdayButton.setActionCommand("first-weekday-of-month"); 
            m_FirstWeekdayButton.addActionListener(this);
            m_ButtonGroup.add(m_FirstWeekdayButton);
                        
            m_LastWeekdayButton = new JRadioButton();
            m_LastWeekdayButton.setName("last-weekday-of-month-button");
            m_LastWeekdayButton.setText(I18N.CHOREOGRAPHER.getString("CronEditor.DayEditor.Option.LAST_WEEKDAY_OF_MONTH"));
            m_LastWeekdayButton.setActionCommand("last-weekday-of-month"); 
            m_LastWeekdayButton.addActionListener(this);
            m_ButtonGroup.add(m_LastWeekdayButton);
            
            m_NearestWeekdayButton = new JRadioButton();
            m_NearestWeekdayButton.setName("nearest-weekday-button");
            m_NearestWeekdayButton.setText(I18N.CHOREOGRAPHER.getString("CronEditor.DayEditor.Option.NEAREST_WEEKDAY"));
            m_NearestWeekdayButton.setActionCommand("nearest-weekday"); 
            m_NearestWeekdayButton.addActionListener(this);
            m_ButtonGroup.add(m_NearestWeekdayButton);
            
            // The items are Integer objects 1-31, so setCurrentValue can select one by an Integer
            // of equal value.
            Integer[] daysInMonth = getDaysInMonthArray();
            m_SelectedDay = new JComboBox(daysInMonth);
            m_SelectedDay.setName("days-in-month-list");                   
            
            m_NotApplicableButton = new JRadioButton();
            m_NotApplicableButton.setName("not-applicable-button");
            m_NotApplicableButton.setText(I18N.CHOREOGRAPHER.getString("CronEditor.Option.NOT_APPLICABLE"));
            m_NotApplicableButton.setActionCommand("not-applicable"); 
            m_NotApplicableButton.addActionListener(this);
            m_ButtonGroup.add(m_NotApplicableButton);
            
            m_ContentPanel.add(m_LastDayButton);
            m_ContentPanel.add(m_FirstWeekdayButton);
            m_ContentPanel.add(m_LastWeekdayButton);
            m_ContentPanel.add(m_NearestWeekdayButton);
            m_ContentPanel.add(m_SelectedDay);
            m_ContentPanel.add(m_NotApplicableButton);
            
            ArchLayout layout = (ArchLayout)m_ContentPanel.getLayout();                        
            layout.alignBelow("last-day-of-month-button", "selected-button", 10);            
            layout.alignBelow("first-weekday-of-month-button", "last-day-of-month-button", 10);
            layout.alignBelow("last-weekday-of-month-button", "first-weekday-of-month-button", 10);
            layout.alignBelow("nearest-weekday-button", "last-weekday-of-month-button", 10);            
            // The day combo sits to the right of the nearest-weekday option it belongs to.
            layout.putRight("days-in-month-list", "nearest-weekday-button", true);
            layout.alignBelow("not-applicable-button", "nearest-weekday-button", 10);            
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // super toggles the free-text field; the day combo is then enabled only while nearest
            // weekday is chosen.
            super.actionPerformed(e);
            if (m_NearestWeekdayButton.isSelected()) {
                m_SelectedDay.setEnabled(true);
            } else {
                m_SelectedDay.setEnabled(false);
            }
        }
        
        @Override
        public void setCurrentValue(String currentValue) {
            // super first selects "selected values" and copies the text for anything but "*". A
            // recognised form below then selects its own button, and the ButtonGroup deselects
            // "selected values". The forms compare case-insensitively, so "lw" picks last weekday.
            super.setCurrentValue(currentValue);
                        
            currentValue = currentValue.trim();
            
            if (currentValue.equalsIgnoreCase("?")) {                
                m_NotApplicableButton.setSelected(true);
            } else if (currentValue.equalsIgnoreCase("L")) {
                m_LastDayButton.setSelected(true);
            } else if (currentValue.equalsIgnoreCase("1W")) {
                m_FirstWeekdayButton.setSelected(true);
            } else if (currentValue.equalsIgnoreCase("LW")) {
                m_LastWeekdayButton.setSelected(true);
            } else if (Pattern.matches("\\d+W", currentValue)) {
                Integer targetDate = new Integer(currentValue.substring(0, currentValue.length()-1));
                if (targetDate >= 1 && targetDate <= 31) {
                    m_NearestWeekdayButton.setSelected(true);
                    m_SelectedDay.setSelectedItem(targetDate);
                }
            }
            
            // Enabled states are set by hand because selecting a radio button in code fires no
            // ActionEvent, so actionPerformed does not run here.
            if (!m_NearestWeekdayButton.isSelected()) {                
                m_SelectedDay.setEnabled(false);
            }
            
            if (!m_SelectedButton.isSelected()) {
                m_SelectedValues.setEnabled(false);
            }
        }
        
        @Override
        public void ok()
        {   
            // Checked in a fixed order; with no button selected the result is null, which the
            // editor ignores. Nearest weekday yields the combo item plus "W", e.g. 15 gives "15W".
            if (m_AnyButton.isSelected()) {
                setSelectedValue("*"); 
            } else if (m_NotApplicableButton.isSelected()) {
                setSelectedValue("?");
            } else if (m_SelectedButton.isSelected()) {
                setSelectedValue(m_SelectedValues.getText().trim());
            } else if (m_LastDayButton.isSelected()) {
                setSelectedValue("L");
            } else if (m_FirstWeekdayButton.isSelected()) {
                setSelectedValue("1W");
            } else if (m_LastWeekdayButton.isSelected()) {
                setSelectedValue("LW");
            } else if (m_NearestWeekdayButton.isSelected()) {                
                setSelectedValue(m_SelectedDay.getSelectedItem() + "W");
            } else {
                setSelectedValue(null);
            }
            
            dispose();        
        }
        
        private Integer[] getDaysInMonthArray() {
            // Stores the values as boxed Integers in order, so result[0] is 1 and result[30] is
            // 31.
            Integer[] result = new Integer[31];
            
            for (int i = 1; i <= 31; i++) {
                result[i - 1] = new Integer(i);
            }
            
            return result;
        }
    }
        
    /* Dialog class used to allow the user to select the values for the
     * Month cron field.
     */
    private static class CronMonthsDialog extends CronFieldDialog {
        private static final long serialVersionUID = -1131297469070419531L;

        public CronMonthsDialog()
        {
           super(null, I18N.CHOREOGRAPHER.getString("CronEditor.MonthEditor.Title"));
        }
    } 
    
    /* Dialog class used to allow the user to select the values for the
     * DayOfWeek cron field.
     */
    private static class CronDayOfWeekDialog extends CronFieldDialog {
        private static final long serialVersionUID = -1131297469070419531L;
        
        /**
         * ok combines the nth list (ids 1-5 or L) and the weekday list (ids SUN-SAT) into "x#n" or
         * "xL" when the nth-weekday option is chosen.
         */
        private I18NComboBox m_DayOfWeekList;
        private JRadioButton m_NthDayOfWeekButton;
        private I18NComboBox m_NthDayList;
        private JRadioButton m_NotApplicableButton;
        
        public CronDayOfWeekDialog()
        {
           super(null, I18N.CHOREOGRAPHER.getString("CronEditor.WeekdayEditor.Title"));
        }
        
        @Override
        public void fillContentPanel()
        {                 
            super.fillContentPanel();
            m_NthDayOfWeekButton = new JRadioButton();
            m_NthDayOfWeekButton.setName("nth-weekday-of-month-button");
            m_NthDayOfWeekButton.setActionCommand("nth-weekday-of-month"); 
            m_NthDayOfWeekButton.addActionListener(this);
            m_ButtonGroup.add(m_NthDayOfWeekButton);
            
            // The ids are cron values; each display key is "CronEditor.WeekdayEditor.Option." plus
            // the id, e.g. "...Option.L".
            String[] nthDayId = {"1", "2", "3", "4", "5", "L"};
                       
            String[] nthDayName = new String[nthDayId.length];            
            for (int i = 0; i < nthDayName.length; i++) {
                nthDayName[i] = "CronEditor.WeekdayEditor.Option." + nthDayId[i];
            }            
            m_NthDayList = new I18NComboBox(I18NComboBox.buildModel(nthDayId, I18N.CHOREOGRAPHER, nthDayName));
            m_NthDayList.setName("nth-list");
            
            // The ids are the three-letter names ok writes into the cron value; display text comes
            // from calendar resource keys listed in the same order.
            String[] daysInWeekId = {"SUN","MON","TUE","WED","THU","FRI","SAT"};
                       
            String[] daysInWeekName = new String[7];
            daysInWeekName[0] = "CalendarWizard.WeeklyPage.SUNDAY";
            daysInWeekName[1] = "CalendarWizard.WeeklyPage.MONDAY";
            daysInWeekName[2] = "CalendarWizard.WeeklyPage.TUESDAY";
            daysInWeekName[3] = "CalendarWizard.WeeklyPage.WEDNESDAY";
            daysInWeekName[4] = "CalendarWizard.WeeklyPage.THURSDAY";
            daysInWeekName[5] = "CalendarWizard.WeeklyPage.FRIDAY";
            daysInWeekName[6] = "CalendarWizard.WeeklyPage.SATURDAY";
            
            m_DayOfWeekList = new I18NComboBox(I18NComboBox.buildModel(daysInWeekId, I18N.CHOREOGRAPHER, daysInWeekName));
            m_DayOfWeekList.setName("day-of-week-list");
            
            JLabel ofTheMonth = new JLabel();
            ofTheMonth.setName("of-the-month-label");
            ofTheMonth.setText(I18N.CHOREOGRAPHER.getString("CronEditor.WeekdayEditor.Option.WEEKDAY_OF_MONTH"));
                      
            m_NotApplicableButton = new JRadioButton();
            m_NotApplicableButton.setName("not-applicable-button");
            m_NotApplicableButton.setText(I18N.CHOREOGRAPHER.getString("CronEditor.Option.NOT_APPLICABLE"));
            m_NotApplicableButton.setActionCommand("not-applicable"); 
            m_NotApplicableButton.addActionListener(this);
            m_ButtonGroup.add(m_NotApplicableButton);
            
            m_ContentPanel.add(m_NthDayOfWeekButton);                        
            m_ContentPanel.add(m_NthDayList);
            m_ContentPanel.add(m_DayOfWeekList);
            m_ContentPanel.add(ofTheMonth);
            m_ContentPanel.add(m_NotApplicableButton);
                                                       
            ArchLayout layout = (ArchLayout)m_ContentPanel.getLayout();                        
            layout.alignBelow("nth-weekday-of-month-button", "selected-button", 10);  
            // The option row reads left to right as button, nth combo, weekday combo and the "of
            // the month" label, each placed right of the one before.
            layout.putRight("nth-list", "nth-weekday-of-month-button", true, 2);
            layout.putRight("day-of-week-list", "nth-list", true, 2);       
            layout.putRight("of-the-month-label", "day-of-week-list", true, 2);        
            layout.alignBelow("not-applicable-button", "nth-weekday-of-month-button", 10);                
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            super.actionPerformed(e);
                        
            if (m_NthDayOfWeekButton.isSelected()) {
                m_NthDayList.setEnabled(true);
                m_DayOfWeekList.setEnabled(true);
            } else {
                m_NthDayList.setEnabled(false);
                m_DayOfWeekList.setEnabled(false);
            }
        }
        
        @Override
        public void setCurrentValue(String currentValue)
        {
            // As in the day dialog, super selects "selected values" first and a recognised form
            // below switches to its own button.
            super.setCurrentValue(currentValue);
            currentValue = currentValue.trim();
            
            if (currentValue.equalsIgnoreCase("?")) {                
                m_NotApplicableButton.setSelected(true);
            } else if (currentValue.equalsIgnoreCase("L")) {
                // last day of week
                m_SelectedButton.setSelected(true);
            } else if (currentValue.length() > 1 && currentValue.endsWith("L")) {
                // Example: "6L" strips to "6", which matches "\\dL" and maps to "FRI"; "FRIL"
                // strips to "FRI", used as is. The nth combo is set to L and the weekday combo to
                // that name only when the weekday combo knows the name.
                String weekdayStr = currentValue.substring(0, currentValue.length() - 1);
                
                if (Pattern.matches("\\dL", currentValue)) {
                    // user specified number - make it a string.
                    weekdayStr = dayOfWeekMap.get(weekdayStr);
                }
                
                if (weekdayStr != null && m_DayOfWeekList.lookup(weekdayStr) != null) {
                    m_NthDayOfWeekButton.setSelected(true);
                    m_NthDayList.setSelectedId("L");        
                    m_DayOfWeekList.setSelectedId(weekdayStr);  
                }
            } else if (Pattern.matches("(\\d|[a-zA-Z]{3})#\\d$", currentValue)) {
                // Translate back Nth day 
                String nth = currentValue.substring(currentValue.length() - 1, currentValue.length());
                // Example: "2#3" gives nth "3" and weekday "2", mapped to "MON"; "MON#3" keeps
                // "MON". The option is chosen only when both lookups succeed; otherwise the raw
                // text stays under "selected values".
                String weekday = currentValue.substring(0, currentValue.length() - 2);
                                
                if (weekday.length() == 1) {
                    // user specified number - make it a string.
                    weekday = dayOfWeekMap.get(weekday);
                }
                
                if (weekday != null && 
                    m_DayOfWeekList.lookup(weekday) != null && 
                    m_NthDayList.lookup(nth) != null) {
                    m_NthDayOfWeekButton.setSelected(true);
                    m_NthDayList.setSelectedId(nth);        
                    m_DayOfWeekList.setSelectedId(weekday);                    
                }                 
            }
           
            // The combos stay enabled only when the nth-weekday option was chosen above.
            if (!m_NthDayOfWeekButton.isSelected()) {                
                m_DayOfWeekList.setEnabled(false);
                m_NthDayList.setEnabled(false);
            }
            
            if (!m_SelectedButton.isSelected()) {
                m_SelectedValues.setEnabled(false);
            }
        }
        
        @Override
        public void ok()
        {
            // Example: MON with nth 2 gives "MON#2", FRI with L gives "FRIL"; numeric input read
            // by setCurrentValue thus comes back as a name.
            if (m_AnyButton.isSelected()) {
                setSelectedValue("*");
            } else if (m_NotApplicableButton.isSelected()) {
                setSelectedValue("?");
            } else if (m_SelectedButton.isSelected()) {
                setSelectedValue(m_SelectedValues.getText().trim());
            } else if (m_NthDayOfWeekButton.isSelected()) {                
                String weekday = m_DayOfWeekList.getSelectedId();
                
                if (m_NthDayList.getSelectedId().equals("L")) {
                    setSelectedValue(weekday + "L");
                } else {
                    setSelectedValue(weekday + "#" + m_NthDayList.getSelectedId());
                }
            } else {
                setSelectedValue(null);
            }
            
            dispose();        
        }
    }    
            
    /* Dialog class used to allow the user to select the values for the
     * Year cron field.
     */
    private static class CronYearsDialog extends CronFieldDialog {
        private static final long serialVersionUID = -1131297469070419531L;

        public CronYearsDialog()
        {
           super(null, I18N.CHOREOGRAPHER.getString("CronEditor.YearEditor.Title"));
        }
    }
    
    
    /**
     * Base picker offering "any" ("*") or free-text "selected values", with the text field enabled
     * only while "selected values" is chosen. Subclasses add radio buttons to m_ButtonGroup, place
     * them below "selected-button" and extend setCurrentValue and ok for their own cron forms.
     */
    private static class CronFieldDialog extends PopupDialogTemplate implements ActionListener 
    {      
        private static final long serialVersionUID = -1131297469070419531L;

        public CronFieldDialog(Component parent, String title){
            super(null, title);
        }
        
        /**
         * currentValue must not be null; only an exact "*" selects "any", and anything else,
         * including "", becomes free text.
         */
        public void setCurrentValue(String currentValue) 
        {
            if (currentValue.equals("*")) {
                m_AnyButton.setSelected(true);
            } else {
                m_SelectedButton.setSelected(true);                
                m_SelectedValues.setText(currentValue);
            }
            
            // The text field starts enabled, so it must be disabled here when "any" was chosen.
            if (!m_SelectedButton.isSelected()) {
                m_SelectedValues.setEnabled(false);
            }
        }
        
        public void fillContentPanel()
        {                        
            m_AnyButton = new JRadioButton();
            m_AnyButton.setName("any-button");
            m_AnyButton.setText(I18N.CHOREOGRAPHER.getString("CronEditor.Option.ANY_TIME"));
            m_AnyButton.setActionCommand("any");                         
            
            m_SelectedButton = new JRadioButton();
            m_SelectedButton.setName("selected-button");
            m_SelectedButton.setText(I18N.CHOREOGRAPHER.getString("CronEditor.Option.SELECTED_VALUES"));    
            m_SelectedButton.setActionCommand("selected");       
            
            m_ButtonGroup = new ButtonGroup();
            m_ButtonGroup.add(m_AnyButton);
            m_ButtonGroup.add(m_SelectedButton);
            m_AnyButton.addActionListener(this);
            m_SelectedButton.addActionListener(this);
            
            m_SelectedValues = new JTextField();
            m_SelectedValues.setName("selected-field");
            // Only the width is fixed; the height keeps the field's default preferred height.
            m_SelectedValues.setPreferredSize(new Dimension(150, m_SelectedValues.getPreferredSize().height));
            
            m_ContentPanel.add(m_AnyButton);
            m_ContentPanel.add(m_SelectedButton);                       
            m_ContentPanel.add(m_SelectedValues);
            
            ArchLayout layout = (ArchLayout)m_ContentPanel.getLayout();                        
            // "any" anchors the top-left corner; subclass options chain downward from
            // "selected-button".
            layout.stickLeft("any-button");
            layout.stickTop("any-button");
            layout.alignBelow("selected-button", "any-button", 10);            
            layout.putRight("selected-field", "selected-button", true, 5);
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
           // Runs for every radio button in the group, subclass options included, since all of
           // them register this dialog as listener; subclasses call this first and then toggle
           // their own combos.
           if (m_SelectedButton.isSelected()) {
               m_SelectedValues.setEnabled(true);
           } else {
               m_SelectedValues.setEnabled(false);
           }
        }
        
        /**
         * Stores "*", the trimmed text, or null when neither button is selected, then closes the
         * picker; the editor reads the value afterwards through getSelectedValue.
         */
        public void ok() { 
            if (m_AnyButton.isSelected()) {
                setSelectedValue("*");
            } else if (m_SelectedButton.isSelected()) {
                setSelectedValue(m_SelectedValues.getText().trim());
            } else {
                setSelectedValue(null);
            }
            
            dispose();
        }
        
        protected JTextField m_SelectedValues;
        protected JRadioButton m_AnyButton;
        protected JRadioButton m_SelectedButton;
        protected ButtonGroup m_ButtonGroup;                     
    }   
        
    /**
     * Translates a parser message: first an exact match on a known message, then a known message
     * the text starts with, else the text unchanged. Example: a message beginning with "Hour
     * values must be between 0 and 23" followed by more text still maps to HOUR_OUT_OF_RANGE.
     */
    private static String getI18NErrorMsg(String errMsg)
    {
        if (errMsg == null) {
            return null;
        }
        
        String i18nMsg = CRON_ERR_MSGS.getProperty(errMsg);
        
        if (i18nMsg != null) {
            return I18N.CHOREOGRAPHER.getString(i18nMsg);
        }
        
        // Hashtable key order is unspecified, but no current key is a prefix of another, so at
        // most one key can match a given message.
        Enumeration<?> allKnownMsgs = CRON_ERR_MSGS.keys();
        
        while (allKnownMsgs.hasMoreElements()) {
            String msg = (String)allKnownMsgs.nextElement();
            if (errMsg.startsWith(msg)) {
                return I18N.CHOREOGRAPHER.getString(CRON_ERR_MSGS.getProperty(msg));
            }
        }
        
        /* 
         * None of the error messages starts with this string, so return 
         * errMsg as-is.
         */
        return errMsg;
    }
    
    /**
     * Maps English parser messages to resource keys; several messages can share a key, e.g. both
     * character messages map to INVALID_CHARACTER.
     */
    private static final Properties CRON_ERR_MSGS;
    
    static
    {
        
        CRON_ERR_MSGS = new Properties();
        
        // Keys must match the parser's text character for character, spelling included, or the
        // lookup falls through to the raw message.
        CRON_ERR_MSGS.put("'?' can only be specfied for Day-of-Month or Day-of-Week", 
            "CronEditor.Error.QUESTION_MARK_NOT_ALLOWED");
        CRON_ERR_MSGS.put("'?' can only be specfied for Day-of-Month -OR- Day-of-Week", 
            "CronEditor.Error.QUESTION_MARK_NOT_ALLOWED");
        CRON_ERR_MSGS.put("'/' must be followed by an integer", 
            "CronEditor.Error.INT_AFTER_SLASH");
        CRON_ERR_MSGS.put("A numeric value between 1 and 5 must follow the '#' option",
            "CronEditor.Error.INT_AFTER_HASH");
        CRON_ERR_MSGS.put("Minute and Second values must be between 0 and 59", 
            "CronEditor.Error.SECOND_OUT_OF_RANGE");
        CRON_ERR_MSGS.put("Hour values must be between 0 and 23", 
            "CronEditor.Error.HOUR_OUT_OF_RANGE");
        CRON_ERR_MSGS.put("Day of month values must be between 1 and 31", 
            "CronEditor.Error.DAY_OUT_OF_RANGE");
        CRON_ERR_MSGS.put("Month values must be between 1 and 12", 
            "CronEditor.Error.MONTH_OUT_OF_RANGE");
        CRON_ERR_MSGS.put("Day-of-Week values must be between 1 and 7", 
            "CronEditor.Error.WEEKDAY_OUT_OF_RANGE");
        CRON_ERR_MSGS.put("Support for specifying both a day-of-week AND a day-of-month parameter is not implemented", 
            "CronEditor.Error.DONT_SUPPORT_BOTH_DAY_OF_MONTH_AND_WEEK");
        CRON_ERR_MSGS.put("Illegal cron expression format", 
            "CronEditor.Error.INVALID_CRON_FIELD");
        CRON_ERR_MSGS.put("Illegal characters for this position", 
            "CronEditor.Error.INVALID_CHARACTER");
        CRON_ERR_MSGS.put("Unexpected character", 
            "CronEditor.Error.INVALID_CHARACTER");
        CRON_ERR_MSGS.put("'L' option is not valid here", 
            "CronEditor.Error.L_NOT_ALLOWED_HERE");  
        CRON_ERR_MSGS.put("'W' option is not valid here",
            "CronEditor.Error.W_NOT_ALLOWED_HERE"); 
        CRON_ERR_MSGS.put("'#' option is not valid here", 
            "CronEditor.Error.HASH_NOT_ALLOWED_HERE");  
        
    }
}
