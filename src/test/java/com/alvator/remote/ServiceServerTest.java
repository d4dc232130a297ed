/*
 * Checks the services the connected program gets from the server: the IExt class tree, method
 * tables and script generator, the Google spreadsheet access, the functions, the JDBC drivers, the
 * user and group data, and the repository URL. The expected values come from the test server's
 * settings folder beside the repository. Generator and help errors are read from Ui.s_Errors after
 * Program.idle. One test moves class-map.xml away and puts it back in finally, so the tests after
 * it see the map again.
 */
package com.alvator.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvator.Program;
import com.alvator.Ui;
import com.alvator.arch.Elixir;
import com.alvator.arch.IExt;
import com.alvator.arch.IHelpManager;
import com.alvator.arch.IServer;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.datasource.jdbc.IJDBCDrivers;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.google.data.spreadsheet.IGoogleSpreadsheetAccess;
import com.alvator.i18n.I18NUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the server offers the data source wizards, who the user is, and the help's error.
 */
public class ServiceServerTest {

	@BeforeClass
	public static void start() throws Exception {
		Ui.startConnected();
	}

	@Test
	public void extClassTreeMethodTableAndGeneratedScript() throws Exception {
		IExt ext = Elixir.get(IExt.class);
		TreeModel tree = ext.getClassTree();
		// The root's first child's first child is the package node example, whose first two
		// children are the two classes.
		Object example = tree.getChild(tree.getChild(tree.getRoot(), 0), 0);
		assertEquals("example [SalesHolder.class, Sale.class]", example + " " + Arrays.asList(tree.getChild(example, 0), tree.getChild(example, 1)));
		TableModel methods = ext.getMethodTable("com.example.Sale");
		// Sale has four methods in the table; row 1 holds getUnits with its return type int.
		assertEquals(4, methods.getRowCount());
		assertEquals("getUnits() int", methods.getValueAt(1, 0) + " " + methods.getValueAt(1, 1));
		assertTrue(ext.classExists("com.example.SalesHolder"));
		assertFalse(ext.classExists("com.example.Nothing"));
		IExt.GeneratorInput in = new IExt.GeneratorInput();
		in.dataHolderClass = "com.example.SalesHolder";
		in.dataAccessMethod = "getSales";
		in.dataClass = "com.example.Sale";
		IExt.GeneratedJavaScript js = ext.generate(in);
		DataSchema s = js.schema;
		// The generated schema has Region, Units as Integer and Amount as Double, and the script
		// calls getSales and pushes one record of the three getters for each item.
		assertEquals("Region Units:Integer Amount:Double", s.getColumnName(0) + " " + s.getColumnName(1) + ":" + s.getColumnType(1).getName()
				+ " " + s.getColumnName(2) + ":" + s.getColumnType(2).getName());
		assertTrue(js.script, js.script.contains("holder.getSales();") && js.script.contains("pushRecord([item.getRegion(), item.getUnits(), item.getAmount()])"));
		in.dataClass = "com.example.Nothing";
		// An unknown data class makes generate return null; its error is recorded only after idle,
		// as the last entry.
		assertNull(ext.generate(in));
		Program.idle();
		String error = Ui.s_Errors.get(Ui.s_Errors.size() - 1);
		assertTrue(error, error.startsWith(I18N.REMOTE.getString("RemoteExt.ERROR_GENERATING_JAVASCRIPT")) && error.contains("com.example.Nothing is not in"));
	}

	@Test
	public void extWithoutClassMapFindsNoClass() throws Exception {
		// The server's class map lies in server-settings next to the repository folder; without it
		// a new RemoteExt finds no class and no methods.
		File map = new File(Program.s_Repository.getParentFile(), "server-settings/class-map.xml");
		File moved = new File(map.getPath() + ".moved");
		assertTrue(map.renameTo(moved));
		try {
			IExt ext = new RemoteExt();
			assertFalse(ext.classExists("com.example.Sale"));
			assertNull(ext.getMethodTable("com.example.Sale"));
		} finally {
			// The finally block puts the map back even when an assertion fails, so the other tests
			// still find it.
			assertTrue(moved.renameTo(map));
		}
	}

