/*
 * Drives the remote repository explorer through its Swing actions against a local server whose
 * files sit in Program.s_Repository, then checks the tree, the open view, the user's settings or
 * files on disk. start runs once before all tests: it starts the server and writes extra files
 * straight into the repository folder before the client connects. It also points the text/plain
 * program at a cp into the temporary folder s_Out, so files opened externally leave copies there.
 * All tests share one server, client and s_Out, so files a test writes or deletes stay changed for
 * the tests after it. run waits for an action to return on the event thread, while later only
 * queues it, so the test can go on to handle the dialog the action opens.
 */
package com.alvator.repository.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvator.Program;
import com.alvator.Ui;
import com.alvator.arch.Elixir;
import com.alvator.arch.IUser;
import com.alvator.arch.IViewModel;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.i18n.Bundle;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.jar.JarFile;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The explorer's actions that read the repository, connected as admin without a licence.
 */
public class RepositoryExplorerTest {

	/**
	 * Temporary folder that receives the external program's copies, the saved local files and the
	 * built JAR; set once in start.
	 */
	private static File s_Out;

	@BeforeClass
	public static void start() throws Exception {
		Program.startServer();
		// Written before Ui.startConnected, so the first tree load already holds them; data.csv
		// also creates /Samples/sub.
		write("Samples/notes.log", "log line");
		write("Samples/sub/data.csv", "x");
		// Gives recentFilesListOpenedFilesPerUser a second job, in another file system, to open.
		Files.copy(new File(Program.s_Repository, "Samples/hello.job").toPath(), new File(Program.s_Repository, "Scheduler/second.job").toPath());
		Ui.startConnected();
		// A new empty folder each run, so any file found here was made by this run.
		s_Out = Files.createTempDirectory("external").toFile();
		// the program of text/plain, as set in the MIME editor
		Elixir.get(IMIMEManager.class).getEntryForMIMEType("text/plain").setLaunchCommand("cp %s " + s_Out);
	}

	@Test
	public void refreshShowsServerChanges() throws Exception {
		// Both changes happen on disk behind the client, so the tree must not show them until
		// Refresh.
		write("Samples/added.csv", "a");
		new File(Program.s_Repository, "Samples/holidays.cal").delete();
		assertFalse(Ui.shown("/Samples/added.csv"));
		run(Ui.action(Ui.file("/Samples"), "Repository.Refresh"));
		assertTrue(Ui.shown("/Samples/added.csv"));
		// The deleted file must leave the tree, not only be hidden.
		assertNull(Ui.file("/Samples/holidays.cal"));
		assertTrue(Ui.shown("/Scheduler/hourly.trigger")); // the file systems stay expanded
	}

	@Test
	public void doubleClickOpensViewOrExternalProgram() throws Exception {
		Ui.doubleClick(Ui.file("/Samples/hello.job"));
		// A .job opens in a view inside the program rather than in an external program.
		assertEquals("/Samples/hello.job", Elixir.get(IViewModel.class).getCurrentView().getFileObject().getPath());
		Ui.doubleClick(Ui.file("/Samples/readme.txt"));
		// notes.log was written with "log line" in start, so its copy proves the content reached
		// the program; readme.txt is only checked for being non-empty.
		Ui.doubleClick(Ui.file("/Samples/notes.log"));
		assertEquals("log line", external("notes.log"));
		assertTrue(external("readme.txt").length() > 0);
	}

	@Test
	public void popupMenusPerNodeKind() throws Exception {
		// Expected labels in menu order for a file system root, a subfolder, a .job and a file
		// opened externally; any change to a menu's items or order must be reflected here.
		assertEquals(Arrays.asList("Add-", "Import...-", "Copy", "Paste-", "Refresh", "Compact-", "Properties...", "Build JAR..."),
				Ui.items(Ui.file("/Samples")));
		assertEquals(Arrays.asList("Add-", "Copy", "Paste-", "Import...-", "Rename Folder...-", "Delete-", "Properties...", "Build JAR..."),
				Ui.items(Ui.file("/Samples/sub")));
		assertEquals(Arrays.asList("Open-", "Job Properties...-", "Run Job-", "Properties...", "Copy", "Delete-", "Save Local...", "Build JAR..."),
				Ui.items(Ui.file("/Samples/hello.job")));
		assertEquals(Arrays.asList("Open External", "Properties...", "Copy", "Delete-", "Save Local...", "Build JAR..."),
				Ui.items(Ui.file("/Samples/notes.log")));
	}

	@Test
	public void openExternalRunsMimeProgram() throws Exception {
		// New files reach the tree only after the Refresh below, and Ui.file needs them there.
		write("Samples/sub/other.log", "other");
		write("Samples/sub/my notes.log", "spaced");
		run(Ui.action(Ui.file("/Samples"), "Repository.Refresh"));
		run(Ui.action(Ui.file("/Samples/sub/other.log"), "Repository.OpenExternal"));
		assertEquals("other", external("other.log"));
		// the file's name stays one argument of the program
		run(Ui.action(Ui.file("/Samples/sub/my notes.log"), "Repository.OpenExternal"));
		assertEquals("spaced", external("my notes.log"));
	}

