package com.alvator.data2;

/**
 * Finds data sources by name.
 */
public interface DataSourceManager {

	IDataSource getDataSource(DataSourceManager context, String name) throws DataException;
}