	@Test
	public void googleSpreadsheetsWorksheetsAndCreate() throws Exception {
		IGoogleSpreadsheetAccess g = Elixir.get(IGoogleSpreadsheetAccess.class);
		// The password holds a space and a plus, characters that URL or form encoding changes.
		g.setConnection("joe@example.com", "pa ss+", "https://spreadsheets.example/feeds", "https://docs.example/feeds", true);
		assertEquals(new HashSet<String>(Arrays.asList("Budget", "Contacts")), g.getSpreadsheetNames());
		assertEquals(new HashSet<String>(Arrays.asList("Sheet1", "Summary")), g.getWorksheetNames("Budget"));
		// Creating a sheet writes server-settings/google/Plan.txt. A second create of the same
		// name returns false, and an unknown spreadsheet gives an empty set of worksheets.
		assertTrue(g.createSpreadSheet("Plan"));
		assertTrue(new File(Program.s_Repository.getParentFile(), "server-settings/google/Plan.txt").isFile());
		assertEquals(new HashSet<String>(Arrays.asList("Budget", "Contacts", "Plan")), g.getSpreadsheetNames());
		assertFalse(g.createSpreadSheet("Plan"));
		assertEquals(Collections.emptySet(), g.getWorksheetNames("Nothing"));
	}

	@Test
	public void functionsAreTheBuiltInOnes() {
		IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
		Function sum = ff.getFunction(DataType.DOUBLE, "sum");
		// sum takes the first value of the record: 2.5, then 4, gives 6.5.
		sum.update(new Object[] {2.5, 4});
		assertEquals(6.5, sum.getResult());
		// Each getFunction call returns a new instance, so results do not carry over between
		// callers.
		assertNotSame(sum, ff.getFunction(DataType.DOUBLE, "sum"));
		// An unknown function name falls back to Count.
		assertEquals("Count", ff.getFunction(DataType.STRING, "nothing").getName());
		// Five plain functions, and seven once the record-based ones are added.
		assertEquals(5, ff.getAll().length);
		assertEquals(7, ff.getAllWithRecord().length);
	}

	@Test
	public void jdbcDriversOfTheServer() {
		IJDBCDrivers d = Elixir.get(IJDBCDrivers.class);
		assertEquals("[HSQLDB, PostgreSQL]", d.getAvailableDrivers().toString());
		assertEquals("PostgreSQL", d.getDrivers().getElementAt(1).toString());
		assertTrue(d.isRemote());
	}

	@Test
	public void serverUserGroupsAllUsersAndGroups() {
		IServer s = Elixir.get(IServer.class);
		// admin has user id 1, is an administrator and has /User/admin as home.
		assertEquals("1 admin true /User/admin", s.getUserId() + " " + s.getUserName() + " " + s.isAdmin() + " " + s.getRepositoryUserHome());
		assertArrayEquals(new int[] {1}, s.getGroupIds());
		assertArrayEquals(new String[] {"Administrators"}, s.getGroupNames());
		assertArrayEquals(new String[] {"admin", "jane", "guest"}, s.getAllUserNames());
		assertArrayEquals(new String[] {"Administrators", "Designers", "Guests"}, s.getAllGroupNames());
	}

	@Test
	public void daCapoContentUrl() {
		assertEquals("http://127.0.0.1:" + Program.s_Server.getPort() + "/repository/", RemoteInterface.getDaCapoUrl());
	}

	@Test
	public void helpWithoutHtmlProgramShowsErrorAndMimeEditor() throws Exception {
		// With an empty launch command, help cannot be opened: an unknown-MIME-type error is
		// recorded and the properties dialog opens on its MIME tab.
		Elixir.get(IMIMEManager.class).getEntryForMIMEType("text/html").setLaunchCommand("");
		SwingUtilities.invokeLater(() -> Elixir.get(IHelpManager.class).show());
		JDialog d = Ui.dialog(null, JTabbedPane.class);
		assertEquals("MIME", Ui.first(d, JTabbedPane.class).getSelectedComponent().getName());
		SwingUtilities.invokeAndWait(d::dispose);
		assertTrue(Ui.s_Errors.contains(I18NUtil.getString(I18N.REMOTE, "MIME_TYPE.ERROR_UNKNOWN_MIME_TYPE", new Object[] {"text/html"})));
	}
}