	@Test
	public void saveLocalCopiesFileOrShowsMissingFile() throws Exception {
		File local = new File(s_Out, "saved.csv");
		saveLocal("/Samples/sales.csv", local);
		// exists(local) turns true only once the saved copy holds bytes.
		assertTrue(Ui.waitFor(exists(local)));
		assertArrayEquals(Files.readAllBytes(new File(Program.s_Repository, "Samples/sales.csv").toPath()), Files.readAllBytes(local.toPath()));
		// deleted on the server since the tree was loaded: 404
		new File(Program.s_Repository, "Samples/sub/data.csv").delete();
		// Counted before the failing save, so the wait below sees a new error arrive rather than
		// an older one.
		final int errors = Ui.s_Errors.size();
		saveLocal("/Samples/sub/data.csv", new File(s_Out, "data.csv"));
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Ui.s_Errors.size() > errors;
			}
		}));
		// The newest error must name the 404 status; on failure the message shows all errors.
		assertTrue(Ui.s_Errors.toString(), Ui.s_Errors.get(Ui.s_Errors.size() - 1).contains("404"));
		// A failed download must leave no local file behind.
		assertFalse(new File(s_Out, "data.csv").exists());
	}

	@Test
	public void buildJarWritesFileSystem() throws Exception {
		final File jar = new File(s_Out, "Scheduler.jar");
		// later queues the action without waiting, so this thread can go on to find and fill the
		// dialog it opens.
		later(Ui.action(Ui.file("/Scheduler"), "Repository.BuildJar"));
		final JDialog d = Ui.dialog(null, JTextField.class);
		// The dialog's fields are set and clicked on the event thread.
		Program.callOnEdt(new Callable<Void>() {
			public Void call() {
				((JTextField) Ui.find(d, "jar")).setText(jar.getPath());
				((AbstractButton) Ui.find(d, "finish")).doClick();
				return null;
			}
		});
		JarFile jf = new JarFile(jar);
		// The JAR holds the files of /Scheduler at its root; the Scanner with delimiter \A reads
		// the whole entry as one token, which must equal the repository file.
		assertEquals(new String(Files.readAllBytes(new File(Program.s_Repository, "Scheduler/hourly.trigger").toPath()), StandardCharsets.UTF_8),
				new java.util.Scanner(jf.getInputStream(jf.getEntry("hourly.trigger")), "UTF-8").useDelimiter("\\A").next());
		assertTrue(jf.getEntry("office-hours.cal") != null);
		jf.close();
	}

	@Test
	public void recentFilesListOpenedFilesPerUser() throws Exception {
		// Opening second.job and then hello.job leaves hello.job first and second.job at index 1.
		Ui.doubleClick(Ui.file("/Scheduler/second.job"));
		Ui.doubleClick(Ui.file("/Samples/hello.job"));
		final JList list = Ui.first(Ui.explorer().getComponent(), JList.class);
		assertEquals("/Scheduler/second.job", list.getModel().getElementAt(1));
		// The list is also stored in the user's settings, where this key holds the most recently
		// opened file.
		assertEquals("/Samples/hello.job", Elixir.get(IUser.class).getString("recentfiles/RemoteRepositoryExplorer/1/0", null));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				list.setSelectedIndex(1);
				// The MouseEvent arguments give time 0, no modifiers, point (1, 1) and a click
				// count of 2, so the selected entry gets a double click.
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
			}
		});
		assertEquals("/Scheduler/second.job", Elixir.get(IViewModel.class).getCurrentView().getFileObject().getPath());
		// Opening a file from the list moves it to the top.
		assertEquals("/Scheduler/second.job", list.getModel().getElementAt(0));
	}

	/**
	 * Starts Save Local without waiting, then approves local in the file chooser of the dialog it
	 * opens; it returns without waiting for the save.
	 */
	private static void saveLocal(String path, final File local) throws Exception {
		later(Ui.action(Ui.file(path), "Repository.SaveLocal"));
		final JFileChooser fc = Ui.first(Ui.dialog(null, JFileChooser.class), JFileChooser.class);
		Program.callOnEdt(new Callable<Void>() {
			public Void call() {
				fc.setSelectedFile(local);
				fc.approveSelection();
				return null;
			}
		});
	}

	/**
	 * The content of the file the external program got.
	 */
	private static String external(final String name) throws Exception {
		// Waits until the cp copy holds bytes, then reads it as UTF-8.
		assertTrue(Ui.waitFor(exists(new File(s_Out, name))));
		return new String(Files.readAllBytes(new File(s_Out, name).toPath()), StandardCharsets.UTF_8);
	}

	private static Callable<Boolean> exists(final File f) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// File.length is 0 for a missing file, so one created but not yet written does not
				// count either.
				return f.length() > 0;
			}
		};
	}

	private static void run(final Action a) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Actions get a null event, so those tested here must not read it.
				a.actionPerformed(null);
			}
		});
	}

	private static void later(final Action a) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				a.actionPerformed(null);
			}
		});
	}

	private static void write(String path, String text) throws Exception {
		File f = new File(Program.s_Repository, path);
		// Creates missing folders such as Samples/sub; the write goes straight to the server's
		// folder and skips the client.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
