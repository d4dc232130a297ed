/*
 * Edits a Job task through a parameters table, a free-text notes area and a toolbar action that
 * runs the job. setTask loads a job into both editors and detaches the notes listener while the
 * text is replaced, so loading is not counted as an edit. Later typing calls edited, which marks
 * this panel and the job dirty, and saveTask writes the notes back only when they are dirty. The
 * run action prompts for dynamic parameters, forces a save and makes sure the log file exists in
 * the repository. It then triggers the job on a background worker and shows the refreshed log on
 * success.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.chore.designer.DesignPanel;
import com.alvator.chore.designer.JobPanel;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.Log;
import com.alvator.chore.model.Notes;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.ChoreographerAction;
import com.alvator.chore.ui.DynamicParameterUI;
import com.alvator.chore.ui.I18N;
import com.alvator.remote.IJobEngine;
import com.alvator.remote.RemoteJobEngine;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtils;
import com.alvator.ui.SwingWorker;
import com.alvator.ui.TitledBorder;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

public class JobTaskPanel extends AbstractTaskPanel implements ITaskPanel
{
	private Job m_Job;

	private com.alvator.chore.ui.parameter.ParametersPanel m_ParametersPanel;

	private JToolBar m_RunJob;

	private JTextArea m_Notes;

	/**
	 * Built from this panel and the method name edited. It is attached to the notes document only
	 * between the listener calls in setTask.
	 */
	private CodeBlock m_EditListener;
	/**
	 * True once the notes text has changed since the last setTask or saveTask. It covers the notes
	 * only.
	 */
	private boolean   m_Dirty;

	public JobTaskPanel()
	{
		setLayout(new BorderLayout());
		
		// Create Toolbar for the common running service
		m_RunJob = SwingFactory.newToolBar();
		m_RunJob.add(new RunAction());

		add(m_RunJob,BorderLayout.NORTH);

		JPanel center = new JPanel(new GridLayout(2,1));
		center.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		m_ParametersPanel = new com.alvator.chore.ui.parameter.ParametersPanel();

		m_Notes = new JTextArea();
		m_Notes.setLineWrap(true);
		m_Notes.setWrapStyleWord(true);

		center.add(m_ParametersPanel);

		JScrollPane scroll = DesignPanel.scroll(m_Notes);
		scroll.setBorder(new TitledBorder(new JLabel(I18N.CHOREOGRAPHER.getString("JobTaskPanel.NOTES.TITLE"))));
		center.add(scroll);

		add(center,BorderLayout.CENTER);
		
		// The listener is created here but not registered until setTask, so no edits are tracked
		// before a job is loaded.
		m_EditListener = new CodeBlock(this,"edited");
	}

	public void update()
	{
	}

	public JComponent getComponent()
	{
		// The run toolbar is enabled after the read-only update, so that update cannot leave it
		// disabled.
		updateReadOnlyStatus();
		SwingUtils.setComponentEnabled(m_RunJob,true);
		return this;
	}

	public void setTask(Task task)
	{
		// The listener is removed first so that setText below is not reported as a user edit. A
		// task that is not a Job fails the cast with ClassCastException.
		m_Notes.getDocument().removeDocumentListener(m_EditListener);
		m_Job = (Job)task;
		m_ParametersPanel.setParameterHolder(m_Job,m_Job);
		Notes notes = m_Job.getNotes();
		// A job without notes shows an empty area instead of keeping the previous job's text.
		if (notes != null)
			m_Notes.setText(notes.getText());
		else
			m_Notes.setText("");
		m_Notes.getDocument().addDocumentListener(m_EditListener);
		m_Dirty = false;
	}

	public Task getTask()
	{
		return m_Job;
	}

	public void saveTask()
	{
		// Notes are replaced only after typing. Otherwise the job's existing Notes, possibly null,
		// is left untouched.
		if (m_Dirty)
		{
			m_Job.setNotes(new Notes(m_Notes.getText()));
			m_Dirty = false;
		}
	}
	
	public void edited()
	{
		m_Dirty = true;
		m_Job.setDirty(true);
	}

	class RunAction extends ChoreographerAction
	{
		public RunAction()
		{
			super("RunJob");
		}
		public void actionPerformed(ActionEvent e)
		{
			DynamicParameterUI dpui = new DynamicParameterUI(m_Job);
			// Nothing runs unless prompting for dynamic parameters returns true.
			if (dpui.buildDynamicParameters() == true)	//dynamic parameters prompted
			{
				final IViewModel vm = Elixir.get(IViewModel.class);
				// Pending edits are saved before the job file is triggered below.
				vm.forceSaveAnyChanges();
				final Repository repository = Elixir.get(Repository.class);
				try
				{
					Log log = m_Job.getLog();
					String file = log.getFile();
					if (StringUtil.notEmpty(file))
					{
						// For example, " run" becomes "run.txt" while "out.txt" is kept as is. The
						// file is created only when the repository has none by that name.
						file = file.trim();	//remove spaces
						if (file.endsWith(".txt")==false)
							file = file + ".txt";
						if (repository.getFile(file) == null) 	//i.e. not exist
							repository.createData(file);
					}
				}
				catch(java.lang.Throwable tran)
				{
					// A failure to create the log is reported, but the run still goes ahead.
					Elixir.error(I18N.CHOREOGRAPHER.getString("JobTaskPanel.ERROR_CANT_CREATE_LOG"), tran);
				}
				// The action stays disabled until finished(), which blocks a second trigger while
				// one is in flight.
				setEnabled(false);
				//start of running
				SwingWorker sw = new SwingWorker()
					{
					// Runs off the event thread. It returns TRUE on success, or returns the
					// IOException as a value so finished() can tell the two cases apart.
					public Object construct()
					{
						try
						{
							RemoteJobEngine engine = (RemoteJobEngine)Elixir.get(IJobEngine.class);
							engine.trigger(m_Job.getFileObject(), dpui.getDynamicParameters());
							return Boolean.TRUE;
						}
						catch(IOException ex)
						{
							return ex;
						}
					}

					// The action is re-enabled before the result is checked, so it recovers after
					// an error too. The log is refreshed only when the current view is a JobPanel.
					public void finished()
					{
						RunAction.this.setEnabled(true);
						Object ret = get();
						if (ret instanceof java.lang.Exception)
						{
							Exception ex = (Exception)ret;
							Elixir.error(I18N.CHOREOGRAPHER.getString("JobTaskPanel.ERROR_JOB_FAILS"), ex);
						}
						else
						{
							IPanelView pv = vm.getCurrentView();
							if (pv instanceof JobPanel)
							{
								JobPanel panel = (JobPanel)pv;
								panel.refreshLog();
								panel.showLog();
							}
						}
					}
					};
				sw.start();
			}
		}
	}
}
