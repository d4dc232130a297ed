/*
 * Starts the program already connected, with a maximized workspace and an initial file, and checks
 * the outcome through the running UI. It also checks that the server refuses the licence, which
 * leaves no licence and read-only mode. It also checks that afterLoaded, called off the event
 * thread, still runs its callback while the event thread is busy. The @BeforeClass start runs
 * once, so all three tests share one program and one connection.
 */
package com.alvator.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvator.Program;
import com.alvator.Ui;
import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IViewModel;
import com.alvator.arch.licence.ILicenceHolder;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.repository.remote.RemoteRepositoryExplorer;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Started connected from the command line; the licence asked of the server is refused.
 */
public class ConnectAutoTest {

	@BeforeClass
	public static void start() throws Exception {
		// The three arguments reach the connected start as given: -maxWorkspace shows up later as
		// a collapsed split pane, and the initial file shows up as the current view.
		Program.startConnected("-maxWorkspace", "-initialFile", "/Samples/hello.job");
	}

	@Test
	public void autoConnectOpensInitialFileInMaxWorkspace() throws Exception {
		// Ui.waitFor polls the condition, because the initial file opens some time after the
		// connection is made.
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				IViewModel views = Elixir.get(IViewModel.class);
				return views.getCurrentView() != null && "/Samples/hello.job".equals(views.getCurrentView().getFileObject().getPath());
			}
		}));
		// A divider location under 5 pixels means the split pane is collapsed to give the editor
		// the whole window.
		assertTrue(Ui.first(Elixir.get(ElixirFrame.class).getFrame().getContentPane(), JSplitPane.class).getDividerLocation() < 5);
		assertEquals("Remote Repository (admin)", Ui.first(Ui.explorer().getComponent(), JLabel.class).getText());
		assertEquals(2, Ui.explorer().getRepository().getFileSystems().size());
	}

	@Test
	public void refusedLicenceShowsErrorAndLicenceTab() throws Exception {
		// The refused licence shows an option-pane error whose message must begin with the
		// localized cannot-load text and carry the 403 status.
		JDialog error = Ui.dialog(null, JOptionPane.class);
		String msg = String.valueOf(Ui.first(error, JOptionPane.class).getMessage());
		assertTrue(msg, msg.startsWith(I18N.REMOTE.getString("RemoteRepositoryExplorer.ERROR_CANNOT_LOAD_LICENSE")));
		assertTrue(msg, msg.contains("403"));
		// The error dialog is disposed first, so that the next lookup finds the dialog with the
		// tabbed pane and not this one.
		error.dispose();
		JTabbedPane tabs = Ui.first(Ui.dialog(null, JTabbedPane.class), JTabbedPane.class);
		assertEquals("License", tabs.getSelectedComponent().getName());
		assertFalse(Elixir.get(ILicenceHolder.class).getLicence().exists());
		assertTrue(LicenceUtil.isReadOnly());
	}

	@Test
	public void afterLoadedFromAnotherThreadWhileTheEventThreadAsksTheExplorer() throws Exception {
		Program.waitLoaded();
		final RemoteRepositoryExplorer explorer = Ui.explorer();
		final CountDownLatch busy = new CountDownLatch(1);
		// The latch is counted down at the start of the event-thread task, so the other thread
		// calls afterLoaded while the event thread sleeps for 500 ms.
		SwingUtilities.invokeLater(() -> {
			busy.countDown();
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {
				// go on
			}
			explorer.isLoadComplete();
		});
		busy.await();
		final boolean[] ran = new boolean[1];
		// The one-element array lets the lambda set a flag that the test thread reads after join.
		// If the callback has not run within the 5 s join timeout, the assertion fails.
		Thread t = new Thread(() -> explorer.afterLoaded(() -> ran[0] = true));
		t.start();
		t.join(5000);
		assertTrue(ran[0]);
	}
}
