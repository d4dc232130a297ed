// Stand-in for the data designer module (ensemble): the data access interface the client implements.
package com.alvator.ensemble.ds;

import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.data2.datasource.google.spreadsheet.GoogleSpreadsheetDataSource;
import com.alvator.data2.datasource.jdbc.JDBCConnector;
import com.alvator.data2.datasource.jdbc.JDBCDataSource;
import com.alvator.data2.datasource.olap4j.OLAPDataSource;
import com.alvator.data2.pool.ConnectionPool;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.canvas.InOutGO;

import java.util.Map;

import org.jdom2.Document;

public interface IDataAccess {

	void loadData(DataTable dataTable, String dsName, IDataSource dataSource, DataStore dataStore, PushContext context);

	DataSchema inferSchema(GoogleSpreadsheetDataSource ds, Map<String, String> params) throws DataException;

	DataSchema inferSchema(JDBCDataSource ds, Map<String, String> params) throws DataException;

	DataSchema inferSchema(OLAPDataSource ds, Map<String, String> params) throws DataException;

	StatisticsListener.Statistics timeSQL(JDBCDataSource ds, Map<String, String> params) throws DataException;

	StatisticsListener.Statistics timeSQL(OLAPDataSource ds, Map<String, String> params) throws DataException;

	void verifyConnectionPool(ConnectionPool pool) throws DataException;

	void generateData(DSPanel panel, DataStoreGO go) throws DataException;

	void viewData(DSPanel panel, InOutGO go) throws DataException;

	IDataSource getDataSource(String dsName, IDataSource src);

	IDataSource loadData(CompositeDataSource src, InOutGO go, Map<String, String> values) throws DataException;

	Document getMetadata(JDBCConnector connector) throws DataException;

	Document getTableMetadata(JDBCConnector connector) throws DataException;

	Document getColumnMetadata(JDBCConnector connector, String catalog, String schema, String table) throws DataException;
}
