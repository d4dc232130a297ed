/*
 * Drives the Connect button and its dialog against a test server started once for the class, and
 * reads the result back from the explorer, the server services and the user settings.
 * Ui.captureErrors makes error messages collect in Ui.s_Errors, so the tests compare that list's
 * size and entries before and after each connect. Both tests share the one program, so the second
 * test's failed connects come after the first test's successful one.
 */
package com.alvator.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.Program;
import com.alvator.Ui;
import com.alvator.arch.Elixir;
import com.alvator.arch.IServer;
import com.alvator.arch.IUser;

import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Connecting through the Connect button and its dialog.
 */
public class ConnectDialogTest {

	/**
	 * Localized prefix of every connection-failure message; the tests compare recorded errors
	 * against it.
	 */
	private static final String FAILED = I18N.REMOTE.getString("RemoteRepositoryExplorer.ERROR_CONNECTION_FAILED");

	@BeforeClass
	public static void start() throws Exception {
		Program.startServer();
		Program.start();
		// From here on, error messages are recorded in Ui.s_Errors instead of being left only on
		// screen.
		Ui.captureErrors();
	}

	@Test
	public void connectShowsFileSystemsUserAndServerSettings() throws Exception {
		// The port comes from the server the test started; admin/sa are the accepted credentials.
		connect(Program.s_Server.getPort(), "admin", "sa");
		// the loader reads the file systems first, then the server settings: wait until it has read both
		Program.waitLoaded();
		assertTrue(Ui.explorer().isLoadComplete());
		assertEquals(2, Ui.explorer().getRepository().getFileSystems().size());
		assertEquals("Remote Repository (admin)", title());
		assertEquals("admin", Elixir.get(IServer.class).getUserName());
		assertTrue(Elixir.get(IServerConfig.class).getTargets().contains("Mail"));
		assertTrue(Elixir.get(IServerConfig.class).getSchedulerFileSystems().contains("Scheduler"));
		// A successful connect stores the host in the user settings under ConnectionDialog.HOST.
		assertEquals("127.0.0.1", Elixir.get(IUser.class).getString(ConnectionDialog.HOST, null));
		// on this connect: the refused licence's error, and the License tab
		Ui.dialog(null, JTabbedPane.class).dispose();
		assertTrue(Ui.s_Errors.toString(), Ui.s_Errors.toString().contains("403"));
	}

	@Test
	public void wrongPasswordOrPortShowsError() throws Exception {
		connect(Program.s_Server.getPort(), "admin", "wrong");
		// The last recorded error must begin with the failure prefix. After a failed connect the
		// title falls back to the plain one, without a user name, and no file systems are listed.
		assertEquals(FAILED, Ui.s_Errors.get(Ui.s_Errors.size() - 1).substring(0, FAILED.length()));
		assertEquals(I18N.REMOTE.getString("RemoteRepository.Title"), title());
		assertEquals(0, Ui.explorer().getRepository().getFileSystems().size());
		int errors = Ui.s_Errors.size();
		// Nothing listens on port 1, so this connect fails as well and must add exactly one error
		// that begins with the same prefix.
		connect(1, "admin", "sa");
		assertEquals(errors + 1, Ui.s_Errors.size());
		assertTrue(Ui.s_Errors.get(errors).startsWith(FAILED));
	}

	/**
	 * The explorer's title label is read on the event thread through Program.callOnEdt.
	 */
	private static String title() throws Exception {
		return Program.callOnEdt(new Callable<String>() {
			public String call() {
				return Ui.first(Ui.explorer().getComponent(), JLabel.class).getText();
			}
		});
	}

	/**
	 * Presses Connect, fills the dialog and presses OK.
	 */
	private static void connect(final int port, final String user, final String password) throws Exception {
		// invokeLater, not a waiting call, so the test thread stays free to find and fill the
		// dialog that the click opens.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Ui.first(Ui.explorer().getComponent(), AbstractButton.class).doClick();
			}
		});
		// The connect dialog is found by its password field.
		final JDialog d = Ui.dialog(null, JPasswordField.class);
		Program.callOnEdt(new Callable<Void>() {
			public Void call() {
				((JTextField) Ui.find(d, "host")).setText("127.0.0.1");
				((JTextField) Ui.find(d, "port")).setText(String.valueOf(port));
				((JTextField) Ui.find(d, "user")).setText(user);
				((JPasswordField) Ui.find(d, "pass")).setText(password);
				// Precondition: the secure check box starts unchecked, so the connection uses the
				// plain port given above.
				assertTrue(!((JCheckBox) Ui.find(d, "secure")).isSelected());
				((AbstractButton) Ui.find(d, "ok")).doClick();
				return null;
			}
		});
		// Program.idle lets the work started by OK finish before the caller checks the title and
		// the errors.
		Program.idle();
	}
}
