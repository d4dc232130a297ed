/*
 * Describes job files to the repository framework under the MIME type text/x-job and supplies
 * their view and menu actions. The add and properties actions exist only when the Choreographer
 * licence is both licensed and editable; otherwise null is returned. The popup always holds open,
 * properties and run, and all three are disabled when unlicensed. Each inner action captures its
 * FileObject when it is built. When triggered, it either opens a JobWizard in the main frame or
 * loads the job, asks for dynamic parameters and triggers it on the remote engine. Failures are
 * reported through Elixir.error with a bundle message.
 */
package com.alvator.chore.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.BasicRepositoryActions;
import com.alvator.arch.repository.FileType;
import com.alvator.chore.designer.JobPanel;
import com.alvator.chore.model.Job;
import com.alvator.chore.sax.JobLoader;
import com.alvator.chore.wizard.JobWizard;
import com.alvator.icons.choreUI.Icons;
import com.alvator.remote.IJobEngine;
import com.alvator.remote.RemoteJobEngine;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class JobFileType extends FileType {

  public static final String MIME_TYPE = "text/x-job";

  /**
   * With no representation class given, the flavor's data is handed over as an InputStream.
   */
  public static final DataFlavor JOB_FLAVOR =
    new DataFlavor(MIME_TYPE, null);

  public JobFileType() {
    super("Job", "job", Icons.JOB_FILE, JOB_FLAVOR);
  }

  public String getMimeType() {
    return MIME_TYPE;
  }

  public Action getAddAction(FileObject parent) {
    if (LicenseUtil.isLicensed() && LicenseUtil.isEditable())
      return new AddJob(parent);
    else
      return null;
  }

  public Action getPropertiesAction(FileObject fo) {
    if (LicenseUtil.isLicensed() && LicenseUtil.isEditable())
      return new OpenJobProperties(fo);
    else
      return null;
  }

  /**
   * Unlike getPropertiesAction, these entries depend only on isLicensed, not on isEditable.
   */
  public Action[] getPopupActions(FileObject fo) {
    Action[] ret = new Action[3];
    ret[0] = BasicRepositoryActions.getOpenFile(fo);
    ret[1] = new OpenJobProperties(fo);
    ret[2] = new RunAction(fo);
    if (!LicenseUtil.isLicensed()) {
      for (int i = 0; i < ret.length; i++) {
        ret[i].setEnabled(false);
      }
    }
    return ret;
  }

  /**
   * An IOException while building the panel is reported and null is returned, so callers get no
   * view.
   */
  public IPanelView createView(FileObject fo) {
    try {
      return new JobPanel(fo);
    }
    catch (IOException ex) {
      Elixir.error(I18N.CHOREOGRAPHER.getString("JobTaskPanel.ERROR_CANT_READ_FILE")+" "+fo.getName(), ex);
      return null;
    }
  }

  protected static final Logger m_Log =
          Logger.getLogger(JobFileType.class);


  /**
   * Opens the same JobWizard as OpenJobProperties, but on the parent folder passed to
   * getAddAction.
   */
  protected static class AddJob extends ChoreographerAction {
    private FileObject m_FileObject;
    public AddJob(FileObject fo) {
      super("Repository.AddJob");
      m_FileObject = fo;
    }

    public void actionPerformed(ActionEvent ev) {
      m_Log.info("add job " + m_FileObject.getPath());

      try {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        f.showWizard(new JobWizard(m_FileObject));
      }
      catch (IOException ex) {
        Elixir.error(I18N.CHOREOGRAPHER.getString("JobTaskPanel.ERROR_CANT_ADD_JOB"), ex);
      }
    }
  }

  /**
   * Run the job file after asking for its dynamic parameters
   */
  protected static class RunAction extends ChoreographerAction {
    private FileObject m_FileObject;
    public RunAction(FileObject fo) {
      super("Repository.RunJob");
      m_FileObject = fo;
    }

    public void actionPerformed(ActionEvent ev) {
      m_Log.info("run job " + m_FileObject.getPath());
     RemoteJobEngine engine= (RemoteJobEngine)Elixir.get(IJobEngine.class);
     try{
       // Reading, prompting and triggering share one try, so any exception from them is reported
       // with the same job-failure message.
       Job job = JobLoader.readJob(m_FileObject);
       DynamicParameterUI ui = new DynamicParameterUI(job);
       // The job is triggered only when building the dynamic parameters returns true; false ends
       // the action without running.
       if(ui.buildDynamicParameters()){
         engine.trigger(m_FileObject,ui.getDynamicParameters());
       }        
       
     }catch(Exception ex){
       Elixir.error(I18N.CHOREOGRAPHER.getString("JobTaskPanel.ERROR_JOB_FAILS"),ex);
     }
    }
  }

  /**
   * Open the {@link JobWizard} for editing existing job file
   */
  protected static class OpenJobProperties extends ChoreographerAction {
    private FileObject m_FileObject;
    public OpenJobProperties(FileObject fo) {
      super("Repository.OpenJobProperties");
      m_FileObject = fo;
    }

    public void actionPerformed(ActionEvent ev) {
      m_Log.info("open job " + m_FileObject.getPath());

      try {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        f.showWizard(new JobWizard(m_FileObject));
      }
      catch (IOException ex) {
        Elixir.error(I18N.CHOREOGRAPHER.getString("JobTaskPanel.ERROR_CANT_OPEN_JOB_PROPERTIES"), ex);
      }
    }
  }

}
