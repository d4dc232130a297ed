/*
 * A schedule panel for a trigger that fires once, adding a date chooser to the time fields handled
 * by DailyPanel. updateContent reads the day, month and year strings of the trigger's CronTrigger
 * into the chooser. performFinish writes the chosen date back into the same cron fields.
 * isPanelComplete adds a non-null date to the superclass check. addComponents creates the chooser,
 * and layoutComponents places it by component name beside the time fields.
 */
package com.alvator.chore.wizard.trigger;

import com.alvator.chore.model.CronTrigger;
import com.alvator.chore.model.Timestamp;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.I18NCalendar;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;
import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * Panel for giving the one-time run parameters of a trigger.
 *
 */
public class RunOncePanel extends DailyPanel {
    // m_Date: date (day of month, month, year) to fire trigger
    private MyJDateChooser m_Date;
    private static final long serialVersionUID = 8744753827541697814L;

    public RunOncePanel(String name, WizardPage wizard) {
        super(name, wizard);
    }

    public void updateContent(Trigger trigger) {
        super.updateContent(trigger);

        // The cast throws ClassCastException if the trigger's type is not a CronTrigger.
        CronTrigger ct = (CronTrigger)trigger.getTriggerType();

        String triggerName = trigger.getFileObject().getName();
        String dayString = ct.getDays();
        String monthString = ct.getMonths();
        String yearString = ct.getYears();

        // If any of the three fields fails the check, the chooser keeps its current date and only
        // a warning is logged.
        if(StringUtil.isPositiveIntegerString(dayString)
            && StringUtil.isPositiveIntegerString(monthString)
            && StringUtil.isPositiveIntegerString(yearString)) {

            // Cron months count from 1 and Calendar months from 0, so cron month 3 becomes 2 here,
            // and performFinish adds the 1 back.
            Timestamp time = new Timestamp(Integer.parseInt(yearString),
                Integer.parseInt(monthString) - 1, Integer.parseInt(dayString));
            m_Date.setDate(time.getDate().getTime());
        }else {
            m_Logger.warn("The trigger '" + triggerName + "' is invalid."
                + "The date field is yyyy-mm-dd: "
                + yearString + "-" + monthString + '-' + dayString);
        }
    }

    public boolean isPanelComplete() {
        // Besides the superclass fields, a date must be chosen.
        return super.isPanelComplete() && m_Date.getDate() != null;
    }

    /**
     * Transform the data into a single CronTrigger expression
     * of the form S M H DD-DOM MM ? Y
     */
    public void performFinish(Trigger trigger) {
        // The superclass runs first to fill its fields; only the date fields are written after it.
        super.performFinish(trigger);

        CronTrigger ct = (CronTrigger)trigger.getTriggerType();
        // Only day, month and year are read, in the default time zone, so the time part of the
        // chosen Date is ignored.
        Calendar cal = Calendar.getInstance();
        cal.setTime(m_Date.getDate());
        ct.setDays(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        // Example: Calendar.MONTH 2 is stored as "3".
        ct.setMonths(String.valueOf(cal.get(Calendar.MONTH) + 1)); // Jan is 0
        // "?" leaves the weekday open, so it does not clash with the fixed day of month.
        ct.setWeekdays("?");
        ct.setYears(String.valueOf(cal.get(Calendar.YEAR)));
    }

    /**
     * The Date chooser popup doesn't disappear itself when the popup menu
     * hides. Call this method to hide the calendar yourself.
     */
    public void hideCalendarPopup() {
        // Guards a call made before addComponents has created the chooser.
        if(m_Date != null) {
            m_Date.hidePopup();
        }
    }


    protected void addComponents() {
        super.addComponents();

        m_Date = new MyJDateChooser();
        m_Date.setName("date");
        // A new trigger starts on today's date.
        m_Date.setDate(new Date());
        // Width is fixed at 110 pixels while the chooser's own height is kept.
        m_Date.setPreferredSize(new Dimension(110, m_Date.getPreferredSize().height));
        add(m_Date);
        I18NCalendar.updateLocaleInfo(m_Date);

        JLabel dateLabel = SwingFactory.newLabel("date-label");
        add(dateLabel);

        FieldWatcher fw = new FieldWatcher(m_WizardPage.getWizard());
        m_Date.addPropertyChangeListener(fw);

        I18N.CHOREOGRAPHER_MAP.injectComponents(
            "TriggerWizard.SchedulerOptionPage.Once.", this);
    }

    protected void layoutComponents() {
        m_Layout.stickTop("fire-time", 40);
        m_Layout.stickLeft("fire-time", 20);

        // "date" and "date-label" are the names set in addComponents; the other names come from
        // the superclass.
        m_Layout.putRight("date", "fire-time", true, 10);
        m_Layout.putRight("hours", "date", true, 10);
        m_Layout.putRight("minutes", "hours", true, 10);
        m_Layout.putRight("seconds", "minutes", true, 10);

        m_Layout.alignAbove("date-label", "date", -5);
        m_Layout.alignAbove("hours-label", "hours", -5);
        m_Layout.alignAbove("minutes-label", "minutes", -5);
        m_Layout.alignAbove("seconds-label", "seconds", -5);
    }

    private static final Logger m_Logger = Logger.getLogger(
        RunOncePanel.class);

    /**
     * Popup a calendar to choose the date from.
     */
    private class MyJDateChooser extends JDateChooser {
        private static final long serialVersionUID = 2484927531377673748L;

        /**
         * Hides the calendar popup if it is showing.
         */
        public void hidePopup() {
            if(popup.isVisible()) {
                // The client property makes Swing report this hide to popup listeners as a cancel.
                popup.putClientProperty("JPopupMenu.firePopupMenuCanceled",
                    Boolean.TRUE);
                popup.setVisible(false);
            }
        }
    }
}
