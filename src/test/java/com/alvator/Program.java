package com.alvator;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.remote.Launcher;
import com.alvator.repository.remote.RemoteRepositoryExplorer;
import com.alvator.arch.repository.RepositoryExplorer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import stubs.server.StandInServer;

/**
 * Test fixture: the stand-in server on a copy of the sample repository (each test class runs in its own JVM),
 * and the program started through Launcher.main with a fresh elixir.home.
 */
public class Program {

	public static StandInServer s_Server;
	public static File s_Repository;
	public static File s_Home;

	/**
	 * Starts the stand-in server on a free port of 127.0.0.1, serving a copy of stubs/sample-repository.
	 */
	public static synchronized StandInServer startServer() throws Exception {
		// There is one server per JVM, and later calls return the same one.
		if (s_Server == null) {
			// Works on a copy so that tests may change the repository without touching the stubs.
			Path tmp = Files.createTempDirectory("repertoire-test");
			s_Repository = new File(tmp.toFile(), "repository");
			copy(Paths.get("stubs/sample-repository"), s_Repository.toPath());
			File settings = new File(tmp.toFile(), "server-settings");
			copy(Paths.get("stubs/server-settings"), settings.toPath());
			// Port 0 lets the server take a free port, which connectArgs reads back through
			// getPort.
			s_Server = StandInServer.start(0, s_Repository, new File(settings, "settings.xml"));
		}
		return s_Server;
	}

	/**
	 * The auto-connect arguments of the server started by startServer.
	 */
	public static String[] connectArgs() {
		// Call only after startServer, because s_Server is read here.
		return new String[] { "-cookieName", "JSESSIONID", "-session", "stand-in-session", "-user", "admin", "-server", "127.0.0.1",
				"-port", Integer.toString(s_Server.getPort()), "-secure", "No" };
	}

	/**
	 * Starts the program as a user would, with a fresh elixir.home, and waits for the main window.
	 */
	public static synchronized void start(String... args) throws Exception {
		// Only the first call starts the program, and later calls return at once even with other
		// arguments.
		if (s_Home != null) {
			return;
		}
		s_Home = Files.createTempDirectory("elixir-home").toFile();
		// Set before Launcher.main so that the program starts with the fresh home.
		System.setProperty("elixir.home", s_Home.getAbsolutePath());
		System.setProperty("elixir.remote.no.security.manager", "true");
		Launcher.main(args);
		// Polls 200 times 50 ms apart, about 10 s, for the frame to show.
		for (int i = 0; i < 200; i++) {
			ElixirFrame frame = callOnEdt(new Callable<ElixirFrame>() {
				public ElixirFrame call() {
					return Elixir.get(ElixirFrame.class);
				}
			});
			if (frame != null && frame.getFrame().isShowing()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("The main window did not open");
	}

	/**
	 * Starts the server and the program connected to it, and waits until the repository is loaded.
	 */
	public static void startConnected(String... extra) throws Exception {
		startServer();
		String[] base = connectArgs();
		// The connection arguments come first, followed by the extra ones.
		String[] args = new String[base.length + extra.length];
		System.arraycopy(base, 0, args, 0, base.length);
		System.arraycopy(extra, 0, args, base.length, extra.length);
		start(args);
		waitLoaded();
	}

	public static void waitLoaded() throws Exception {
		// A connected start gives a RemoteRepositoryExplorer, and the cast fails for any other
		// explorer.
		RemoteRepositoryExplorer re = (RemoteRepositoryExplorer) Elixir.get(RepositoryExplorer.class);
		// Gives up after about 10 s without failing, and idle then drains pending events.
		for (int i = 0; i < 200 && !re.isLoadComplete(); i++) {
			Thread.sleep(50);
		}
		idle();
	}

	/**
	 * Waits until the event queue has handled what is pending now.
	 */
	public static void idle() throws Exception {
		// An empty task queued behind everything pending, so once it runs, earlier events have
		// been handled. Must not be called on the EDT, where invokeAndWait throws.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Any Exception from c is rethrown here as is, not wrapped by invokeAndWait.
	 */
	public static <T> T callOnEdt(final Callable<T> c) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(c.call());
				} catch (Exception ex) {
					error.set(ex);
				}
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	private static void copy(final Path from, final Path to) throws IOException {
		Stream<Path> s = Files.walk(from);
		try {
			// Files.walk gives a directory before its contents, starting with from itself, so each
			// folder exists before its files are copied.
			for (Object o : s.toArray()) {
				Path p = (Path) o;
				// An existing file is replaced, while an existing directory is replaced only if
				// empty.
				Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		} finally {
			// Closing the stream releases the directory handles the walk opened.
			s.close();
		}
	}
}
