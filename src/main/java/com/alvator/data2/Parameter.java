package com.alvator.data2;

import java.util.ArrayList;
import java.util.List;

/**
 * A parameter reference <code>${name#type#default}</code>; type and default are optional
 * and may themselves refer to other parameters, which become its dependencies.
 */
public class Parameter {

	private final String m_Dollar;
	private final String m_Name;
	private final String m_Type;
	private final String m_Default;
	private final String[] m_Dependencies;

	/**
	 * @param dollar the whole reference, from "${" to the matching "}"
	 */
	public Parameter(String dollar) {
		m_Dollar = dollar;
		List<String> parts = new ArrayList<String>();
		String inner = dollar.substring(2, dollar.length() - 1);
		int depth = 0;
		int start = 0;
		for (int i = 0; i < inner.length() && parts.size() < 2; i++) {
			if (inner.startsWith("${", i)) {
				depth++;
			} else if (inner.charAt(i) == '}' && depth > 0) {
				depth--;
			} else if (inner.charAt(i) == '#' && depth == 0) {
				parts.add(inner.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(inner.substring(start));
		m_Name = parts.get(0).trim();
		m_Type = parts.size() > 1 ? parts.get(1).trim() : "";
		m_Default = parts.size() > 2 ? parts.get(2) : "";

		ArgumentMap nested = new ArgumentMap();
		nested.extractParameters(m_Type + m_Default);
		List<Parameter> deps = nested.getParameters();
		m_Dependencies = new String[deps.size()];
		for (int i = 0; i < m_Dependencies.length; i++) {
			m_Dependencies[i] = deps.get(i).getName();
		}
	}

	public String getName() {
		return m_Name;
	}

	/**
	 * @return the type, "" when none is given
	 */
	public String getType() {
		return m_Type;
	}

	/**
	 * @return the default value, "" when none is given
	 */
	public String getDefaultValue() {
		return m_Default;
	}

	public String getDollarSubstitution() {
		return m_Dollar;
	}

	/**
	 * @return the names of the parameters this one's type and default refer to
	 */
	public String[] getDependencies() {
		return m_Dependencies;
	}
}
