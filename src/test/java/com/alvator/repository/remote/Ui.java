package com.alvator.repository.remote;

import com.alvator.Program;
import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.i18n.Bundle;
import com.alvator.ui.wizard.IWizard;
import com.alvator.v2.repository.FileObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * What the repository and connect tests do as a user: find dialogs and components, double-click in the tree, and
 * collect the messages the program shows.
 */
public class Ui {

	/** The messages shown through the IErrorHandler since {@link #captureErrors()}. */
	public static final List<String> s_Errors = new CopyOnWriteArrayList<String>();

	/**
	 * Registers an IErrorHandler that keeps the messages instead of showing them.
	 */
	public static void captureErrors() throws Exception {
		Field f = Elixir.class.getDeclaredField("s_Instance");
		f.setAccessible(true);
		Method m = Elixir.class.getDeclaredMethod("registerInstance", Class.class, Object.class);
		m.setAccessible(true);
		m.invoke(f.get(null), IErrorHandler.class, new IErrorHandler() {
			public void show(String message, Throwable t, int messageType) {
				s_Errors.add(message + (t != null ? " " + t.getMessage() : ""));
			}
		});
	}

	/**
	 * Starts the program connected as admin, closes the licence error and the properties it opens (S4), then
	 * captures the errors.
	 */
	public static void startConnected(String... args) throws Exception {
		Program.startConnected(args);
		dialogWith(JOptionPane.class).dispose();
		dialogWith(javax.swing.JTabbedPane.class).dispose();
		captureErrors();
	}

	/**
	 * Shows the wizard as the program does, and waits for its dialog.
	 */
	public static JDialog show(final IWizard w) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Elixir.get(ElixirFrame.class).showWizard(w);
			}
		});
		for (int i = 0; i < 200; i++) {
			for (Window d : Window.getWindows()) {
				if (d instanceof JDialog && d.isShowing() && w.getTitle().equals(((JDialog) d).getTitle())) {
					return (JDialog) d;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No wizard " + w.getTitle());
	}

	/**
	 * Finishes the wizard as its Finish button would, and closes its dialog.
	 */
	public static boolean finish(final IWizard w, final JDialog d) throws Exception {
		return Program.callOnEdt(new Callable<Boolean>() {
			public Boolean call() {
				boolean ret = w.performFinish();
				d.dispose();
				return ret;
			}
		});
	}

	/**
	 * Selects the nodes in the explorer's tree.
	 */
	public static void select(final FileObject... fos) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				RepositoryTree tree = find((Container) explorer().getComponent(), RepositoryTree.class);
				tree.clearSelection();
				for (FileObject fo : fos) {
					tree.addSelectionPath(tree.pathOf(fo));
				}
			}
		});
	}

	/**
	 * Waits for a showing dialog that holds a component of that type.
	 */
	public static JDialog dialogWith(final Class<? extends Component> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			JDialog d = Program.callOnEdt(new Callable<JDialog>() {
				public JDialog call() {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing() && find((Container) w, type) != null) {
							return (JDialog) w;
						}
					}
					return null;
				}
			});
			if (d != null) {
				return d;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No dialog with a " + type.getSimpleName());
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return (T) child;
			}
			T t = child instanceof Container ? find((Container) child, type) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	public static Component named(Container c, String name) {
		for (Component child : c.getComponents()) {
			Component n = name.equals(child.getName()) ? child : child instanceof Container ? named((Container) child, name) : null;
			if (n != null) {
				return n;
			}
		}
		return null;
	}

	public static RemoteRepositoryExplorer explorer() {
		return (RemoteRepositoryExplorer) Elixir.get(RepositoryExplorer.class);
	}

	public static FileObject file(String path) {
		return explorer().getRepository().getFile(path);
	}

	/**
	 * True when the tree shows path's node (its row is expanded into view).
	 */
	public static boolean shown(final String path) throws Exception {
		return Program.callOnEdt(new Callable<Boolean>() {
			public Boolean call() {
				RepositoryTree tree = find((Container) explorer().getComponent(), RepositoryTree.class);
				return file(path) != null && tree.getRowForPath(tree.pathOf(file(path))) >= 0;
			}
		});
	}

	/**
	 * The items of fo's popup menu: their names, "-" after the disabled ones ("Add-").
	 */
	public static List<String> items(final FileObject fo) throws Exception {
		return Program.callOnEdt(new Callable<List<String>>() {
			public List<String> call() {
				List<String> ret = new ArrayList<String>();
				for (Component c : explorer().getPopupMenu(fo).getComponents()) {
					if (c instanceof AbstractButton) {
						ret.add(((AbstractButton) c).getText() + (c.isEnabled() ? "" : "-"));
					}
				}
				return ret;
			}
		});
	}

	/**
	 * The action of fo's popup menu item named by the arch bundle's key.
	 */
	public static Action action(final FileObject fo, final String key) throws Exception {
		return Program.callOnEdt(new Callable<Action>() {
			public Action call() {
				for (Component c : explorer().getPopupMenu(fo).getComponents()) {
					if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(Bundle.ARCH.getString(key))) {
						return ((AbstractButton) c).getAction();
					}
				}
				return null;
			}
		});
	}

	/**
	 * Double-clicks fo's node in the explorer's tree, as a user would.
	 */
	public static void doubleClick(final FileObject fo) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				RepositoryTree tree = find((Container) explorer().getComponent(), RepositoryTree.class);
				tree.select(fo);
				Rectangle r = tree.getPathBounds(tree.pathOf(fo));
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false));
			}
		});
	}

	/**
	 * Waits until the condition holds (10 s at most).
	 */
	public static boolean waitFor(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (Program.callOnEdt(c)) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
