// Stand-in for the report engine module (report2): a report and the parameter values to render it with.
package com.alvator.report2.engine;

import com.alvator.report2.raw.model.RawReport;

import java.util.Map;

public class Source {

	private final RawReport m_RawReport;
	private final Map<String, String> m_Parameters;

	public Source(RawReport report, Map<String, String> parameters) {
		m_RawReport = report;
		m_Parameters = parameters;
	}

	public RawReport getRawReport() {
		return m_RawReport;
	}

	public Map<String, String> getParameters() {
		return m_Parameters;
	}
}
