package com.alvator.chore.wizard.trigger;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.sax.TriggerLoader;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.LicenseUtil;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.util.Iterator;

/**
 * This class provides a Wizard for Trigger editing.
 */
public class TriggerWizard extends Wizard
{
    /** The extension for the trigger file. */
    public static final String TRIGGER_EXT = ".trigger";
    
    private BasicInfoPage  m_BasicInfoPage;
    private LifeSpanPage   m_LifeSpanPage;
    private SchedulerOptionPage    m_SchedulePage;
    private TriggerCalendarPage  m_CalendarPage;
    private TriggerMisfirePage  m_MisfirePage;
    private SecurityPage   m_SecurityPage;
    private FileObject     m_File;
    private Trigger        m_Trigger;

    /**
     * Constructor to set the trigger file.
     * 
     * @param  path     The trigger file, or the folder to create it in.
     * 
     * @exception IOException 
     *            An error has occurred reading/writing the file.
     */
    public TriggerWizard(FileObject path) throws IOException
    {
        // path may be an existing trigger file or the folder a new trigger goes in.
        super(I18N.CHOREOGRAPHER.getString("TriggerWizard.TITLE"));

        m_File = path;
        
        if (m_File.isData())
        {
            // This must come before buildPages. TriggerMisfirePage.setWizard reads getTrigger
            // while the pages are set up.
            readTrigger();
        }
        
        buildPages();
        // Runs after buildPages because it asks the security page.
        setReadOnlyFlag();
    }

    /**
     * Gets the file associated with this wizard.
     * 
     * @return The file associated with this wizard.
     */
    public FileObject getFile()
    {
        return m_File;
    }

    /**
     * Gets the trigger associated with this wizard.
     * 
     * @return The trigger associated with this wizard.
     */
    public Trigger getTrigger()
    {
        return m_Trigger;
    }

    /**
     * Gets the trigger name.
     * 
     * @param  t The trigger.
     *  
     * @return The trigger name.
     */
    public static String getName(Trigger t)
    {
        // Removes the extension once, at the end only. Example: "daily.trigger" gives "daily",
        // while "daily" is returned unchanged.
        String name = t.getFileObject().getName();
        if (name.endsWith(TRIGGER_EXT))
        {
            return name.substring(0, name.length() - TRIGGER_EXT.length());
        }
        return name;
    }
    
    /**
     * Can you finish now?
     * 
     * @return <b>true </b> if finishing is ok.
     */
    public boolean canFinish()
    {
        return m_BasicInfoPage.isPageComplete() &&
               m_LifeSpanPage.isPageComplete() &&
               m_SchedulePage.isPageComplete() &&
               m_CalendarPage.isPageComplete() &&
               m_MisfirePage.isPageComplete() &&
               m_SecurityPage.isPageComplete();
    }

    /**
     * Finishes the wizard.
     *  
     * @return <b> true </b> if finishing is ok.
     */
    public boolean performFinish()
    {
        // Each finish builds a fresh trigger instead of changing m_Trigger. The schedule page runs
        // before the misfire page, whose save casts the trigger type that the schedule choice
        // implies.
        Trigger newTrigger = new Trigger();

        m_BasicInfoPage.performFinish(newTrigger);
        m_SchedulePage.performFinish(newTrigger);
        m_LifeSpanPage.performFinish(newTrigger);
        m_CalendarPage.performFinish(newTrigger);
        m_MisfirePage.performFinish(newTrigger);
        m_SecurityPage.performFinish(newTrigger);

        String name = m_BasicInfoPage.getTriggerName();
        
        if (!name.endsWith(TRIGGER_EXT))
        {
            name += TRIGGER_EXT;
        }
        
        writeTrigger(newTrigger, name);
        
        return newTrigger.getFileObject() != null; // set once written: a failed save keeps the wizard open
    }

    /**
     * Reads the trigger from the file specified.
     * 
     * @exception IOException 
     *            An error has occurred reading/writing the file.
     */
    protected void readTrigger() throws IOException
    {
        m_Trigger = TriggerLoader.readTrigger(m_File);
    }

    /**
     * Determines if the name given is unique or not.
     * 
     * @param  name The proposed name.
     *  
     * @return Is this name unique? 
     */
    public boolean isUnique(String name)
    {
        // First, check the name
        if (!name.endsWith(TRIGGER_EXT))
        {
            // The extension is added first, so "daily" and "daily.trigger" check the same child.
            name += TRIGGER_EXT;
        }
        
        // Second, get the current file
        FileObject fo = getFile();
        
        // Third, determine the parent
        FileObject parent = fo.isFolder() ? fo : fo.getParent();
        
        // Finally, determine if it already exists
        FileObject child = parent.getChild(name);
        
        // Either no child or is the same file
        return child == null || child == fo;
    }
    
    /**
     * Writes the trigger file.
     * 
     * @param  t    The trigger to write.
     * @param  name The name.
     */
    public void writeTrigger(Trigger t, String name)
    {
        if (m_File.isData())
        {
            try
            {
                // Possible rename
                if (!m_File.getName().equals(name))
                {
                    // The lock is released in finally even if the rename throws.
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
                
                TriggerLoader.writeTrigger(t, m_File);
            }
            catch (IOException ex)
            {
                // The error is reported, not rethrown. The caller can only tell the save failed
                // through the trigger's file object.
                Elixir.error(
                    I18N.CHOREOGRAPHER.getString("TriggerWizard.ERROR_CANT_SAVE_TRIGGER"), ex);
            }
        }
        else
        {
            try
            {
                // When m_File is a folder, the new file is created inside it under the given name.
                FileObject child = m_File.createData(name);
                TriggerLoader.writeTrigger(t, child);
            }
            catch (IOException ex)
            {
                Elixir.error(
                    I18N.CHOREOGRAPHER.getString("TriggerWizard.ERROR_CANT_SAVE_TRIGGER"), ex);
            }
        }
    }

    protected void buildPages()
    {
        m_BasicInfoPage     = new BasicInfoPage();
        m_LifeSpanPage      = new LifeSpanPage();
        m_SchedulePage 		= new SchedulerOptionPage();
        m_CalendarPage      = new TriggerCalendarPage();
        m_MisfirePage       = new TriggerMisfirePage();
        m_SecurityPage 		= new SecurityPage();
        
        m_Pages.add(m_BasicInfoPage);
        m_Pages.add(m_LifeSpanPage);
        m_Pages.add(m_SchedulePage);
        m_Pages.add(m_CalendarPage);
        m_Pages.add(m_MisfirePage);
        m_Pages.add(m_SecurityPage);

        // Setup the bi-direction linkage between the Schedule Page and 
        // the Misfire Page.
        m_SchedulePage.setMisfirePage(m_MisfirePage);
        // Must happen before the setWizard loop. TriggerMisfirePage.setWizard calls
        // m_SchedulePage.isCronTrigger right away.
        m_MisfirePage.setScheduleOptionPage(m_SchedulePage);
        
        Iterator it = m_Pages.iterator();
        while (it.hasNext())
        {
            ((IWizardPage)it.next()).setWizard(this);
        }
    }

    /**
     * Sets the read-only flag depending on the license type and the security page.
     */
    public void setReadOnlyFlag()
    {
        setReadOnly(!LicenseUtil.isEditable() || m_SecurityPage.isReadOnly());
    }
}
