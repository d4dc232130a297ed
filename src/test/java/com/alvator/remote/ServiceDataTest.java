/*
 * Calls the data services through the IDataAccess and DataSourceManager the running connected
 * program provides, and checks them against the HSQLDB SALES and CUSTOMERS tables. Rows come back
 * in a DataTable, a DataTableModel or a stored XML file, and the expected counts follow from the
 * class comment's 2/2/1 region split. Server-side failures must arrive as DataException whose
 * message contains given text; assertFails checks that. The helpers map and context turn key/value
 * argument lists into parameter maps and push contexts.
 */
package com.alvator.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.Program;
import com.alvator.Ui;
import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.cache2.ICacheManager;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.jdbc.JDBCConnector;
import com.alvator.data2.datasource.jdbc.JDBCDataSource;
import com.alvator.data2.datasource.olap4j.OLAPDataSource;
import com.alvator.data2.pool.ConnectionPool;
import com.alvator.ensemble.canvas.CompositeDiagram;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.canvas.ResultGO;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ensemble.ds.DSUtil;
import com.alvator.ensemble.ds.DataTable;
import com.alvator.ensemble.ds.DataTableModel;
import com.alvator.ensemble.ds.IDataAccess;
import com.alvator.v2.repository.FileObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data services the data designer and the report engine call; the stand-in database's SALES table
 * holds /Samples/sales.csv (2 rows North, 2 South, 1 East), /Samples/sales.ds selects one region.
 */
public class ServiceDataTest {

	/**
	 * Connects to the same HSQLDB server database that the server reads; the metadata tests expect
	 * its catalog DB and its two tables.
	 */
	private static final JDBCConnector DB = new JDBCConnector("org.hsqldb.jdbcDriver", "jdbc:hsqldb:hsql://localhost/db", "sa", "");
	/**
	 * Set once in start and shared by all tests.
	 */
	private static IDataAccess s_Access;

	@BeforeClass
	public static void start() throws Exception {
		Ui.startConnected();
		s_Access = Elixir.get(IDataAccess.class);
	}

	@Test
	public void loadDataFillsTableWithTheContextsParameters() throws Exception {
		final DataTable table = new DataTable();
		// With Region = South the query yields the two South rows.
		s_Access.loadData(table, "/Samples/sales.ds", DSUtil.load(Ui.file("/Samples/sales.ds")), null, context("Region", "South"));
		// The table may fill after loadData returns, so the test polls the row count.
		assertTrue(Ui.waitFor(() -> table.getModel().getRowCount() == 2));
		// Row 1, column 1 is the product of the second South row; column 0 is the region.
		assertEquals("Gizmo, large", table.getModel().getValueAt(1, 1));
		assertEquals("South", table.getModel().getValueAt(1, 0));
	}

	@Test
	public void inferSchemaAndTimeSQLOfJdbcSource() throws Exception {
		JDBCDataSource ds = (JDBCDataSource) DSUtil.load(Ui.file("/Samples/sales.ds"));
		// An empty parameter map is enough to infer the columns.
		DataSchema schema = s_Access.inferSchema(ds, new HashMap<String, String>());
		String columns = "";
		// Builds "name:type " for each column, so the expected string ends with a space.
		for (int i = 0; i < schema.getColumnCount(); i++) {
			columns += schema.getColumnName(i) + ":" + schema.getColumnType(i).getName() + " ";
		}
		assertEquals("Region:String Product:String Units:Integer Amount:Double ", columns);
		// timeSQL runs the query with the given region and counts the rows: 2 for North, 1 for
		// East.
		assertEquals(2, s_Access.timeSQL(ds, map("Region", "North")).getCount());
		assertEquals(1, s_Access.timeSQL(ds, map("Region", "East")).getCount());
	}

	@Test
	public void verifyPoolAndJdbcMetadata() throws Exception {
		// Passes when the pool's connection can be made; a failure would throw DataException, as
		// the error test below shows.
		s_Access.verifyConnectionPool(new ConnectionPool("Pool", DB));
		assertEquals("DB", s_Access.getMetadata(DB).getRootElement().getChild("catalog").getAttributeValue("name"));
		assertEquals(2, s_Access.getTableMetadata(DB).getRootElement().getChildren("table").size());
		Element id = s_Access.getColumnMetadata(DB, "DB", "PUBLIC", "CUSTOMERS").getRootElement().getChildren().get(0);
		assertEquals("ID INTEGER", id.getAttributeValue("name") + " " + id.getAttributeValue("type"));
	}

