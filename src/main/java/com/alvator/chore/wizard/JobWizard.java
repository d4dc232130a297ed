package com.alvator.chore.wizard;

import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.chore.model.Job;
import com.alvator.chore.sax.JobLoader;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.LicenseUtil;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;

import javax.swing.JTextField;

/**
 * This class implements the wizard for creating and editing Job data files.
 */

public class JobWizard extends Wizard
{
  // Pages.

  private JobNamePage m_Page;

  private FileObject m_File;

  private Job m_Job;

  /**
   * Constructor. Reads the Job from the file.
   * 
   * @param fo the file containing the job.
   * @throws IOException if the Job data file read fails.
   */
  public JobWizard(FileObject fo) throws IOException
  {
    super(I18N.CHOREOGRAPHER.getString("JobWizard.TITLE"));
    m_File = fo;
    // Only an existing job file is read; when the wizard opens on a folder, m_Job stays null and a
    // new Job is made on finish.
    if (m_File.isData())
    {
      readJob();
    }
    // Must come after readJob, because JobNamePage.setWizard fills the name field from getJob().
    buildPages();
    setReadOnlyFlag();
  }

  /**
   * Getter for the file associated with this wizard
   * @return FileObject for the job file
   */
  public FileObject getFile()
  {
    return m_File;
  }

  /**
   * Getter for the job data
   */
  public Job getJob()
  {
    return m_Job;
  }

  /**
   * Checks whether the wizard can finish.
   */
  public boolean canFinish()
  {
    return m_Page.isPageComplete();
  }

  /**
   * Performs the finish action of the wizard.
   */
  public boolean performFinish()
  {
    return m_Page.doFinish();
  }

  // I/O methods
  protected void readJob() throws IOException
  {
    m_Job = JobLoader.readJob(m_File);
  }

  /**
   * Checks whether the current job name is already in use.
   * 
   * @return true if the name is unique, false otherwise.
   */
  public boolean isUnique(String name)
  {
    // Name must have ".job" extension.
    if (!name.endsWith(".job"))
      name = name + ".job";
    // Check.
    FileObject fo = getFile();
    // The wizard holds either the target folder (new job) or the job file itself (edit), so names
    // are checked among that folder's children.
    FileObject parent = fo.isFolder() ? fo : fo.getParent();
    FileObject child = parent.getChild(name);
    // A match counts as unique only if it is the same object as the edited file, so keeping the
    // current name is allowed.
    return (child == null) || (child == fo);
  }

  /**
   * Return the name of the given Job without the ".job" extension.
   * 
   * @param job the Job to get the name from.
   * @return the name of the job.
   */
  public static String getName(Job job)
  {
    String name = job.getFileObject().getName();
    if (name.endsWith(".job"))
      return name.substring(0, name.length() - 4);
    return name;
  }

  /**
   * Writes a Job to disk. This method creates or renames the file.
   * 
   * @param job the Job to write to disk.
   * @param name the name of the Job to create. Should have .job extension.
   * @throws IOException if the I/O operation fails.
   */
  public void writeJob(Job job, String name) throws IOException
  {
    // An existing file is renamed if needed, then written in place; otherwise a new data file is
    // created in the folder.
    if (m_File.isData())
    {
      // Name has been changed.
      if (!m_File.getName().equals(name))
      {
        // Rename original file.
        FileLock lock = m_File.lock();
        try
        {
          m_File.rename(lock, name);
        }
        finally
        {
          // Released in finally so a failed rename does not leave the file locked.
          lock.releaseLock();
        }
      }
      JobLoader.writeJob(job, m_File);
    }
    else
    {
      // Create the data file.
      FileObject child = m_File.createData(name);
      JobLoader.writeJob(job, child);
    }
  }

  // The pages of the wizard
  protected void buildPages()
  {
    // A folder means a new job is being added, which sets the page title and opens the job after
    // finish.
    m_Page = new JobNamePage(m_File.isFolder());
    m_Page.setWizard(this);
    m_Pages.add(m_Page);
  }

  /**
   * Set the read only flag so that the wizard can launch as read only if the
   * user does not have a valid license.
   */
  private void setReadOnlyFlag()
  {
    setReadOnly(!LicenseUtil.isEditable());
  }

  /*
   * ======================================================================
   * JobNamePage
   * ======================================================================
   */

  private static class JobNamePage extends RelativeLayoutWizardPage
  {
    // Flag for whether to add the Job to the View
    private boolean m_Add;
    
    // Widgets

    private JTextField m_Name;

    public JobNamePage(boolean add)
    {
      super("JobName", null);
      m_Add = add;
      I18N.CHOREOGRAPHER_MAP.injectObject(null, this, "JobWizard.JobNamePage");
      setTitle(m_Add ? 
          I18N.CHOREOGRAPHER.getString("JobWizard.JobNamePage.TITLE.ADD_JOB") : 
          I18N.CHOREOGRAPHER.getString("JobWizard.JobNamePage.TITLE.EDIT_JOB"));
    }

    @Override
    public void setWizard(IWizard wizard)
    {
      super.setWizard(wizard);

      // Name
      m_Name = addLabelledField("name");
      stickTop("name");
      putRight("name", "name-label", 10);
      Job job = ((JobWizard) m_Wizard).getJob();
      if (job != null)
      {
        m_Name.setText(JobWizard.getName(job));
      }
      // Attached after the initial text is set, so filling in the existing name does not notify
      // the wizard.
      m_Name.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));

      I18N.CHOREOGRAPHER_MAP.injectComponents("JobWizard.JobNamePage.", m_Component);
    }

    public boolean isPageComplete()
    {
      boolean ok = true;
      // Clears any earlier error first, so a corrected name removes the old message.
      setError(null);
      // Name.
      String name = m_Name.getText();
      if (StringUtil.isEmpty(name))
      {
        setError(I18N.CHOREOGRAPHER.getString("JobWizard.JobNamePage.WARNING.NAME_REQUIRED"));
        ok = false;
      }
      else if (!isUnique(name))
      {
        setError(I18N.CHOREOGRAPHER.getString("JobWizard.JobNamePage.WARNING.NAME_DUPLICATED"));
        ok = false;
      }
      // Refreshes the container so the current error, or its absence, is shown.
      m_Wizard.getContainer().updateMessage();
      return ok;
    }

    // Methods to check the data.
    private boolean isUnique(String name)
    {
      JobWizard wiz = (JobWizard) m_Wizard;
      return wiz.isUnique(name);
    }

    // Method called by JobWizard.performFinish()
    public boolean doFinish()
    {
      try
      {
        // Create or retrieve Job.
        Job job = ((JobWizard) m_Wizard).getJob();
        if (job == null)
          job = new Job();
        // Name.
        String name = m_Name.getText();
        // Same extension rule as isUnique, so the name that was checked is the name that is
        // written.
        if (!name.endsWith(".job"))
          name = name + ".job";
        // Write data.
        ((JobWizard) m_Wizard).writeJob(job, name);
        // Select the job in the explorer.
        RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
        re.select(job.getFileObject());
        // Add the Job if the flag was set.
        if ( m_Add )
        {
          IViewModel vm = Elixir.get(IViewModel.class);
          vm.openFile(job.getFileObject());
        }
        return true;
      }
      catch (IOException ex)
      {
        // On failure the error is reported and false is returned, so finish does not succeed.
        Elixir.error(I18N.CHOREOGRAPHER.getString("JobWizard.ERROR_CANT_SAVE_JOB"), ex); 
        return false;
      }
    }
  }
}
