package com.alvator.chore.wizard.trigger;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.model.CronTrigger;
import com.alvator.chore.model.TimedTrigger;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.util.CronUtil;
import com.alvator.i18n.I18NComboBox;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Allows the user to choose a trigger's schedule from among several
 * general forms.
 *
 */
public class SchedulerOptionPage extends WizardPage {
    public static final String NAME = "TriggerWizard.SchedulerOptionPage";

    // names of the 6 OPTIONS in the model
    private static final String CRON = "cron";
    private static final String INTERVAL = "interval";
    private static final String MONTHLY = "monthly";
    private static final String WEEKLY = "weekly";
    private static final String DAILY = "daily";
    private static final String ONCE = "once";

    // m_Options: the combo box that holds OPTIONS
    private I18NComboBox m_Options;

    // for displaying the chosen types of schedules (DAILY, etc) and
    // parameters for each
    private RunOncePanel m_RunOncePanel;
    private DailyPanel m_RunDailyPanel;
    private WeeklyPanel m_RunWeeklyPanel;
    private MonthlyPanel m_RunMonthlyPanel;
    private IntervalPanel m_IntervalPanel;
    private CronPanel m_CronPanel;

    // m_ConfigPanelMap: maps names of repeating types (DAILY, WEEKLY, etc)
    // to their corresponding panels
    private HashMap<String, JPanel> m_ConfigPanelMap;

    // m_MisfirePage: the misfire page, told when the schedule type changes
    private TriggerMisfirePage m_MisfirePage;

    /**
     * Default constructor.
     */
    public SchedulerOptionPage() {
        // "<dynamic>" is only a placeholder; getNextPage picks the real next page from the
        // selected option.
        super(NAME, "<dynamic>");

        I18N.CHOREOGRAPHER_MAP.injectObject(null, this, NAME);
    }

    /**
     * @see com.alvator.ui.wizard.WizardPage#setWizard(com.alvator.ui.wizard.IWizard)
     */
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        ArchLayout pageLayout = new ArchLayout();
        m_Component.setLayout(pageLayout);
        m_Component.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        // Create model of possible schedule types
        final String[] optionId = {
            ONCE,
            DAILY,
            WEEKLY,
            MONTHLY,
            INTERVAL,
            CRON
        };

        // Must stay in step with optionId, one entry per id in the same order. That order is the
        // combo box order.
        final String[] optionName = {
            "TriggerWizard.SchedulerOptionPage.RUN_ONCE",
            "TriggerWizard.SchedulerOptionPage.DAILY",
            "TriggerWizard.SchedulerOptionPage.WEEKLY",
            "TriggerWizard.SchedulerOptionPage.MONTHLY",
            "TriggerWizard.SchedulerOptionPage.REGULAR_INTERVAL",
            "TriggerWizard.SchedulerOptionPage.CRON"
        };

        m_Options = new I18NComboBox(
            I18NComboBox.buildModel(optionId, I18N.CHOREOGRAPHER, optionName));
        m_Options.setName("options");
        m_Options.addPopupMenuListener(new OptionMenuListener());

        // Create specific schedule panels with their parameter components
        m_RunOncePanel = new RunOncePanel("run-once-panel", this);
        m_RunDailyPanel = new DailyPanel("run-daily-panel", this);
        m_RunWeeklyPanel = new WeeklyPanel("run-weekly-panel", this);
        m_RunMonthlyPanel = new MonthlyPanel("run-monthly-panel", this);
        m_IntervalPanel = new IntervalPanel("interval-panel", this);
        m_CronPanel = new CronPanel("cron-panel", this);

