/*
 * Presents one job file as a view with a design tab and a log tab: the job is read when the view
 * is built and written back on save. It listens to the job's dirty state and to the file's
 * changes. A deleted file removes the view, while attribute changes and renames are passed on to
 * property change listeners. Before writing or when losing focus, the design panel flushes pending
 * edits into the job. Save and save-as are offered only when LicenseUtil.isEditable is true.
 */
package com.alvator.chore.designer;

import com.alvator.arch.Elixir;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.UINavigatorPath;
import com.alvator.chore.model.Job;
import com.alvator.chore.sax.JobLoader;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.LicenseUtil;
import com.alvator.icons.choreUI.Icons;
import com.alvator.repository.ERFileObject;
import com.alvator.repository.FileAttributeEvent;
import com.alvator.repository.FileChangeAdapter;
import com.alvator.repository.FileChangeListener;
import com.alvator.repository.FileDeletedEvent;
import com.alvator.repository.FileRenameEvent;
import com.alvator.v2.repository.FileObject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

public class JobPanel implements IPanelView, IDirtyState.Listener
{
    public JobPanel(FileObject fo) throws IOException
    {
        // The file object must be an ERFileObject, or the cast throws ClassCastException; readJob
        // may throw IOException before any listener is attached.
        m_File = (ERFileObject)fo;
        m_Job = JobLoader.readJob(m_File);
        m_Job.addDirtyListener(this);
        m_File.addFileChangeListener(m_FCL);

        m_Pane = new JTabbedPane();
        m_Pane.setName("job-panel");

        // DesignPanel reads getJob() in its constructor, so it has to be built after m_Job is
        // loaded.
        m_DesignPanel = new DesignPanel(this);

        m_LogPanel = new LogPanel(this);

        // The titles are kept so showUINavigator can match a navigation step against the tab
        // names.
        m_DesignPanelTitle = I18N.CHOREOGRAPHER.getString("JobPanel.DesignTab.TITLE");
        m_LogPanelTitle = I18N.CHOREOGRAPHER.getString("JobPanel.LogTab.TITLE");
        m_Pane.addTab(m_DesignPanelTitle, m_DesignPanel);
        m_Pane.addTab(m_LogPanelTitle, m_LogPanel);
    }

    public String getName()
    {
        return m_File.getPath();
    }

    public Icon getIcon()
    {
        return Icons.JOB_FILE;
    }

    public JComponent getComponent()
    {
        return m_Pane;
    }

    public FileObject getFileObject()
    {
        return m_File;
    }

    public void save() throws IOException
    {
        m_DesignPanel.ensureSaved();
        JobLoader.writeJob(m_Job, m_File);
    }

    /**
     * The job is written to the new file before the old one is detached and closed, so if writeJob
     * throws, the panel stays bound to the old file.
     */
    public void saveAs(FileObject fo) throws IOException
    {
        m_DesignPanel.ensureSaved();

        JobLoader.writeJob(m_Job, fo);
        m_File.removeFileChangeListener(m_FCL);
        JobLoader.close(m_File);

        m_File = (ERFileObject)fo;
        m_File.addFileChangeListener(m_FCL);
    }

    /**
     * Moves to the tab whose title equals the next path step; an exhausted path or an unknown name
     * leaves the tab unchanged.
     */
    public void showUINavigator(UINavigatorPath path)
    {
        if(path.hasNext())
        {
            String name = path.next();

            if(m_DesignPanelTitle.equals(name))
            {
                m_Pane.setSelectedComponent(m_DesignPanel);
            }
            else if(m_LogPanelTitle.equals(name))
            {
                m_Pane.setSelectedComponent(m_LogPanel);
            }
        }
    }

    /**
     * Losing current status flushes open edits into the job; becoming current only sets
     * m_Initialized.
     */
    public void setCurrent(boolean b)
    {
        if(b)
        {
            if(!m_Initialized)
            {
                m_Initialized = true;
            }
        }
        else
        {
            m_DesignPanel.ensureSaved();
        }
    }

    public void refreshLog()
    {
        m_LogPanel.refreshLog();
    }

    public void showLog()
    {
        m_Pane.setSelectedComponent(m_LogPanel);
    }

    public void dispose()
    {
        m_File.removeFileChangeListener(m_FCL);
        JobLoader.close(m_File);
    }

    public Job getJob()
    {
        return m_Job;
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl)
    {
        m_Listeners.add(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl)
    {
        m_Listeners.remove(pcl);
    }

    /**
     * A change in the job's dirty state refreshes the view so its save state updates.
     */
    public void dirtyStateChanged(IDirtyState s)
    {
        IViewModel model = Elixir.get(IViewModel.class);
        model.refreshView();
    }

    public void stateChanged(ChangeEvent e)
    {
        IViewModel model = Elixir.get(IViewModel.class);
        model.refreshView();
    }

    /**
     * Save is offered only when editing is allowed and the job has unsaved changes.
     */
    public boolean canSave()
    {
        if (LicenseUtil.isEditable())
            return m_Job.isDirty();
        else
            return false;
    }

    public boolean canSaveAs()
    {
        if (LicenseUtil.isEditable())
            return true;
        else
            return false;
    }

    protected void firePropertyChanged(String name, Object oldValue, Object newValue)
    {
        Iterator it = m_Listeners.iterator();
        // The event is built only when there are listeners, and every listener receives the same
        // event object.
        if(it.hasNext())
        {
            PropertyChangeEvent ev = new PropertyChangeEvent(this, name, oldValue, newValue);
            while(it.hasNext())
            {
                PropertyChangeListener pcl = (PropertyChangeListener)it.next();
                pcl.propertyChange(ev);
            }
        }
    }

    private List<PropertyChangeListener> m_Listeners = new ArrayList<PropertyChangeListener>();

    private boolean m_Initialized;
    private ERFileObject m_File;
    private Job m_Job;
    private JTabbedPane m_Pane;

    /**
     * Attached to the job file in the constructor and in saveAs, and detached in saveAs and
     * dispose.
     */
    private FileChangeListener m_FCL = new FCL();

    private DesignPanel m_DesignPanel;
    private LogPanel m_LogPanel;
    private String m_DesignPanelTitle;
    private String m_LogPanelTitle;

    private class FCL extends FileChangeAdapter
    {
        public void fileDeleted(FileDeletedEvent ev)
        {
            IViewModel model = Elixir.get(IViewModel.class);
            model.removeView(JobPanel.this);
        }

        public void fileAttributeChanged(FileAttributeEvent ev)
        {
            firePropertyChanged(ev.getName(), ev.getOldValue(), ev.getNewValue());
        }

        public void fileRenamed(FileRenameEvent ev)
        {
            // A rename is reported as a Filename property change from the old path to the new
            // path.
            firePropertyChanged("Filename", ev.getOldPath(), ev.getNewPath());
        }
    }
}
