/*
 * Builds the first calendar wizard page: a required, unique calendar name and five checkboxes that
 * choose which schedule pages follow. The controls are built in setWizard because they need the
 * wizard and its current calendar. An existing calendar fills in the name and ticks each option it
 * has entries for. Each checkbox change re-links the wizard's page chain, and getNextPage and
 * canFlipToNextPage read the same ordered list from getSelectedOptions. Name and option edits set
 * a flag read through isDirty.
 */
package com.alvator.chore.wizard.calendar;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.chore.model.Calendar;
import com.alvator.chore.ui.ChoreographerAction;
import com.alvator.chore.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The initial wizard page.
 * <ul>
 *     <li>Allows the user to select one or more configuration page steps from the 
 *     currently supported options.</li>
 *     
 *     <li>Dynamically configures the actual configuration pages that will appear 
 *     in the the calendar wizard sequence.</li>
 * </ul>
 */
public class CalendarNamePage extends RelativeLayoutWizardPage
{
    /**
     * The page name, also used as resource key prefix and icon key.
     */
    public static final String NAME = "CalendarWizard.CalendarNamePage";

    public CalendarNamePage()
    {
        super(NAME, "<dynamic>");
        I18N.CHOREOGRAPHER_MAP.injectObject(null, this, NAME);
        // Starts not dirty; only nameEdited and optionChanged set the flag.
        m_IsDirty = false;
    }