        // Create mapping to help swap in the correct schedule panel
        m_ConfigPanelMap = new HashMap<String, JPanel>();
        // Every option id must be a key. Callers cast the lookup result straight to SchedulePanel
        // and do not check for null.
        m_ConfigPanelMap.put(ONCE, m_RunOncePanel);
        m_ConfigPanelMap.put(DAILY, m_RunDailyPanel);
        m_ConfigPanelMap.put(WEEKLY, m_RunWeeklyPanel);
        m_ConfigPanelMap.put(MONTHLY, m_RunMonthlyPanel);
        m_ConfigPanelMap.put(INTERVAL, m_IntervalPanel);
        m_ConfigPanelMap.put(CRON, m_CronPanel);

        // Lay everything out
        m_Component.add(m_Options);
        m_Component.add(m_RunOncePanel);
        m_Component.add(m_RunDailyPanel);
        m_Component.add(m_RunWeeklyPanel);
        m_Component.add(m_RunMonthlyPanel);
        m_Component.add(m_IntervalPanel);
        m_Component.add(m_CronPanel);

        pageLayout.stickTop("options");
        pageLayout.hCenter("options");

        // All six panels sit at the same place; scheduleOptionChanged keeps exactly one of them
        // visible.
        pageLayout.putBelow("run-once-panel", "options", 10);
        pageLayout.hCenter("run-once-panel");

        pageLayout.putBelow("run-daily-panel", "options", 10);
        pageLayout.hCenter("run-daily-panel");

        pageLayout.putBelow("run-weekly-panel", "options", 10);
        pageLayout.hCenter("run-weekly-panel");

        pageLayout.putBelow("run-monthly-panel", "options", 10);
        pageLayout.hCenter("run-monthly-panel");

        pageLayout.putBelow("interval-panel", "options", 10);
        pageLayout.hCenter("interval-panel");

        pageLayout.putBelow("cron-panel", "options", 10);
        pageLayout.hCenter("cron-panel");



        // Create listeners to show the selected panel
        m_Options.addActionListener(
            new CodeBlock(this, "scheduleOptionChanged"));
        m_Options.addActionListener(new FieldWatcher(wizard));

        // The wizard must be a TriggerWizard. A null trigger means a new trigger is being created,
        // and it defaults to DAILY.
        Trigger trigger = ((TriggerWizard)wizard).getTrigger();

