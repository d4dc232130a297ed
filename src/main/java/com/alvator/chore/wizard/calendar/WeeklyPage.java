package com.alvator.chore.wizard.calendar;

import com.alvator.chore.model.Calendar;
import com.alvator.chore.model.DayOfWeek;
import com.alvator.chore.ui.I18N;
import com.alvator.ui.ItemSelectionPanel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A page of the {@code CalendarWizard} that lets the user choose the days of the week of a calendar.
 */
public class WeeklyPage extends WizardPage
{
    public static final String NAME = "CalendarWizard.WeeklyPage";

    /**
     * Creates an instance of {@code WeeklyPage}.
     */
    public WeeklyPage()
    {
        super(NAME, "<dynamic>");
        I18N.CHOREOGRAPHER_MAP.injectObject(null, this, NAME);
    }

    /**
     * Called by the wizard showing this page to set itself with the wizard, then all user interface components of this
     * page are built.
     * 
     * @param wizard
     *            the wizard showing this page.
     */
    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);

        // The panel is created here, not in the constructor, so getSelectedDays and isDirty must
        // not be called before setWizard.
        m_SelectionPanel = new ItemSelectionPanel(m_WeekdayNames, 2, 5, true);

        m_Component.add(m_SelectionPanel);

        // The wizard must be a CalendarWizard. A null calendar leaves every day unselected.
        Calendar cal = ((CalendarWizard) wizard).getCalendar();
        if (cal != null)
        {
            loadSelectedDays(cal);
        }
    }

    /**
     * Maps each stored day constant to its localized name through the shared index. Unknown
     * constants are logged and skipped, so one bad entry does not block the others.
     */
    private void loadSelectedDays(Calendar cal)
    {
        List<DayOfWeek> list = cal.getWeeklyCalendarList();
        Set<String> selectedDays = new HashSet<String>();
        String dayConstant = null;
        for (int i = 0; i < list.size(); i++)
        {
            dayConstant = list.get(i).getValue();
            int index = m_WeekdayConstants.indexOf(dayConstant);
            if (index >= 0)
            {
                selectedDays.add(m_WeekdayNames.get(index));
            }
            else
            {
                m_Logger.warn("Unsupported day of week constant '" + dayConstant + "'.");
            }
        }
        m_SelectionPanel.initSelectedItems(selectedDays);
    }

    /**
     * User can always leave this page.
     * 
     * @return true
     */
    public boolean isPageComplete()
    {
        return true;
    }

    /**
     * Returns the days selected by the user.
     * 
     * @return the days selected by the user.
     */
    public java.util.List<DayOfWeek> getSelectedDays()
    {
        java.util.List<DayOfWeek> result = new ArrayList<DayOfWeek>();
        Set<String> selectedDays = m_SelectionPanel.getSelectedItems();
        // Walks the names in list order, so the result always runs Sunday to Saturday whatever
        // order the user clicked. An empty selection gives an empty list.
        for (int i = 0; i < m_WeekdayNames.size(); i++)
        {
            if (selectedDays.contains(m_WeekdayNames.get(i)))
            {
                DayOfWeek day = new DayOfWeek();
                day.setValue(m_WeekdayConstants.get(i));
                result.add(day);
            }
        }
        return result;
    }

    /**
     * Returns true if user has changed the selection.
     * 
     * @return true if user has changed the selection.
     */
    public boolean isDirty()
    {
        return m_SelectionPanel.isDirty();
    }

    private static final Logger m_Logger = Logger.getLogger(WeeklyPage.class);

    /**
     * These are parallel lists: the name at index i belongs to the constant at index i, e.g. index
     * 1 is Monday in both. The names are looked up once, at class load.
     */
    private static List<String> m_WeekdayNames = new ArrayList<String>();
    private static List<String> m_WeekdayConstants;

    static
    {
        m_WeekdayNames.add(I18N.CHOREOGRAPHER.getString(NAME + ".SUNDAY"));
        m_WeekdayNames.add(I18N.CHOREOGRAPHER.getString(NAME + ".MONDAY"));
        m_WeekdayNames.add(I18N.CHOREOGRAPHER.getString(NAME + ".TUESDAY"));
        m_WeekdayNames.add(I18N.CHOREOGRAPHER.getString(NAME + ".WEDNESDAY"));
        m_WeekdayNames.add(I18N.CHOREOGRAPHER.getString(NAME + ".THURSDAY"));
        m_WeekdayNames.add(I18N.CHOREOGRAPHER.getString(NAME + ".FRIDAY"));
        m_WeekdayNames.add(I18N.CHOREOGRAPHER.getString(NAME + ".SATURDAY"));

        m_WeekdayConstants = new ArrayList<String>();
        m_WeekdayConstants.add("Sunday");
        m_WeekdayConstants.add("Monday");
        m_WeekdayConstants.add("Tuesday");
        m_WeekdayConstants.add("Wednesday");
        m_WeekdayConstants.add("Thursday");
        m_WeekdayConstants.add("Friday");
        m_WeekdayConstants.add("Saturday");
    }

    private ItemSelectionPanel m_SelectionPanel;
}
