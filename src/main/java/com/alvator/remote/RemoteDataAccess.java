/*
 * Serves the editor's data operations by asking a server to do the work. Schema inference and SQL
 * timing serialize a data source definition to XML and upload it as a temporary server data source
 * with an HTTP PUT. They then call RemoteInterface with "/" plus the returned name, and delete the
 * temporary source in a finally block. Viewing, generating and loading data, and reading metadata,
 * first call RemoteInterface.saveAnyChanges so the server works on current edits, then address the
 * diagram by file path and node id. The throbber runs around the slower server calls and is always
 * stopped in finally, and NetException is rewrapped as DataException.
 */
package com.alvator.remote;

import com.alvator.arch.ICachedFile;
import com.alvator.arch.IThrobber;
import com.alvator.canvas.corego.Diagram;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceDSL;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.data2.datasource.google.spreadsheet.GoogleSpreadsheetDataSource;
import com.alvator.data2.datasource.jdbc.JDBCConnector;
import com.alvator.data2.datasource.jdbc.JDBCDataSource;
import com.alvator.data2.datasource.olap4j.OLAPDataSource;
import com.alvator.data2.pool.ConnectionPool;
import com.alvator.ensemble.canvas.CompositeDiagram;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.ResultGO;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ensemble.ds.DataTable;
import com.alvator.ensemble.ds.DataTableModel;
import com.alvator.ensemble.ds.IDataAccess;
import com.alvator.ensemble.ds.StatisticsListener;
import com.alvator.http.ElxHttpClient;
import com.alvator.http.HttpResponseHandler;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import com.alvator.net.NetException;
import com.alvator.util.Pair;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;

public class RemoteDataAccess implements IDataAccess
{

    /**
     * The throbber signals progress around blocking server calls; the HTTP client supplies the
     * server base URL and sends the temporary-source uploads and deletes.
     */
    public RemoteDataAccess(IThrobber throbber, ElxHttpClient httpClient)
    {
        m_Throbber = throbber;
        m_HttpClient = httpClient;
    }

    @Override
    public void loadData(final DataTable dataTable, String dsName, IDataSource dataSource, DataStore dataStore, PushContext context)
    {
        // The new worker is not kept here; the load is left entirely to RemoteLoadDataWorker,
        // which receives every argument unchanged.
        new RemoteLoadDataWorker(dataTable, dsName, dataSource, dataStore, context);
    }

    @Override
    public DataSchema inferSchema(GoogleSpreadsheetDataSource gsDataSource, Map<String, String> params) throws DataException
    {
        Element e = DataSourceDefinition.save(gsDataSource);
        // The type string is used only in the error message of the shared inferSchema below, not
        // in the request.
        return inferSchema(e, "googlespreadsheet", params);
    }

    @Override
    public DataSchema inferSchema(JDBCDataSource jdbcDataSource, Map<String, String> params) throws DataException
    {
        Element e = DataSourceDefinition.save(jdbcDataSource);
        return inferSchema(e, "jdbc", params);
    }

    @Override
    public DataSchema inferSchema(OLAPDataSource olapDataSource, Map<String, String> params) throws DataException
    {
        Element e = DataSourceDefinition.save(olapDataSource);
        return inferSchema(e, "OLAP4J", params);
    }

