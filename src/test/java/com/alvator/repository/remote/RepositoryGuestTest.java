/*
 * Connects the client as the guest user and checks that the server refuses changes to a folder the
 * guest may only read. start sets host and credentials on the event thread before connecting,
 * waits for the load and closes the tabbed dialog shown afterwards. The test then counts the
 * errors shown in Ui.s_Errors and checks that nothing changed on disk or in the tree.
 */
package com.alvator.repository.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvator.Program;
import com.alvator.Ui;
import com.alvator.arch.Elixir;
import com.alvator.arch.wizard.AddFolderWizard;
import com.alvator.http.ElxHttpClient;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The guest may read but not write (the access list of the settings): changes are refused with an error.
 */
public class RepositoryGuestTest {

	@BeforeClass
	public static void start() throws Exception {
		Program.startServer();
		Program.start();
		// Started before connecting, so every error later shown lands in Ui.s_Errors.
		Ui.captureErrors();
		Program.callOnEdt(new Callable<Void>() {
			public Void call() {
				Elixir.get(ElxHttpClient.class).setHost("127.0.0.1", Program.s_Server.getPort(), false, "guest", "guest");
				Ui.explorer().connect();
				return null;
			}
		});
		Program.waitLoaded();
		Ui.dialog(null, JTabbedPane.class).dispose();
	}

	@Test
	public void nonWritableFolderRefusesChanges() throws Exception {
		assertTrue(Ui.file("/Samples/readme.txt").canRead());
		assertFalse(Ui.file("/Samples").canWrite());
		// Later checks index from here, so only errors from this test count.
		int errors = Ui.s_Errors.size();
		final AddFolderWizard w = new AddFolderWizard(Ui.file("/Samples"));
		final JDialog d = Ui.show(w);
		Program.callOnEdt(new Callable<Void>() {
			public Void call() {
				((JTextField) Ui.find(d, "name")).setText("Mine");
				return null;
			}
		});
		// finish gives false when the wizard fails; the first new error carries the server's 403.
		assertFalse(Ui.finish(w));
		assertTrue(Ui.s_Errors.get(errors), Ui.s_Errors.get(errors).contains("403"));
		assertFalse(new File(Program.s_Repository, "Samples/Mine").exists());
		assertNull(Ui.file("/Samples/Mine"));
		// the client refuses to lock what it may not write
		Ui.select(Ui.file("/Samples/readme.txt"));
		Ui.action(Ui.file("/Samples/readme.txt"), "Repository.RemoveFileObject").actionPerformed(null);
		Program.idle();
		// The removal adds one more error, two counting the 403, and the file stays on the server.
		assertEquals(errors + 2, Ui.s_Errors.size());
		assertTrue(new File(Program.s_Repository, "Samples/readme.txt").exists());
	}
}
