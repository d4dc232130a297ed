/*
 * Shows the 31 days of a month as selectable items in a 5-by-7 panel and converts between the
 * panel's string selections and the calendar's DayOfMonth list. The page always counts as
 * complete, and its dirty state is whatever the panel reports.
 */
package com.alvator.chore.wizard.calendar;

import com.alvator.chore.model.Calendar;
import com.alvator.chore.model.DayOfMonth;
import com.alvator.chore.ui.I18N;
import com.alvator.ui.ItemSelectionPanel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MonthlyPage
    extends WizardPage
{
    public static final String NAME = "CalendarWizard.MonthlyPage";
    
    private ItemSelectionPanel m_SelectionPanel;

    public MonthlyPage()
    {
        super(NAME, "<dynamic>");
        I18N.CHOREOGRAPHER_MAP.injectObject(null, this, NAME);
    }

    @Override
    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);

        m_SelectionPanel = new ItemSelectionPanel(m_Days, 5, 7, true);
        m_Component.add(m_SelectionPanel);
        
        Calendar cal = ((CalendarWizard)wizard).getCalendar();
        if (cal != null)
            loadSelectedDays(cal);
    }

    public boolean isPageComplete()
    {
        return true;
    }

    /**
     * Day numbers become the same strings used in m_Days, e.g. 5 becomes "5", so the panel can
     * match them.
     */
    private void loadSelectedDays(Calendar cal)
    {
        List<DayOfMonth> list = cal.getMonthlyCalendarList();
        Set<String> selectedDays = new HashSet<String>();
        for (int i = 0; i < list.size(); i++)
        {
            selectedDays.add(String.valueOf(list.get(i).getValue()));
        }
        m_SelectionPanel.initSelectedItems(selectedDays);
    }

    public List<DayOfMonth> getSelectedDays()
    {
        List<DayOfMonth> result = new ArrayList<DayOfMonth>();
        Set<String> selectedDays = m_SelectionPanel.getSelectedItems();
        // Walking m_Days instead of the selection set returns days in ascending order, e.g.
        // selections {"15", "3"} give day 3 and then day 15.
        for (int i = 0; i < m_Days.size(); i++)
        {
            if (selectedDays.contains(m_Days.get(i)))
            {
                DayOfMonth day = new DayOfMonth();
                day.setValue(Integer.valueOf(m_Days.get(i)));
                result.add(day);
            }
        }
        return result;
    }

    public boolean isDirty()
    {
        return m_SelectionPanel.isDirty();
    }

    /**
     * Holds the labels "1" to "31", shared by all instances and filled by the static block when
     * the class loads, before any page uses them.
     */
    private static ArrayList<String> m_Days = new ArrayList<String>();
    static
    {
        for (int i = 1; i <= 31; i++)
            m_Days.add(String.valueOf(i));
    }
}
