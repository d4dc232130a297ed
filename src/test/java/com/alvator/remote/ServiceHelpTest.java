/*
 * Starts the server and the program itself, with no @BeforeClass, so the first licence message is
 * the one shown before any connection. Asking for help while disconnected brings up the connect
 * dialog. A shell script registered as the text/html program records the URL it is launched with.
 * After loading, the refused-licence dialog is closed, and the License tab's message is read again
 * to see that it changed.
 */
package com.alvator.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.Program;
import com.alvator.Ui;
import com.alvator.arch.Elixir;
import com.alvator.arch.GlobalPropertiesAction;
import com.alvator.arch.IHelpManager;
import com.alvator.arch.mime.IMIMEManager;

import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Help asked before connecting connects first, then opens the server's help in the text/html program;
 * the licence tab tells whether a licence may come from a server.
 */
public class ServiceHelpTest {

	@Test
	public void helpConnectsThenOpensServerHelpAndLicenceTabFollowsConnection() throws Exception {
		Program.startServer();
		Program.start();
		Ui.captureErrors();
		assertTrue(licenceMessage().contains("Upon connection, a license may be obtainable from the server."));
		// The script writes its first argument to the temp file; %s in the launch command stands
		// for the URL, so the file ends up holding the help address.
		final File opened = File.createTempFile("help", ".txt"), browser = File.createTempFile("browser", ".sh");
		Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + opened + "\n").getBytes("UTF-8"));
		browser.setExecutable(true);
		Elixir.get(IMIMEManager.class).getEntryForMIMEType("text/html").setLaunchCommand(browser + " %s");
		// invokeLater, because show opens the connect dialog and the test thread must stay free to
		// fill it in.
		SwingUtilities.invokeLater(() -> Elixir.get(IHelpManager.class).show());
		final JDialog d = Ui.dialog(null, JPasswordField.class);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) Ui.find(d, "host")).setText("127.0.0.1");
			((JTextField) Ui.find(d, "port")).setText(String.valueOf(Program.s_Server.getPort()));
			((JTextField) Ui.find(d, "user")).setText("jane");
			((JPasswordField) Ui.find(d, "pass")).setText("jane");
			((AbstractButton) Ui.find(d, "ok")).doClick();
		});
		// The file stays empty until the script has run, so its length shows that the browser was
		// launched.
		assertTrue(Ui.waitFor(() -> opened.length() > 0));
		assertEquals("http://127.0.0.1:" + Program.s_Server.getPort() + "/help/index.html", Files.readAllLines(opened.toPath()).get(0));
		// After loading, the refused licence shows a tabbed dialog, which must be closed before
		// the License tab is opened again.
		Program.waitLoaded();
		JDialog refused = Ui.dialog(null, JTabbedPane.class);
		SwingUtilities.invokeAndWait(refused::dispose);
		assertTrue(licenceMessage().contains("Also, a license is not currently obtainable from the server."));
	}

	/**
	 * The message of the License tab of the global properties (File menu).
	 */
	private static String licenceMessage() throws Exception {
		// The properties dialog is opened later on the event thread, its text is read on that
		// thread, and it is disposed with invokeAndWait, so no dialog is left open for the next
		// lookup.
		SwingUtilities.invokeLater(() -> GlobalPropertiesAction.showProperties(GlobalPropertiesAction.LICENCE));
		JDialog d = Ui.dialog(null, JTabbedPane.class);
		String ret = Program.callOnEdt(() -> Ui.first(d, JTextArea.class).getText());
		SwingUtilities.invokeAndWait(d::dispose);
		return ret;
	}
}
