package com.alvator.data2;

import com.alvator.arch.Elixir;

/**
 * Looks up data for the parameters of a data source: its own data, or another
 * data source found through the DataSourceManager.
 */
public class DataSourceDSL implements ParameterUtil.DSLookup {

	private final IDataSource m_DataSource;

	public DataSourceDSL(IDataSource ds) {
		m_DataSource = ds;
	}

	public IDataSource getDataSource(String name) throws DataException {
		if (name == null) {
			return m_DataSource;
		}
		DataSourceManager dsm = Elixir.get(DataSourceManager.class);
		return dsm.getDataSource(dsm, name);
	}
}
