// Stand-in for the report engine module (report2): the settings of one output MIME type.
package com.alvator.report2.raw.model;

import java.util.Iterator;
import java.util.List;

public class RenderDetails {

	private final List<Parameter> m_Parameters;

	public RenderDetails(List<Parameter> parameters) {
		m_Parameters = parameters;
	}

	public String getParameterValue(String key) {
		for (Parameter p : m_Parameters) {
			if (p.getKey().equals(key)) {
				return p.getValue();
			}
		}
		return null;
	}

	public Iterator<Parameter> getParameterIterator() {
		return m_Parameters.iterator();
	}
}
