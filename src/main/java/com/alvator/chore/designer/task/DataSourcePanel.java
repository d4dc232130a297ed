/*
 * Specializes the identifier panel for choosing a data source file and mirroring its parameters.
 * The name is set from a repository chooser dialog or by typing. setIdentifier and edited both run
 * updateDataSourceParameters, which loads the ".ds" file, drops parameters ParameterUI says to
 * ignore, and pushes name-to-dollar-substitution maps into the ParametersPanelUtil. The name field
 * is highlighted when the load fails, unless the name contains a parameter. setTask has to run
 * before any of these updates, because m_ParamsPanel stays null until then.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.chore.model.Identifier;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.ParameterUI;
import com.alvator.chore.ui.parameter.ParametersPanelUtil;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.ensemble.ds.DSUtil;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DataSourcePanel extends IdentifierPanel
{
	public DataSourcePanel(JLabel label)
	{
		super(label);
	}

	public void addComponents()
	{
		super.addComponents();
		// The inherited button's action reaches chooseDataSource only through its name as a
		// string.
		addActionListener(new CodeBlock(this, "chooseDataSource"));
	}

	public void setIdentifier(Identifier id, IDirtyState state)
	{
		super.setIdentifier(id, state);
		updateDataSourceParameters(m_Name);
	}

	public void setTask(Task task)
	{
		m_ParamsPanel = new ParametersPanelUtil(m_Params, task);
	}

	public void setDirtyFlag()
	{
		super.edited();
	}

	public void edited()
	{
		super.edited();
		updateDataSourceParameters(m_Name);
	}

	public void chooseDataSource()
	{
		ElixirFrame f = Elixir.get(ElixirFrame.class);
		RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
		// The chooser lists only files of the "text/x-datasource" type. If it is cancelled,
		// nothing changes.
		FileType dsType = re.getFileType("text/x-datasource");
		RepositoryChooser ch = new RepositoryChooser(f.getFrame(),
		        I18N.CHOREOGRAPHER.getString("DataSourcePanel.CHOOSE_DATASOURCE"), dsType);
		ch.setLocationRelativeTo(this);
		f.showModal(ch);
		if (ch.isOk())
		{
			FileObject fo = ch.getSelection();
			try
			{
				setIdentifierName(fo.getPath());
			}
			catch (Exception ex) 
			{
				Elixir.error(I18N.CHOREOGRAPHER.getString("DataSourcePanel.ERROR_CANT_LOAD_DATASOURCE"), ex);
				// If the first attempt throws, the error is shown and the same path is set once
				// more, so the field still receives the chosen path.
				setIdentifierName(fo.getPath()); 
			}
		}
	}

	public Dimension getPreferredSize() {
		return new Dimension(200, 340);
	}

	protected void updateDataSourceParameters(JTextField source) {

		boolean updateSuccess = false;
		String filePath = source.getText();
		// The path comes from the name field, for example "repository:dir/a.ds". loadDataSource
		// strips the prefix and looks up "dir/a.ds".
		IDataSource dataSource = loadDataSource(filePath);
		if (dataSource != null)
		{
			List<Parameter> params = dataSource.getParameters();

			// Remove parameters on the black list.
			params = removeDeprecatedParams(params);

			// Update the $ symbol substitution map for the loaded parameters
			updateRequiredParameters(params);

			// Turn on parameter high-lighting
			m_ParamsPanel.setParameterHighLights(true);

			// Update the names of the parameters in the Parameter UI
			updateParameterPanel(params);

			updateSuccess = true;
		}
		else
		{
			// We have to clear the parameter list, but the have to determine
			// whether a failed load is cause ignored because of the presence
			// of a parameter name.
			m_ParamsPanel.clear();
			// A name holding a parameter cannot be resolved at design time, so a failed load then
			// counts as success: there is no log line and no highlight, though the parameter list
			// is still cleared.
			boolean updateNotNeeded = nameContainsParameter();

			if (!updateNotNeeded) {
				m_Log.debug ("Unable to load data source '" + filePath + "'.");
			}
			updateSuccess = updateNotNeeded;
		}

		// Provide user feedback via the highlight color on the text field.
		if (updateSuccess) {
			disHighlightNameField();
		}
		else
		{
			hightlightNameField( I18N.CHOREOGRAPHER.getString("DataSourcePanel.ERROR_CANT_LOAD_DATASOURCE") );
		}
	}

	protected List<Parameter> removeDeprecatedParams(List<Parameter> params)
	{
		// Builds a new list in the same order, leaving the caller's list untouched.
		List<Parameter> newList = new ArrayList<Parameter>();
		for (Parameter p : params)
		{
			if (ParameterUI.ignoreParam(p))
				continue;

			newList.add(p);
		}

		return newList;
	}

	protected IDataSource loadDataSource(String filePath)
	{
		String name = m_Name.getText();

		// The ".ds" test reads the name field while the lookup uses filePath. The only caller here
		// passes that same field.
		if (!name.endsWith(".ds"))
			return null;

		if (filePath.startsWith("repository:"))
			filePath = filePath.substring(11);

		Repository r = Elixir.get(Repository.class);
		FileObject fo = r.getFile(filePath);
		if (fo != null)
		{
			// A missing file or an IOException gives null and is logged only at DEBUG level. The
			// user sees just the highlight set by the caller.
			try {
				return DSUtil.load(fo);
			} catch (IOException ex) {
				m_Log.log(Level.DEBUG, I18N.CHOREOGRAPHER.getString("DataSourcePanel.ERROR_CANT_LOAD_DATASOURCE"), ex);
				return null;
			}
		} else {
			m_Log.log(Level.DEBUG, I18N.CHOREOGRAPHER.getString("DataSourcePanel.ERROR_CANT_LOAD_DATASOURCE") + ' ' + name);
			return null;
		}
	}

	// For the given parameters, insert into the parameter substitution map the correct
	// name use to substitute parameter names as paths (the $ symbol).
	public void updateRequiredParameters(List<Parameter> params)
	{
		// Keyed by parameter name, so when names repeat, the last parameter's substitution wins.
		Map<String, String> paramMap = new HashMap<String, String>();

		for (Parameter param : params)
		{
			paramMap.put(param.getName(),
			        param.getDollarSubstitution());
		}

		m_ParamsPanel.setRequiredParameters(paramMap);
	}

	public void setParameterHighlight(boolean enabled) {
		m_ParamsPanel.setParameterHighLights(enabled);
	}

	protected void updateParameterPanel(List<Parameter> params)
	{
		// param panel expects a Map<String, String>
		Map<String, String> paramMap = new HashMap<String, String>();

		for (Parameter param : params)
		{
			paramMap.put(param.getName(),
			        param.getDollarSubstitution());
		}

		// Builds the same name-to-substitution map as updateRequiredParameters, but feeds it to
		// the panel's field names instead of the substitution map.
		m_ParamsPanel.updateParameterPanel(paramMap);
	}


	private static final Logger m_Log =
	    Logger.getLogger(DataSourcePanel.class);

	/**
	 * Stays null until setTask creates it around m_Params.
	 */
	private ParametersPanelUtil m_ParamsPanel = null;

	private static final long serialVersionUID = 8777360666620120488L;
}