        // Pick up trigger data if there is any and show corresponding panel
        if (trigger != null) {
            loadSelectedOption(trigger);
        } else {
            m_Options.setSelectedId(DAILY);
        }
    }

    /**
     * Show the appropriate panel, given the trigger type.
     * @param trigger occurring at this trigger's scheduled times
     */
    private void loadSelectedOption(Trigger trigger) {
        // Update the combo box and the page accordingly
        String type = getScheduleType(trigger);
        // A selection change can run scheduleOptionChanged, which uses m_MisfirePage, so
        // setMisfirePage has to be called first.
        m_Options.setSelectedId(type);
        ((SchedulePanel)m_ConfigPanelMap.get(type)).updateContent(trigger);
    }

    /**
     * @param trigger the trigger to examine
     * @return the trigger types of the trigger
     */
    private String getScheduleType(Trigger trigger) {
        // Timed triggers are interval triggers
        if(trigger.getTriggerType() instanceof TimedTrigger) {
            return INTERVAL;
        }

        // If it is a cron expression, then try to parse what kind of event
        // this is (monthly, etc)
        CronTrigger cronTrigger = (CronTrigger)trigger.getTriggerType();
        CronUtil cronUtil = null;
        try {
            cronUtil = CronUtil.parseCronTrigger(cronTrigger);
        }catch(ParseException e) {
            m_Logger.log(Level.WARN, "Failed to parse trigger '" +
                trigger.getFileObject().getName() + "'.", e);
        }

        // Return the type that is recognized, or CRON type by default
        if(cronUtil == null) {
            // An expression that cannot be parsed still opens in the raw cron panel, so it stays
            // editable.
            return CRON;
        }
        // The first match wins, so the order of these checks decides which panel shows an
        // expression that fits several patterns.
        if(cronUtil.isOneTimeEvent()) {
            return ONCE;
        }
        if(cronUtil.isDailyEvent()) {
            return DAILY;
        }
        if(cronUtil.isWeeklyEvent()) {
            return WEEKLY;
        }
        if(cronUtil.isMonthlyEvent()) {
            return MONTHLY;
        }

        return CRON;
    }

    /**
     * Show the configuration panel for the new selection.
     */
    public void scheduleOptionChanged() {
        String currentOption = m_Options.getSelectedId();
        JPanel configPanel =
            m_ConfigPanelMap.get(currentOption);

        // Show requested panel
        configPanel.setVisible(true);

        // Hide all other panels
        Iterator<JPanel> iter = m_ConfigPanelMap.values().iterator();
        while(iter.hasNext()) {
            JPanel invisible = iter.next();
            if(invisible != configPanel) {
                invisible.setVisible(false);
            }
        }

        // Enable/disable the ability to specify a repeat count
        if(isCronTrigger()) {
            m_MisfirePage.hideRepeatCountOption();
        }else {
            m_MisfirePage.showRepeatCountOption();
        }
    }

    /**
     * @see com.alvator.ui.wizard.WizardPage#canFlipToNextPage()
     */
    public boolean canFlipToNextPage() {
        // The completeness check runs first, and it also refreshes the wizard's message.
        return isPageComplete() && getNextPage() != null;
    }

    /**
     * @see com.alvator.ui.wizard.WizardPage#isPageComplete()
     */
    public boolean isPageComplete() {
        // Clear any old error messages
        setError(null);

        // Delegate validity check to current panel
        boolean ok = ((SchedulePanel)m_ConfigPanelMap.get(
            m_Options.getSelectedId())).isPanelComplete();

        // Refreshes the message after setError(null) so an old error does not stay on screen.
        m_Wizard.getContainer().updateMessage();
        return ok;
    }

    /**
     * @see com.alvator.ui.wizard.WizardPage#getNextPage()
     */
    public IWizardPage getNextPage() {
        // If any repeating pattern is specified, then lifespan page has to
        // come next. Otherwise, just go on to the misfire page.
        if(m_Options.getSelectedId().equals(ONCE)) {
            return m_Wizard.getPage("TriggerWizard.TriggerMisfirePage");
        }else {
            return m_Wizard.getPage("TriggerWizard.LifeSpanPage");
        }
    }

    /**
     * Update the provided trigger with the newly modified settings.
     * @param trigger the trigger to finalize scheduling attributes for
     */
    public void performFinish(Trigger trigger) {
        // Delegate to the right schedule panel
        ((SchedulePanel)m_ConfigPanelMap.get(m_Options.getSelectedId())).
            performFinish(trigger);
    }

    /**
     * @return true if the user has specified a CRON-based trigger
     */
    public boolean isCronTrigger() {
        return !INTERVAL.equals(m_Options.getSelectedId());
    }

    /**
     * @param misfirePage the misfire page to notify of schedule type changes
     */
    public void setMisfirePage(TriggerMisfirePage misfirePage) {
        m_MisfirePage = misfirePage;
    }

    private Logger m_Logger = Logger.getLogger(SchedulerOptionPage.class);

    /**
     * Hides the calendar popup of the run-once panel when the options
     * popup menu closes.
     */
    private class OptionMenuListener implements PopupMenuListener {
        /**
         * @see javax.swing.event.PopupMenuListener#
         * popupMenuCanceled(javax.swing.event.PopupMenuEvent)
         */
        public void popupMenuCanceled(PopupMenuEvent e) {
        }

        /**
         * @see javax.swing.event.PopupMenuListener#
         * popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
         */
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            if(m_RunDailyPanel != null) {
                m_RunOncePanel.hideCalendarPopup();
            }
        }

        /**
         * @see javax.swing.event.PopupMenuListener#
         * popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }
    }
}
