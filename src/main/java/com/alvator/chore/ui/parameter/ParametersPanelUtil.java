/*
 * Fills a ParametersPanel with the required parameters of one task, and marks those that an
 * enclosing task already supplies. updateParameterPanel first calls collectInheritedParams on the
 * task's parent. That call walks up the parent chain and maps each inherited parameter name to a
 * description of the task that provides it. Inherited names are then entered as ${name}
 * references. Other names get the default value parsed from their definition. DataLoop tasks
 * contribute the column names of a data source schema loaded from the repository.
 */
package com.alvator.chore.ui.parameter;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.DataLoop;
import com.alvator.chore.model.FileLoop;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.Parameter;
import com.alvator.chore.model.Task;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.ParameterUtil;
import com.alvator.ensemble.ds.DSUtil;
import com.alvator.repository.BasicRepository;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ParametersPanelUtil {

	public ParametersPanelUtil(ParametersPanel params, Task task) {
		m_Params = params;
		m_Task = task;		
	}
	
	public void setRequiredParameters(Map<String,String> defs) {
		m_Params.setRequiredParameters(defs);
	}
	
	public void setDataSourceLoaders(java.util.List<ParameterUtil.DSLookup> ll) {
		m_Params.removeDataSourceLoaders();
		
		for (ParameterUtil.DSLookup l : ll)
			m_Params.addDataSourceLoader(l);
	}

	public void setParameterHighLights(boolean on) {
		m_Params.setParameterHighLights(on);
	}

	/**
	 * addIfAbsent leaves any value the panel already holds, so only new keys receive a reference
	 * or a default.
	 */
	public void updateParameterPanel(Map<String, String> requiredParams) {
		
		Map<String,String> par = new HashMap<String,String>();
		
		Task p = m_Task.getParent();

		if (null != p) 
			collectInheritedParams(p, par);
		
		m_Params.setInheritedParams(par);
		
		String[] pars = new String[requiredParams.size()];
		pars = requiredParams.keySet().toArray(pars);

		for (String key : pars) {
			
			// A parameter provided higher up is entered as a reference, for example key "file"
			// becomes "${file}", rather than given its own default.
			if (par.containsKey(key)) {
				m_Params.addIfAbsent(key, "${" + key + "}");
				continue;
			}
			
			String def = requiredParams.get(key);
		
			String v = getDefaultValue(key, def);
			
			m_Params.addIfAbsent(key, v);
		}
	}
	
	public void clear() {
		Map<String,String> empty = Collections.emptyMap();		
		m_Params.setRequiredParameters(empty);
		m_Params.setInheritedParams(empty);
		
		m_Params.removeDataSourceLoaders();
		m_Params.setParameterHighLights(false);
	} 
	
	/**
	 * Only a null definition throws. An empty definition, one that ParameterDefinition rejects
	 * with IllegalArgumentException, or one with a null default all yield "".
	 */
	private String getDefaultValue(String name, String def) {
		
		if (null == def)
			throw new IllegalArgumentException("Parameter definition for '" + name + "' is null");
		
		if (0 == def.length())
			 return "";
		
		String v = "";
		
		try {		
			
			ParameterDefinition pd = new ParameterDefinition(def);
			
			v = pd.getDefaultValue();
		
			if (null == v)
				v = "";
		}
		catch (IllegalArgumentException ex) {			
		}
		
		return v;
	}

	/**
	 * Existing keys are never overwritten, so when two tasks provide the same name, the task
	 * nearest to start keeps it. A Job ends the walk after adding its enabled parameters,
	 * described by type name alone. Other tasks recurse into their parent.
	 */
	public static void collectInheritedParams(Task start, Map<String,String> params) {
		
		String taskType = start.getTypeName();
		
	    if (start instanceof Job) {
			List<Parameter> ps = ((Job)start).getParameterList();
    	
			for (Parameter p : ps) {
				if (p.isEnabled()) {
					if (!params.containsKey(p.getKey()))
						params.put(p.getKey(), taskType);
				}
			}				
			return;
	    }
    		
		 // only named task requires name for description
		
		String desc = start.getName();
		
		// For a task named "X", the description becomes "<type>: X". An unnamed task is described
		// by its type alone.
		if (null != desc)
			desc = taskType + ": " + desc;
		 else 
		 	desc = taskType;
		
		if (start instanceof FileLoop) {
			String k = ((FileLoop) start).getParameterName();
			if (!params.containsKey(k))
				params.put(k, desc);
		}
		else if (start instanceof DataLoop) {			
			// Each column of the loop's data source schema becomes a parameter. On IOException a
			// warning is logged and the walk still goes on to the parent.
			String fn = ((DataLoop) start).getDataSource().getName();
			
			try {
				DataSchema sm = loadSchema(fn);
			
		   		int n = sm.getColumnCount();
		   		
		   		for (int i = 0; i < n; i++) {
					if (!params.containsKey(sm.getColumnName(i)))		
		   				params.put(sm.getColumnName(i), desc);
		   		}
			}
			catch (IOException ex) {
				m_Log.log(Level.WARN, "The file '" + fn + "' is not a valid data source.", ex);
			}
		}

		collectInheritedParams(start.getParent(), params);
	}


	/**
	 * Strips an 11-character "repository:" prefix before the repository lookup. An empty path, or
	 * a file that is absent or not data, gives an empty schema and a warning instead of an
	 * exception.
	 */
	private static DataSchema loadSchema(String path) throws IOException {

		if (StringUtil.isEmpty(path)) {
			m_Log.warn("Missing data source file path.");
			return new DataSchema();
		}

		if (path.startsWith("repository:")) {
			path = path.substring(11);
		}
		
		BasicRepository rr = (BasicRepository) Elixir.get(Repository.class);

		FileObject fo = rr.getFile(path);
		
		if (null != fo && fo.isData()) {		
		    IDataSource ds = DSUtil.load(fo);  
		    return ds.getSchema();
		}
		
		m_Log.warn("The file '" + path + "' is not a valid data source.");

		return new DataSchema();
	}


	private Task m_Task = null;
	
	private ParametersPanel m_Params;
	
	private static final Logger m_Log = Logger.getLogger(ParametersPanelUtil.class);

}
