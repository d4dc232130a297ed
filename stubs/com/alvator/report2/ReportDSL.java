// Stand-in for the report engine module (report2): finds the data sources of a report's parameter lookups
// by alias (a null name means the report's first alias) through the DataSourceManager.
package com.alvator.report2;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.ParameterUtil;
import com.alvator.report2.raw.model.RawReport;

import java.util.Map;

public class ReportDSL implements ParameterUtil.DSLookup {

	private final RawReport m_Report;

	public ReportDSL(RawReport report) {
		m_Report = report;
	}

	public IDataSource getDataSource(String name) throws DataException {
		Map<String, String> aliases = m_Report.getAliasMap();
		String ds = aliases.containsKey(name) ? aliases.get(name) : name;
		if (ds == null) {
			if (aliases.isEmpty()) {
				throw new DataException("No data source in " + m_Report.getFileObject().getPath());
			}
			ds = aliases.values().iterator().next();
		}
		DataSourceManager dsm = Elixir.get(DataSourceManager.class);
		return dsm.getDataSource(dsm, ds);
	}
}
