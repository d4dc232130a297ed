/*
 * Builds and checks the first page of the trigger wizard, where the user names the trigger, may
 * disable it, picks a job file from the repository and edits the parameter values passed to that
 * job. setWizard builds the widgets, fills them from the wizard's existing trigger, then attaches
 * listeners so that job edits reload the job's parameters. Parameter edits go into a private
 * Trigger copy, which performFinish copies onto the wizard's trigger. isPageComplete reports the
 * first problem it finds as the page error, and getNextPage picks the following page from the
 * Security page's hide-internals setting.
 */
package com.alvator.chore.wizard.trigger;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.Parameter;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.sax.JobLoader;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.ParameterUI;
import com.alvator.chore.ui.parameter.ParametersPanel;
import com.alvator.chore.ui.parameter.ParametersPanelUtil;
import com.alvator.data2.ArgumentMap;
import com.alvator.repository.BasicRepository;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class BasicInfoPage extends RelativeLayoutWizardPage
{
    public static final String NAME = "TriggerWizard.BasicInfoPage";

    /**
     * Creates an instance of {@code BasicInfoPage}.
     */
    public BasicInfoPage()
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

        // Components must exist before loadCurrentTriggerConfig writes into them and before
        // listeners are attached to them.
        setupUI();
        loadCurrentTriggerConfig();

        // Listeners are added only after the fields are filled, so loading an existing trigger's
        // text does not fire jobEdited or the FieldWatcher. updateJobParameters is then called
        // once by hand to match the parameter panel to the loaded job name.
        registerListeners(wizard);
        updateJobParameters();

        // Localized text is injected last, after every named component has been added to
        // m_Component.
        I18N.CHOREOGRAPHER_MAP.injectComponents(NAME + ".", m_Component);
    }

    private void setupUI()
    {
        m_Component.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        m_TriggerName = SwingFactory.newTextField("name");
        m_Disabled = SwingFactory.newCheckBox("disabled");
        JLabel nameLabel = SwingFactory.newLabel("name-label");
        m_JobName = SwingFactory.newTextField("job");
        JButton jobDots = SwingFactory.newDotsButton("job-dots", new CodeBlock(this, "jobDots"));
        JLabel jobLabel = SwingFactory.newLabel("job-label");
        m_Params = new ParametersPanel();
        m_Params.setName("job-params");

        m_Component.add(nameLabel);
        m_Component.add(m_TriggerName);
        m_Component.add(m_Disabled);
        m_Component.add(jobLabel);
        m_Component.add(m_JobName);
        m_Component.add(jobDots);
        m_Component.add(m_Params);

        // The layout finds components by the names given through SwingFactory and setName, so
        // renaming a component means changing these strings too.
        m_Layout.stickTop("name-label");
        m_Layout.stickLeft("name-label");
        m_Layout.putRight("name", "name-label", true, 10);
        m_Layout.putLeft("name", "disabled", -5);
        m_Layout.stickRight("disabled");
        m_Layout.vCenter("disabled", "name");
        m_Layout.alignBelow("job-label", "name-label", 10);
        m_Layout.alignLeft("job", "name");
        m_Layout.alignRight("job", "name");
        m_Layout.vCenter("job", "job-label");
        m_Layout.alignLeft("job-dots", "disabled");
        m_Layout.setHeight("job-dots", "job");
        m_Layout.vCenter("job-dots", "job");
        m_Layout.alignBelow("job-params", "job-label", 10);
        m_Layout.alignRight("job-params", "disabled");
    }

    private void registerListeners(IWizard wizard)
    {
        // Each CodeBlock names a public method of this page to run when the document or table
        // changes. Only jobEdited does any work.
        m_TriggerName.getDocument().addDocumentListener(new CodeBlock(this, "nameEdited"));
        m_JobName.getDocument().addDocumentListener(new CodeBlock(this, "jobEdited"));
        m_Params.addTableModelListener(new CodeBlock(this, "paramEdited"));

        // nameEdited and paramEdited do nothing and rely on this watcher to react to edits of
        // those fields.
        FieldWatcher fw = new FieldWatcher(wizard);
        m_TriggerName.getDocument().addDocumentListener(fw);
        m_JobName.getDocument().addDocumentListener(fw);
        m_Params.addTableModelListener(fw);
    }
    
    public void setVisible(boolean visible) 
    {
    	super.setVisible(visible);
    	if(visible) 
    	{
    		// This runs each time the page is shown, because the Security page's hide-internals
    		// choice may have changed since the page was built.
    		checkEnabled();
    	}
    }
    
    private void checkEnabled() 
    {
    	// This assumes the wizard holds a page registered as "Security" that is a SecurityPage.
    	// The parameter table is hidden while that page hides internals.
    	SecurityPage sec = (SecurityPage)m_Wizard.getPage("Security");
    	boolean show =!sec.isHideInternals();
        m_Params.setVisible(show);
    }
    
    public boolean canFlipToNextPage() 
    {
    	// Going through isPageComplete means that checking whether the page can flip also
    	// refreshes the error message.
    	return isPageComplete();
    }
    
    public IWizardPage getNextPage()
    {
    	SecurityPage sec = (SecurityPage)m_Wizard.getPage("Security");
    	// When internals are hidden, the scheduler options page is skipped and navigation goes
    	// straight to the Security page.
    	if(sec.isHideInternals()) 
    	{
    		return m_Wizard.getPage("Security");
    	}
    	else 
    	{
    		return m_Wizard.getPage("TriggerWizard.SchedulerOptionPage");
    	}
    }

    /**
     * Returns true if user has entered unique name and has selected a job.
     * 
     * @return true if user has entered unique name and has selected a job.
     */
    public boolean isPageComplete()
    {
        boolean ok = true;

        // The previous error is cleared first. Each branch sets at most one message, checked in
        // this order: name present, name unique, job field filled, job loadable, then the
        // parameter warnings.
        setError(null);

        String name = m_TriggerName.getText();
        if (StringUtil.isEmpty(name))
        {
            setError(I18N.CHOREOGRAPHER.getString(NAME + ".TRIGGER_NAME_REQUIRED"));
            ok = false;
        }
        else
        {
            if (!isUnique(name))
            {
                setError(I18N.CHOREOGRAPHER.getString(NAME + ".TRIGGER_NAME_DUPLICATED"));
                ok = false;
            }
            else
            {
                if (StringUtil.isEmpty(m_JobName.getText()))
                {
                    setError(I18N.CHOREOGRAPHER.getString(NAME + ".JOB_NAME_REQUIRED"));
                    ok = false;
                }
                else
                {
                    if (loadJob(m_JobName.getText()) == null)
                    {
                        setError(I18N.CHOREOGRAPHER.getString(NAME + ".CHOOSE_JOB"));
                        ok = false;
                    }
                    else
                    {
                        // Missing or unused parameter values only set a message and ok stays true.
                        // For example, a job parameter with no value shows
                        // MISSING_PARAMETER_VALUE, yet the method still returns true.
                        if (m_Params.containParametersWithMissingValue())
                        {
                            setError(I18N.CHOREOGRAPHER.getString(NAME + ".MISSING_PARAMETER_VALUE"));
                            ok = true;
                        }
                        else if (m_Params.containUnusedParameters())
                        {
                            setError(I18N.CHOREOGRAPHER.getString(NAME + ".UNUSED_PARAMETER_VALUE"));
                            ok = true;
                        }
                    }
                }
            }
        }
        // Refreshes the container's message area with whatever setError left, including null when
        // every check passed.
        m_Wizard.getContainer().updateMessage();
        return ok;
    }

    /**
     * Called by the wizard when user's request is completed. This method uses information entered by the user to set
     * the specified trigger.
     * 
     * @param trigger
     *            the trigger to be set.
     */
    public void performFinish(Trigger trigger)
    {
        trigger.setDisabled(m_Disabled.isSelected());
        trigger.setJobName(m_JobName.getText());
        // Takes the edited copies held in m_ParamHolder, not the original trigger's list.
        trigger.setParameterList(m_ParamHolder.getParameterList());
    }

    /**
     * Returns the name of the trigger chosen by the user.
     * 
     * @return the name of the trigger chosen by the user.
     */
    public String getTriggerName()
    {
        return m_TriggerName.getText();
    }

    public void jobDots()
    {
        // Opens a modal repository chooser limited to the "text/x-job" file type. On OK the path
        // is written to the job field, whose document listener then calls jobEdited and reloads
        // the parameters.
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
        FileType jobFileType = re.getFileType("text/x-job");

        RepositoryChooser chooser = new RepositoryChooser(f.getFrame(),
                                                          I18N.CHOREOGRAPHER.getString(NAME + ".CHOOSE_JOB"), jobFileType);
        chooser.setLocationRelativeTo(m_Component);
        f.showModal(chooser);

        if (chooser.isOk())
        {
            FileObject fo = chooser.getSelection();
            m_JobName.setText(fo.getPath());
        }
    }

    public void jobEdited()
    {
        updateJobParameters();
    }

    public void paramEdited()
    {
        // nop - FieldWatcher is attached to this page
    }

    public void nameEdited()
    {
        // nop - FieldWatcher is attached to this page
    }

    private boolean isUnique(String name)
    {
        // Uniqueness is decided by the TriggerWizard, so this page must be shown by a
        // TriggerWizard.
        TriggerWizard wiz = (TriggerWizard) m_Wizard;
        return wiz.isUnique(name);
    }

    private void loadCurrentTriggerConfig()
    {
        // A fresh Trigger holds copied parameters so that table edits do not change the wizard's
        // trigger before performFinish. With no existing trigger, the holder stays empty.
        m_ParamHolder = new Trigger();
        TriggerWizard wiz = (TriggerWizard) m_Wizard;
        Trigger t = wiz.getTrigger();
        if (t != null)
        {
            m_TriggerName.setText(TriggerWizard.getName(t));
            m_Disabled.setSelected(t.isDisabled());
            m_JobName.setText(t.getJobName());
            List<Parameter> currentParams = t.getParameterList();
            for (int i = 0; i < currentParams.size(); i++)
            {
                Parameter p = currentParams.get(i);
                // Key, value and enabled flag go into new Parameter objects instead of sharing the
                // originals.
                Parameter copy = new Parameter(p.getKey(), p.getValue());
                copy.setEnabled(p.isEnabled());

                m_ParamHolder.addParameter(copy);
            }
        }
        m_Params.setParameterHolder(m_ParamHolder, m_ParamHolder);
    }

    /**
     * Updates the m_Params data according to the job name user entered.
     */
    private void updateJobParameters()
    {
        boolean updateSuccess = false;
        String filePath = m_JobName.getText();
        // loadJob returns null for paths that do not end in "job", for missing or non-data files
        // and for files that cannot be read.
        Job job = loadJob(filePath);

        ParametersPanelUtil paramsPanel = new ParametersPanelUtil(m_Params, job);

        if (job != null)
        {
            // first get all the parameter of the job.
            List<com.alvator.data2.Parameter> paramsToProvide = getDynamicParametersForJob(job);

            // Required parameters are set before highlighting is turned on and before the panel
            // values are refreshed from the same list.
            updateRequiredParameters(paramsPanel, paramsToProvide);

            paramsPanel.setParameterHighLights(true);

            updateParameterPanel(paramsPanel, paramsToProvide);

            updateSuccess = true;
        }
        else
        {
            paramsPanel.clear();

            // A job field that itself contains a parameter reference cannot be loaded while
            // editing. Failing to load it is therefore not treated as an error and the field is
            // not highlighted.
            boolean updateNotNeeded = nameContainsParameter();

            if (!updateNotNeeded)
            {
                m_Log.debug("Unable to load job '" + m_JobName.getText() + "'.");
            }

            updateSuccess = updateNotNeeded;
        }

        if (updateSuccess)
        {
            disHighlightNameField();
        }
        else
        {
            hightlightNameField(I18N.CHOREOGRAPHER.getString(NAME + ".CHOOSE_JOB"));
        }

    }

    /**
     * Collects the parameters that ArgumentMap finds in the values of the job's enabled
     * parameters, then drops those that ParameterUI.ignoreParam excludes. Disabled job parameters
     * contribute nothing.
     */
    private List<com.alvator.data2.Parameter> getDynamicParametersForJob(Job job)
    {
        ArgumentMap argumentMap = new ArgumentMap();

        Iterator it = job.getParameterIterator();
        while (it.hasNext())
        {
            Parameter p = (Parameter) it.next();
            if (p.isEnabled())
            {
                argumentMap.extractParameters(p.getValue());
            }
        }
        List<com.alvator.data2.Parameter> params = argumentMap.getParameters();
        List<com.alvator.data2.Parameter> result = new ArrayList<com.alvator.data2.Parameter>();

        for (com.alvator.data2.Parameter p : params)
        {
            if (!ParameterUI.ignoreParam(p))
            {
                result.add(p);
            }
        }
        return result;
    }

    private void hightlightNameField(String errMsg)
    {
        m_JobName.setForeground(Color.RED);
        m_JobName.setToolTipText(errMsg);
    }

    private void disHighlightNameField()
    {
        m_JobName.setForeground(Color.BLACK);
        m_JobName.setToolTipText(null);
    }

    private boolean nameContainsParameter()
    {
        ArgumentMap map = new ArgumentMap();
        boolean found = map.extractParameters(m_JobName.getText());
        if (found)
        {
            return true;
        }
        return false;
    }

    private void updateParameterPanel(ParametersPanelUtil paramsPanel, List<com.alvator.data2.Parameter> jobParams)
    {
        Map<String, String> paramMap = new HashMap<String, String>();
        for (com.alvator.data2.Parameter param : jobParams)
        {
            // Each parameter name maps to its dollar substitution form. If two entries share a
            // name, the later one wins in the map.
            paramMap.put(param.getName(), param.getDollarSubstitution());
        }
        paramsPanel.updateParameterPanel(paramMap);
    }

    private void updateRequiredParameters(ParametersPanelUtil paramsPanel, List<com.alvator.data2.Parameter> jobParams)
    {
        Map<String, String> paramMap = new HashMap<String, String>();
        for (com.alvator.data2.Parameter param : jobParams)
        {
            paramMap.put(param.getName(), param.getDollarSubstitution());
        }
        paramsPanel.setRequiredParameters(paramMap);

    }

    private Job loadJob(String filePath)
    {
        Job job = null;
        // Only a path ending in "job" is looked up. A leading "repository:" is stripped and the
        // rest is used as the repository path, so "repository:/jobs/a.job" becomes "/jobs/a.job".
        if (filePath != null && filePath.endsWith("job"))
        {
            if (filePath.startsWith("repository:"))
            {
                filePath = filePath.substring("repository:".length());
            }
            BasicRepository rr = (BasicRepository) Elixir.get(Repository.class);
            FileObject fo = rr.getFile(filePath);
            if (fo != null && fo.isData())
            {
                try
                {
                    job = JobLoader.readJob(fo);
                }
                catch (IOException ex)
                {
                    // A read failure is reported through Elixir.error and the method still returns
                    // null, which callers treat as no job.
                    Elixir.error(I18N.CHOREOGRAPHER.getString(NAME + ".ERROR.CANT_LOAD_JOB"), ex);
                }
            }
        }
        return job;
    }

    private JTextField m_TriggerName;
    private JCheckBox m_Disabled;
    private JTextField m_JobName;
    private ParametersPanel m_Params;

    /**
     * A private trigger whose parameter list backs the parameter table and is handed to the real
     * trigger by performFinish.
     */
    private Trigger m_ParamHolder;

    private final static Logger m_Log = Logger.getLogger(BasicInfoPage.class);
}