    public void setWizard(IWizard wizard)
    {
        // The superclass call comes first so m_Wizard is set before the code below uses it.
        super.setWizard(wizard);

        // add GUI controls

        ArchLayout pageLayout = new ArchLayout();
        m_Component.setLayout(pageLayout);
        m_Component.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // The names given here are the ones the ArchLayout constraints below refer to, along with
        // icon and checkboxes from the two helpers.
        JLabel label = SwingFactory.newLabel("name-label");
        m_Name = SwingFactory.newTextField("name");

        m_Component.add(label);
        m_Component.add(m_Name);

        addCalendarPicture();
        addOptionList();

        pageLayout.stickTop("name");
        pageLayout.stickLeft("name-label");
        pageLayout.vCenter("name-label", "name");
        pageLayout.putRight("name", "name-label", 10);
        pageLayout.stickRight("name");
        pageLayout.stickLeft("icon", 30);
        pageLayout.putBelow("icon", "name-label", 30);
        pageLayout.putRight("checkboxes", "icon", true, 5);

        // initialize the display by plugging in the current calendar
        Calendar cal = ((CalendarWizard) m_Wizard).getCalendar();
        // With no calendar, the name stays empty, no option is ticked and the page chain is left
        // as it was.
        if (cal != null)
        {
            // Text and ticks are set before any listener is attached, so loading a calendar does
            // not call nameEdited or optionChanged and the page starts not dirty.
            m_Name.setText(CalendarWizard.getName(cal));
            loadSelectedOptions(cal);
            // optionChanged is not wired yet, so the chain for the loaded options is built here
            // directly.
            arrangeWiardPages(getSelectedOptions());
        }

        // set listeners after this class initializes on itself
        m_Name.getDocument().addDocumentListener(new CodeBlock(this,
                                                        "nameEdited"));
        m_Name.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));

        // One listener is shared by all five checkboxes, so every tick or untick runs
        // optionChanged.
        m_Option = new CodeBlock(this, "optionChanged");
        m_Daily.addActionListener(m_Option);
        m_Weekly.addActionListener(m_Option);
        m_Monthly.addActionListener(m_Option);
        m_SpecificDates.addActionListener(m_Option);
        m_CronPage.addActionListener(m_Option);
     
        I18N.CHOREOGRAPHER_MAP.injectComponents(NAME + ".", m_Component);
    }

    public IWizardPage getNextPage()
    {
        // The first selected option in the fixed order daily, weekly, monthly, specific dates,
        // cron; with nothing selected there is no next page.
        List<String> options = getSelectedOptions();
        if (options.size() == 0)
        {
            return null;
        }
        return m_Wizard.getPage(options.get(0));
    }

    public boolean canFlipToNextPage()
    {
        // Calls isPageComplete, so each call also refreshes the page's error message.
        return isPageComplete() && getSelectedOptions().size() > 0;
    }

    public boolean isPageComplete()
    {
        boolean ok = true;
        // Cleared first so a corrected name removes the old message; at most one of the two errors
        // is then set.
        setError(null);

        String name = m_Name.getText();
        if (StringUtil.isEmpty(name))
        {
            setError(I18N.CHOREOGRAPHER.getString("CalendarWizard.CalendarNamePage.WARNING.NAME_REQUIRED"));
            ok = false;
        }
        else if (!isUnique(name))
        {
            setError(I18N.CHOREOGRAPHER.getString("CalendarWizard.CalendarNamePage.WARNING.NAME_DUPLICATED"));
            ok = false;
        }
        // Runs on success too, so the container shows the cleared or the new error.
        m_Wizard.getContainer().updateMessage();
        return ok;
    }

    public String getCalendarName()
    {
        return m_Name.getText();
    }

    public void nameEdited()
    {
        m_IsDirty = true;
    }

    public void optionChanged()
    {
        IWizardContainer container = m_Wizard.getContainer();
        // Buttons are updated only when a container exists; the chain and the dirty flag are
        // updated either way.
        if (container != null)
        {
            container.updateButtons();
        }
        arrangeWiardPages(getSelectedOptions());
        m_IsDirty = true;
    }

    public boolean isDirty()
    {
        return m_IsDirty;
    }

    public List<String> getSelectedOptions()
    {
        // The order is the fixed checkbox order, not the order of clicks; each string must match a
        // page name the wizard knows, since pages are looked up by it.
        ArrayList<String> selections = new ArrayList<String>();

        if (m_Daily.isSelected())
        {
            selections.add("CalendarWizard.DailyPage");
        }
        if (m_Weekly.isSelected())
        {
            selections.add("CalendarWizard.WeeklyPage");
        }
        if (m_Monthly.isSelected())
        {
            selections.add("CalendarWizard.MonthlyPage");
        }
        if (m_SpecificDates.isSelected())
        {
            selections.add("CalendarWizard.SpecificDatesPage");
        }
        if (m_CronPage.isSelected())
        {
            selections.add("CalendarWizard.CronPage");
        }

        return selections;
    }

    private boolean isUnique(String name)
    {
        CalendarWizard wiz = (CalendarWizard) m_Wizard;
        // The cast requires this page to belong to a CalendarWizard.
        return wiz.isUnique(name);
    }

    private void loadSelectedOptions(Calendar cal)
    {
        // Options are only ever ticked here, never cleared; each is ticked when the calendar has
        // at least one entry of that kind.
        if (cal.getDailyCalendarCount() > 0)
        {
            m_Daily.setSelected(true);
        }

        if (cal.getWeeklyCalendarCount() > 0)
        {
            m_Weekly.setSelected(true);
        }

        if (cal.getMonthlyCalendarCount() > 0)
        {
            m_Monthly.setSelected(true);
        }

        if (cal.getSpecificDatesCount() > 0)
        {
            m_SpecificDates.setSelected(true);
        }

        if (cal.getCronExpressionsCount() > 0)
        {
            m_CronPage.setSelected(true);
        }
    }

    /**
     * Adds the panel with the page option checkboxes.
     */
    private void addOptionList()
    {
        ArchLayout checkLayout = new ArchLayout();

        JPanel checkPanel = new JPanel(checkLayout);
        checkPanel.setName("checkboxes");
        checkPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));

        m_Daily = new JCheckBox(I18N.CHOREOGRAPHER.getString("CalendarWizard.DailyPage.message"));
        m_Daily.setName("daily");

        m_Weekly = new JCheckBox(I18N.CHOREOGRAPHER.getString("CalendarWizard.WeeklyPage.message"));
        m_Weekly.setName("weekly");

        m_Monthly = new JCheckBox(I18N.CHOREOGRAPHER.getString("CalendarWizard.MonthlyPage.message"));
        m_Monthly.setName("monthly");

        m_SpecificDates = new JCheckBox (I18N.CHOREOGRAPHER.getString ("CalendarWizard.SpecificDatesPage.message"));

        m_SpecificDates.setName("specific");

        m_CronPage = new JCheckBox (I18N.CHOREOGRAPHER.getString("CalendarWizard.CronPage.message"));

        m_CronPage.setName("cron");

        checkPanel.add(m_Daily);
        checkPanel.add(m_Weekly);
        checkPanel.add(m_Monthly);
        checkPanel.add(m_SpecificDates);
        checkPanel.add(m_CronPage);

        checkLayout.stickTop("daily");
        checkLayout.stickLeft("daily");
        checkLayout.stickLeft("weekly");
        checkLayout.putBelow("weekly", "daily", 5);
        checkLayout.stickLeft("monthly");
        checkLayout.putBelow("monthly", "weekly", 5);
        checkLayout.stickLeft("specific");
        checkLayout.putBelow("specific", "monthly", 5);
        checkLayout.stickLeft("cron");
        checkLayout.putBelow("cron", "specific", 5);

        m_Component.add(checkPanel);
    }

    private void addCalendarPicture()
    {
        JLabel pictureLabel = new JLabel();
        pictureLabel.setName("icon");

        pictureLabel.setIcon(ChoreographerAction.getIcon(NAME));
        m_Component.add(pictureLabel);
    }

    /**
     * Chains the selected option pages after this page, in selection order.
     */
    private void arrangeWiardPages(java.util.List<String> options)
    {
        // With no options the old chain is kept; getNextPage and canFlipToNextPage still block
        // moving on.
        if (options.size() == 0)
        {
            return;
        }

        WizardPage current = this;
        WizardPage next = null;

        String option = null;
        // Each page is pointed to the next selected one; with weekly and cron selected the chain
        // is this page, then WeeklyPage, then CronPage.
        for (int i = 0; i < options.size(); i++)
        {
            option = options.get(i);
            next = (WizardPage) m_Wizard.getPage(option);
            current.setNextPage(next.getName());
            current = next;
        }
        // The last selected page is ended with null, so no link left from an earlier selection
        // follows it.
        current.setNextPage(null);
    }

    private JTextField m_Name;
    private JCheckBox  m_Daily;
    private JCheckBox  m_Weekly;
    private JCheckBox  m_Monthly;
    private JCheckBox  m_SpecificDates;
    private JCheckBox  m_CronPage;
    private CodeBlock m_Option;
    private boolean m_IsDirty;
}