    /**
     * Writes the element as a standalone XML document, uploads it, and asks the server to infer a
     * schema for the temporary source. Any exception from serialization, upload, inference or
     * deletion is rewrapped as a DataException naming dsType.
     */
    public DataSchema inferSchema(Element e, String dsType, Map<String, String> params) throws DataException
    {
        XMLOutputter out = new XMLOutputter();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            out.output(new Document(e), baos);
            // The server's PUT response body is the temporary name, which becomes a path by
            // prefixing "/".
            String server_name = putTempDS(baos.toByteArray());
            try {
                // The throbber starts only after the upload, and the finally block stops it even
                // when inference throws.
                m_Throbber.startInfiniteThrob();
                return RemoteInterface.inferSchema("/" + server_name, params);
            } finally {
                // Deleting in finally removes the temporary source whether inference returned or
                // failed.
                deleteTempDS(server_name);
                m_Throbber.stopInfiniteThrob();
            }
        } catch(Exception ex) {
            throw new DataException("Error inferring schema for " + dsType + ": "  + ex, ex);
        }
    }

    /**
     * Uses the same upload, call and delete sequence as inferSchema, but asks
     * RemoteInterface.timeSQL for execution statistics of the JDBC definition.
     */
    @Override
    public StatisticsListener.Statistics timeSQL(JDBCDataSource jdbcDataSource, Map<String, String> params) throws DataException
    {
        Element e = DataSourceDefinition.save(jdbcDataSource);
        XMLOutputter out = new XMLOutputter();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            out.output(new Document(e), baos);
            String server_name = putTempDS(baos.toByteArray());
            try {
                m_Throbber.startInfiniteThrob();
                return RemoteInterface.timeSQL("/" + server_name, params);
            } finally {
                deleteTempDS(server_name);
                m_Throbber.stopInfiniteThrob();
            }
        } catch (Exception ex) {
            throw new DataException("Error inferring schema: "  + ex, ex);
        }
    }

    /**
     * Uses the same sequence for an OLAP definition; only the saved element differs from the JDBC
     * overload.
     */
    @Override
    public StatisticsListener.Statistics timeSQL(OLAPDataSource olapDataSource, Map<String, String> params) throws DataException
    {
        Element e = DataSourceDefinition.save(olapDataSource);
        XMLOutputter out = new XMLOutputter();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            out.output(new Document(e), baos);
            String server_name = putTempDS(baos.toByteArray());
            try {
                m_Throbber.startInfiniteThrob();
                return RemoteInterface.timeSQL("/" + server_name, params);
            } finally {
                deleteTempDS(server_name);
                m_Throbber.stopInfiniteThrob();
            }
        } catch (Exception ex) {
            throw new DataException("Error inferring schema: "  + ex, ex);
        }
    }

    /**
     * Sends the raw bytes to "data/temp" and returns the response body as the temporary source's
     * name. The one-element array lets the anonymous handler write a result that the method can
     * return. If onSuccess is never called, null is returned.
     */
    public String putTempDS(byte[] bytes) throws IOException
    {
        // The path is appended directly to the server URL, so that URL must already end with a
        // separator.
        PutMethod method = new PutMethod(m_HttpClient.getServerURL() + "data/temp");
        RequestEntity entity = new ByteArrayRequestEntity(bytes);
        method.setRequestEntity(entity);

        final String[] result = new String[1];
        m_HttpClient.execute(method, new HttpResponseHandler()
        {
            @Override
            public void onSuccess(HttpMethod method) throws IOException
            {
                result[0] = method.getResponseBodyAsString();
            }
        });
        return result[0];
    }

    public void deleteTempDS(String name) throws IOException
    {
        // The name is path-encoded so characters in it cannot break the "data/" request path.
        DeleteMethod method = new DeleteMethod(m_HttpClient.getServerURL() + "data/" + URLUtil.encodePath(name));
        m_HttpClient.execute(method);
    }

    /**
     * Only the throbber wraps this call; a DataException from RemoteInterface propagates as is.
     */
    @Override
    public void verifyConnectionPool(ConnectionPool connectionPool) throws DataException
    {
        try {
            m_Throbber.startInfiniteThrob();
            RemoteInterface.verifyConnectionPool(connectionPool);
        } finally {
            m_Throbber.stopInfiniteThrob();
        }
    }

    /**
     * Generates data for one data-store node on the server, identified by the panel file's path
     * and the node's diagram id.
     */
    @Override
    public void generateData(DSPanel panel, DataStoreGO dsGO) throws DataException
    {
        RemoteInterface.saveAnyChanges();

        Diagram d = dsGO.getDiagram();
        FileObject fo = panel.getFileObject();
        String id = d.getNodeId(dsGO);

        Map<String, String> values = new HashMap<>();

        // When getParams returns false, nothing is sent to the server and the method returns
        // quietly.
        if (DataTable.getParams(dsGO, values, new DataSourceDSL(panel.getDataSource()))) {
            try {
                m_Throbber.startInfiniteThrob();
                RemoteInterface.generateData(fo.getPath(), id, values);
            }
            catch(NetException ex) {
                throw new DataException("Error generating data: " + ex, ex);
            }
            finally {
                m_Throbber.stopInfiniteThrob();
            }
        }
    }

    /**
     * Fetches a preview of the node's output from the server and loads it into the panel's data
     * table, replacing the table's structure and current data store.
     */
    @Override
    public void viewData(DSPanel panel, InOutGO go) throws DataException
    {
        RemoteInterface.saveAnyChanges();

        Diagram d = go.getDiagram();
        FileObject fo = panel.getFileObject();
        String id = d.getNodeId(go);

        DataTable dataTable = panel.getDataTable();

        Map<String, String> values = new HashMap<>();
        if (DataTable.getParams(go, values, new DataSourceDSL(panel.getDataSource()))) {
            // Reading the flag once keeps the server request and the later total-row update
            // consistent.
            final boolean countAll = dataTable.isCountAllRecords();

            try {
                m_Throbber.startInfiniteThrob();

                // This passes 500 where the loadData method below passes -1 and always asks for a
                // count.
                Pair<IDataSource, Integer> result =
                    RemoteInterface.viewData(fo.getPath(), id, values, 500, countAll);

                DataTableModel model = dataTable.getModel();
                // Pushing rows, firing the structure change and updating decorations all happen
                // under the model's monitor, so code that synchronizes on the model never sees a
                // half-filled table.
                synchronized(model) {
                    // A fresh push context is installed on the model for each view.
                    PushContext cxt = new DefaultPushContext();
                    model.setPushContext(cxt);

                    IDataSource ds = result.first;
                    ds.pushTo(cxt, model);
                    model.fireTableStructureChanged();
                    // The server's count in result.second is applied only when counting all
                    // records was requested.
                    if (countAll) {
                        model.setTotalRowCount(result.second);
                    }

                    // The cast requires the node's diagram to be a CompositeDiagram.
                    CompositeDataSource src = ((CompositeDiagram)d).getDataSource();
                    // A result node maps to the composite's result and a data-store node to its
                    // own store; any other node clears the current store.
                    if (go instanceof ResultGO) {
                        dataTable.setCurrentDataStore(src.getResult());
                    }
                    else if (go instanceof DataStoreGO) {
                        dataTable.setCurrentDataStore(src.getDataStore((DataStoreGO)go));
                    }
                    else {
                        dataTable.setCurrentDataStore(null);
                    }
                    dataTable.updateDecorations();
                }
                panel.setSelectedComponent(dataTable);
            }
            catch(NetException ex) {
                throw new DataException("Error reading data: " + ex, ex);
            }
            finally {
                m_Throbber.stopInfiniteThrob();
            }
        }
    }

    @Override
    public IDataSource getDataSource(String dsName, IDataSource src)
    {
        // The wrapper makes row loading go through the server under dsName, while the rest is
        // answered by src.
        return new RemoteDataSource(dsName, src);
    }

    /**
     * Resolves the file through the composite's ICachedFile adapter, so csrc must provide one. It
     * requests all rows with counting on, and returns only the data source, discarding the count.
     */
    @Override
    public IDataSource loadData(CompositeDataSource csrc, InOutGO go, Map<String, String> values) throws DataException
    {
        RemoteInterface.saveAnyChanges();

        Diagram d = go.getDiagram();
        String id = d.getNodeId(go);

        ICachedFile cf = csrc.getAdapter(ICachedFile.class);
        FileObject fo = cf.getFileObject();

        try {
            m_Throbber.startInfiniteThrob();

            Pair<IDataSource, Integer> result =
                RemoteInterface.viewData(fo.getPath(), id, values, -1, true);

            return result.first;
        }
        catch(NetException ex) {
            throw new DataException("Error reading data: " + ex, ex);
        }
        finally {
            m_Throbber.stopInfiniteThrob();
        }
    }

    /**
     * The metadata methods save pending changes, query the server without the throbber, and rewrap
     * NetException as DataException.
     */
    @Override
    public Document getMetadata(JDBCConnector connector) throws DataException
    {
        RemoteInterface.saveAnyChanges();

        try {
            return RemoteInterface.getMetadata(connector);
        }
        catch(NetException ex) {
            throw new DataException("Error reading metadata: " + ex, ex);
        }
    }

    @Override
    public Document getTableMetadata(JDBCConnector connector) throws DataException
    {
        RemoteInterface.saveAnyChanges();

        try {
            return RemoteInterface.getTableMetadata(connector);
        }
        catch(NetException ex) {
            throw new DataException("Error reading table metadata: " + ex, ex);
        }
    }

    @Override
    public Document getColumnMetadata(JDBCConnector connector, String catalog, String schema, String table) throws DataException
    {
        RemoteInterface.saveAnyChanges();

        try {
            // Catalog, schema and table narrow the request to one table's columns.
            return RemoteInterface.getColumnMetadata(connector, catalog, schema, table);
        }
        catch(NetException ex) {
            throw new DataException("Error reading table metadata: " + ex, ex);
        }
    }

    private final IThrobber m_Throbber;
    private final ElxHttpClient m_HttpClient;

}