	@Test
	public void generateAndViewCompositeData() throws Exception {
		FileObject fo = Ui.file("/Samples/sales-composite.ds");
		CompositeDataSource src = (CompositeDataSource) DSUtil.load(fo);
		DSPanel panel = new DSPanel(fo, src);
		s_Access.generateData(panel, new DataStoreGO(new CompositeDiagram(src), "Store"));
		String stored = new String(Files.readAllBytes(new File(Program.s_Repository, "Samples/sales-store.xml").toPath()), "UTF-8");
		// Splitting on "<r>" gives one more piece than there are tags, so "a<r>b<r>c" gives 3
		// pieces and 2 rows.
		assertEquals(2, stored.split("<r>").length - 1);
		s_Access.viewData(panel, new ResultGO(new CompositeDiagram(src), "Result"));
		assertEquals(2, panel.getDataTable().getModel().getRowCount());
		assertEquals("North", panel.getDataTable().getModel().getValueAt(0, 0));
		// Viewing the result also selects the data table's tab in the panel.
		assertSame(panel.getDataTable(), panel.getSelectedComponent());
	}

	@Test
	public void serverErrorsBecomeDataExceptions() throws Exception {
		// An element of type OLAP4J in the data source namespace, which the server refuses to
		// infer a schema for.
		Element olap = new Element("DataSource", "http://www.alvator.com/data2/datasource").setAttribute("type", "OLAP4J");
		assertFails("not OLAP4J data sources", () -> s_Access.inferSchema(new OLAPDataSource(olap, null), map()));
		assertFails("no driver org.none.Driver", () -> s_Access.verifyConnectionPool(new ConnectionPool("P", new JDBCConnector("org.none.Driver", "jdbc:none", "", ""))));
		// A missing table with no catalog or schema must fail with "No table NONE".
		assertFails("No table NONE", () -> s_Access.getColumnMetadata(DB, null, null, "NONE"));
	}

	@Test
	public void dataSourceByNamePushesRowsForItsParameters() throws Exception {
		DataSourceManager dsm = Elixir.get(DataSourceManager.class);
		// The name needs the repository: prefix; the bare path further down is not found.
		IDataSource ds = dsm.getDataSource(dsm, "repository:/Samples/sales.ds");
		assertEquals("Sales Region", ds.getName() + " " + ds.getParameters().get(0).getName());
		DataTableModel rows = new DataTableModel();
		// elx.max-rows = 1 cuts the two South rows down to one.
		ds.pushTo(context("Region", "South", "elx.max-rows", "1"), rows);
		assertEquals(1, rows.getRowCount());
		assertEquals("Widget South", rows.getValueAt(0, 1) + " " + rows.getValueAt(0, 0));
		assertFails("DataSource not found: \"/Samples/none.ds\"", () -> dsm.getDataSource(dsm, "/Samples/none.ds"));
	}

	@Test
	public void resetCacheOfServerDataAndErrorForMissingPath() throws Exception {
		int errors = Ui.s_Errors.size();
		// Resetting an existing path adds no error and resetting a missing one adds exactly one,
		// so the count rises by one.
		Elixir.get(ICacheManager.class).resetCache("/Samples/sales.ds");
		Elixir.get(ICacheManager.class).resetCache("/Samples/none.ds");
		Program.idle();
		assertEquals(errors + 1, Ui.s_Errors.size());
		assertEquals(I18N.REMOTE.getString("RemoteCacheManager.RESET_CACHE_ERROR"), Ui.s_Errors.get(errors));
	}

	/**
	 * Like Runnable, but its body may throw checked exceptions, so the service calls can be passed
	 * as lambdas.
	 */
	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Only DataException is caught. Any other exception leaves the method and fails the test, and
	 * a normal return fails it through fail().
	 */
	private static void assertFails(String message, Call c) throws Exception {
		try {
			c.run();
			fail("no error: " + message);
		} catch (DataException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains(message));
		}
	}

	/**
	 * Reads the arguments as key, value pairs: map("a", "1", "b", "2") gives {a=1, b=2}. An odd
	 * count throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
	 */
	private static Map<String, String> map(String... kv) {
		Map<String, String> ret = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			ret.put(kv[i], kv[i + 1]);
		}
		return ret;
	}

	private static PushContext context(String... kv) {
		// The map's get serves as the PushContext, so a name that is not given yields null.
		return map(kv)::get;
	}
}
