// Stand-in for the dashboard module (perspective): a report shown in a dashboard, with its aliases.
package com.alvator.perspective.model;

import java.util.Iterator;
import java.util.List;

public class ReportContent {

	private final String m_Report;
	private final List<Alias> m_Aliases;

	public ReportContent(String report, List<Alias> aliases) {
		m_Report = report;
		m_Aliases = aliases;
	}

	public String getReport() {
		return m_Report;
	}

	public Iterator<Alias> getAliasIterator() {
		return m_Aliases.iterator();
	}
}
