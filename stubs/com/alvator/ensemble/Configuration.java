// Stand-in for the data designer module (ensemble): registers the data source types it defines.
package com.alvator.ensemble;

import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.google.spreadsheet.GoogleSpreadsheetDataSource;
import com.alvator.data2.datasource.jdbc.JDBCDataSource;
import com.alvator.data2.datasource.olap4j.OLAPDataSource;

public class Configuration {

	public static void registerDataSourceDefinitions() {
		DataSourceDefinition.register("jdbc", JDBCDataSource.class);
		DataSourceDefinition.register("composite", CompositeDataSource.class);
		DataSourceDefinition.register("OLAP4J", OLAPDataSource.class);
		DataSourceDefinition.register("googlespreadsheet", GoogleSpreadsheetDataSource.class);
	}
}
