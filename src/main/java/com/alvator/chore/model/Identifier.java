package com.alvator.chore.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A reference to a repository file (job, data source, report, build file) with its parameters.
 */
public class Identifier implements IParameterHolder {
	private String m_Name = "";
	private List<Parameter> m_Parameters = new ArrayList<Parameter>();

	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
	}

	public List<Parameter> getParameterList() {
		return m_Parameters;
	}
}
