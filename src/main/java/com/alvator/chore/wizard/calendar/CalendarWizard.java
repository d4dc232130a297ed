/*
 * Drives a multi-page wizard that creates or edits a calendar file. The constructor loads an
 * existing calendar when given a data file, then builds a name page and five category pages, and
 * each page fills itself from getCalendar() while being attached. The options selected on the name
 * page decide which pages canFinish validates and which categories performFinish copies into the
 * calendar or clears. performFinish writes nothing when no page is dirty; otherwise writeCalendar
 * either renames and rewrites the edited file or creates a new file in the folder.
 */
package com.alvator.chore.wizard.calendar;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.Calendar;
import com.alvator.chore.sax.CalendarLoader;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.LicenseUtil;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class CalendarWizard
    extends Wizard
{
    public static final String CALENDAR_EXT = ".cal";

    private CalendarNamePage m_NamePage;
    private DailyPage m_DailyPage;
    private WeeklyPage m_WeeklyPage;
    private MonthlyPage m_MonthlyPage;
    private SpecificDatesPage m_SpecificDatesPage;
    private CronPage m_CronPage;
    
    /**
     * Either the calendar file being edited (a data file) or the folder a new calendar goes into;
     * isUnique and writeCalendar both branch on which it is.
     */
    private FileObject m_File;
    private Calendar m_Calendar;    
    
    public CalendarWizard(FileObject fo)
        throws IOException
    { 
        super(I18N.CHOREOGRAPHER.getString("CalendarWizard.TITLE"));
        m_File = fo;
        // Must run before buildPages, because each page reads getCalendar() in setWizard and would
        // otherwise start empty.
        if (m_File.isData())
            readCalendar();
        buildPages();
        setReadOnlyFlag();
    }

    public FileObject getFile()
    {
        return m_File;
    }
    
    public Calendar getCalendar()
    {
        return m_Calendar;
    }

    /**
     * Strips the extension for display, e.g. "backup.cal" gives "backup"; a name without it comes
     * back unchanged.
     */
    public static String getName(Calendar c)
    {
        String name = c.getFileObject().getName();
        if (name.endsWith(CALENDAR_EXT))
            return name.substring(0, name.length() - CALENDAR_EXT.length());
        else
            return name;
    }
        
    /**
     * The name page is always checked; every other page is checked only when its option is
     * selected. Because && short-circuits, once ret is false the later selected pages are not
     * asked, so their own error messages are not refreshed.
     */
    public boolean canFinish()
    {
        boolean ret = m_NamePage.isPageComplete();
        List<String> options = m_NamePage.getSelectedOptions();
        if (options.contains(DailyPage.NAME))
            ret = ret && m_DailyPage.isPageComplete();
        if (options.contains(WeeklyPage.NAME))
            ret = ret && m_WeeklyPage.isPageComplete();
        if (options.contains(MonthlyPage.NAME))
            ret = ret && m_MonthlyPage.isPageComplete();
        if (options.contains(SpecificDatesPage.NAME))
            ret = ret && m_SpecificDatesPage.isPageComplete();
        if (options.contains(CronPage.NAME))
            ret = ret && m_CronPage.isPageComplete();
        return ret;
    }

    public boolean performFinish()
    {
        if (!isDirty())
            return true;
        if (m_Calendar == null)
            m_Calendar = new Calendar();

        m_Calendar.setName(m_NamePage.getCalendarName());

        // A category whose option is no longer selected is emptied, so deselecting a page removes
        // its old entries from the saved calendar.
        List<String> selections = m_NamePage.getSelectedOptions();
        if (selections.contains(DailyPage.NAME))
            m_Calendar.setDailyCalendarList(m_DailyPage.getDailyIntervals());
        else
            m_Calendar.removeAllDailyCalendars();            
        if (selections.contains(WeeklyPage.NAME))
            m_Calendar.setWeeklyCalendarList(m_WeeklyPage.getSelectedDays());
        else
            m_Calendar.removeAllWeeklyCalendars();            
        if (selections.contains(MonthlyPage.NAME))
            m_Calendar.setMonthlyCalendarList(m_MonthlyPage.getSelectedDays());
        else
            m_Calendar.removeAllMonthlyCalendars();            
        if (selections.contains(SpecificDatesPage.NAME))
            m_Calendar.setSpecificDatesList(m_SpecificDatesPage.getSelectedDays());
        else
            m_Calendar.removeAllSpecificDatess();            
        if (selections.contains(CronPage.NAME))
            m_Calendar.setCronExpressionsList(m_CronPage.getCronExpressions());
        else
            m_Calendar.removeAllCronExpressionss();  
          
        // The extension is appended only when missing, e.g. "work" becomes "work.cal" and
        // "work.cal" stays as it is.
        String name = m_Calendar.getName();
        if (!name.endsWith(CALENDAR_EXT))
            name += CALENDAR_EXT;
        m_Calendar.setFileObject(null); // set again once written: a failed save keeps the wizard open
        writeCalendar(m_Calendar, name);
        
        // writeCalendar reports its own IOException and does not rethrow, so a failed write shows
        // up here only as a missing file object.
        return m_Calendar.getFileObject() != null;
    }

    protected void readCalendar()
    throws IOException
    {
        m_Calendar = CalendarLoader.readCalendar(m_File);
    }

    /**
     * Appends the extension the same way performFinish does, then looks the name up in the folder
     * that would hold the file. Finding the edited file itself counts as unique, so a calendar can
     * keep its current name.
     */
    public boolean isUnique(String name)
    {
        if (!name.endsWith(CALENDAR_EXT))
            name += CALENDAR_EXT;
        FileObject fo = getFile();
        FileObject parent = fo.isFolder() ? fo : fo.getParent();
        FileObject child = parent.getChild(name);
        return (child == null || child == fo);
    }

    public void writeCalendar(Calendar t, String name)
    {
        if (m_File.isData())
        {
            try
            {
                // Renames only when the name changed; the lock is released in finally even if the
                // rename throws, and the content is then written into the same file object.
                if (!m_File.getName().equals(name))
                {
                    FileLock lock = m_File.lock();
                    try
                    {
                        m_File.rename(lock, name);
                    }
                    finally
                    {
                        lock.releaseLock();
                    }
                }
                CalendarLoader.writeCalendar(t, m_File);
            }
            catch (IOException ex)
            {
                Elixir.error(I18N.CHOREOGRAPHER.getString("CalendarWizard.ERROR_CANT_SAVE_CALENDAR"), ex);
            }
        }
        else
        {
            // New calendar: m_File is the target folder, so a child data file is created under the
            // given name before writing.
            try
            {
                FileObject child = m_File.createData(name);
                CalendarLoader.writeCalendar(t, child);
            }
            catch (IOException ex)
            {
                Elixir.error(I18N.CHOREOGRAPHER.getString("CalendarWizard.ERROR_CANT_SAVE_CALENDAR"), ex);
            }
        }
    }

    protected void buildPages()
    {
        m_NamePage = new CalendarNamePage();
        m_DailyPage = new DailyPage();
        m_WeeklyPage = new WeeklyPage();
        m_MonthlyPage = new MonthlyPage();
        m_SpecificDatesPage = new SpecificDatesPage();
        m_CronPage = new CronPage();

        m_Pages.add(m_NamePage);
        m_Pages.add(m_DailyPage);
        m_Pages.add(m_WeeklyPage);
        m_Pages.add(m_MonthlyPage);
        m_Pages.add(m_SpecificDatesPage);
        m_Pages.add(m_CronPage);

        // Each page builds its components in setWizard, so a page has none until this loop reaches
        // it.
        Iterator it = m_Pages.iterator();
        while (it.hasNext()) 
        {
            ((IWizardPage)it.next()).setWizard(this);
        }
    }
    
    private void setReadOnlyFlag()
    {
        setReadOnly(!LicenseUtil.isEditable());
    }
    
    /**
     * True as soon as any page reports an edit; evaluation stops at the first dirty page.
     */
    private boolean isDirty()
    {
        return m_NamePage.isDirty()
            || m_DailyPage.isDirty()
            || m_WeeklyPage.isDirty()
            || m_MonthlyPage.isDirty()
            || m_SpecificDatesPage.isDirty()
            || m_CronPage.isDirty();
    }
}
