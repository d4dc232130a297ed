package com.alvator;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.i18n.Bundle;
import com.alvator.repository.remote.RemoteRepositoryExplorer;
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
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * What the tests do as a user: find components, dialogs and buttons, show and finish wizards as their actions
 * would, use the explorer's tree and menus, and collect the messages the program shows.
 */
public class Ui {

	/** The messages shown through the IErrorHandler since {@link #captureErrors()}. */
	public static final List<String> s_Errors = new CopyOnWriteArrayList<String>();

	/** Registers an IErrorHandler that keeps the messages instead of showing them. */
	public static void captureErrors() throws Exception {
		// Reaches Elixir's private instance and registerInstance by reflection, so renaming either
		// breaks this.
		Field f = Elixir.class.getDeclaredField("s_Instance");
		f.setAccessible(true);
		Method m = Elixir.class.getDeclaredMethod("registerInstance", Class.class, Object.class);
		m.setAccessible(true);
		// Messages shown before this call are not kept.
		m.invoke(f.get(null), IErrorHandler.class, new IErrorHandler() {
			public void show(String message, Throwable t, int messageType) {
				// The throwable's message is appended after a space, and a null message appears as
				// "null".
				s_Errors.add(message + (t != null ? " " + t.getMessage() : ""));
			}
		});
	}

	/** Starts the program connected as admin, closes the licence error and the properties it opens, then captures the errors. */
	public static void startConnected(String... args) throws Exception {
		Program.startConnected(args);
		// Each waits about 10 s for its dialog and fails if it does not show.
		dialog(null, JOptionPane.class).dispose();
		dialog(null, JTabbedPane.class).dispose();
		// Captured only after both dialogs are closed, so these startup messages are not recorded.
		captureErrors();
	}

	/** The component named name in c (c itself included), depth first. */
	public static Component find(Component c, String name) {
		// This component is checked before its children, and the first match wins.
		if (name.equals(c.getName())) {
			return c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				Component found = find(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first component of the class in c (c itself included), depth first. */
	public static <T> T first(Component c, Class<T> cls) {
		if (cls.isInstance(c)) {
			return cls.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = first(child, cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first button showing the text in c, depth first. */
	public static AbstractButton button(Component c, String text) {
		// Compares the exact text, so a localized label must be passed as it is shown.
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
			return (AbstractButton) c;
		}
		// A non-container has no children to search.
		for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
			AbstractButton b = button(child, text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** Clicks the named button of the window on the EDT. */
	public static void click(final Component window, final String button) throws Exception {
		// A name that is missing, or that names a non-button, throws on the EDT, and invokeAndWait
		// rethrows it wrapped.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((AbstractButton) find(window, button)).doClick();
			}
		});
	}

	/** Shows the wizard, unless shown, in its modal dialog (from invokeLater, as the action does), and waits for the dialog. */
	public static JDialog show(final IWizard wizard) throws Exception {
		if (wizard.getContainer() == null) {
			// invokeLater, not invokeAndWait, because the modal dialog would otherwise block this
			// thread until the wizard closes.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Elixir.get(ElixirFrame.class).showWizard(wizard);
				}
			});
		}
		// Polls about 10 s for a showing container, then returns whatever container there is,
		// possibly null.
		for (int i = 0; i < 200 && !(wizard.getContainer() != null && ((Window) wizard.getContainer()).isShowing()); i++) {
			Thread.sleep(50);
		}
		Program.idle();
		return (JDialog) wizard.getContainer();
	}

	/** Shows the wizard, lets fill fill its pages on the EDT, and finishes it as the Finish button would; true if it closed. */
	public static boolean finish(final IWizard wizard, final Runnable fill) throws Exception {
		show(wizard);
		// fill runs on the EDT, where Swing components may be touched.
		SwingUtilities.invokeAndWait(fill);
		return finish(wizard);
	}

	/** Finishes the shown wizard as its Finish button would; true if it closed. */
	public static boolean finish(final IWizard wizard) throws Exception {
		return Program.callOnEdt(new Callable<Boolean>() {
			public Boolean call() {
				Window dialog = (Window) wizard.getContainer();
				// canFinish is checked first, as for an enabled Finish button, and performFinish
				// is not called otherwise.
				boolean ret = wizard.canFinish() && wizard.performFinish();
				// Only a successful finish closes the dialog; a failed one leaves it open.
				if (ret) {
					dialog.dispose();
				}
				return ret;
			}
		});
	}

	/** Runs r later on the EDT, as a button would (a modal dialog it opens then blocks only the EDT); get() waits for its end. */
	public static <T> Future<T> later(Callable<T> r) {
		FutureTask<T> task = new FutureTask<T>(r);
		// Not waited for here, because a modal dialog the task opens would otherwise block this
		// thread too.
		SwingUtilities.invokeLater(task);
		return task;
	}

	/** The showing dialog with the title, or else holding a component of the class, polled for a while. */
	public static JDialog dialog(String title, Class<?> content) throws Exception {
		return dialog(title, content, null);
	}

	/** The showing dialog with the title, or else holding a component of the class, and if given a message with the text. */
	public static JDialog dialog(final String title, final Class<?> content, final String text) throws Exception {
		for (int i = 0; i < 200; i++) {
			JDialog d = Program.callOnEdt(new Callable<JDialog>() {
				public JDialog call() {
					for (Window w : Window.getWindows()) {
						// title takes precedence, and content is checked only when title is null.
						if (w instanceof JDialog && w.isShowing()
								&& (title != null ? title.equals(((JDialog) w).getTitle()) : first(w, content) != null)
								&& (text == null || String.valueOf(first(w, JOptionPane.class).getMessage()).contains(text))) {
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
		// Reached after about 10 s of polling.
		throw new AssertionError("No dialog " + (title != null ? title : content.getSimpleName()) + (text != null ? " " + text : ""));
	}

	/** Picks path in the repository chooser titled title, and presses its OK button. */
	public static void choose(String title, final String path) throws Exception {
		// The chooser is found by title only, so title must not be null.
		final RepositoryChooser chooser = (RepositoryChooser) dialog(title, null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The path is resolved through the explorer's repository, and the default button
				// acts as OK.
				chooser.setSelection(file(path));
				chooser.getRootPane().getDefaultButton().doClick();
			}
		});
	}

	public static RemoteRepositoryExplorer explorer() {
		return (RemoteRepositoryExplorer) Elixir.get(RepositoryExplorer.class);
	}

	public static FileObject file(String path) {
		return explorer().getRepository().getFile(path);
	}

	/** Selects the nodes in the explorer's tree. */
	public static void select(final FileObject... fos) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				RepositoryTree tree = first(explorer().getComponent(), RepositoryTree.class);
				tree.clearSelection();
				for (FileObject fo : fos) {
					// Selections add up, so clearing first keeps only these nodes selected.
					tree.addSelectionPath(tree.pathOf(fo));
				}
			}
		});
	}

	/** True when the tree shows path's node (its row is expanded into view). */
	public static boolean shown(final String path) throws Exception {
		return Program.callOnEdt(new Callable<Boolean>() {
			public Boolean call() {
				RepositoryTree tree = first(explorer().getComponent(), RepositoryTree.class);
				// A row below zero means a collapsed ancestor hides the node.
				return file(path) != null && tree.getRowForPath(tree.pathOf(file(path))) >= 0;
			}
		});
	}

	/** The items of fo's popup menu: their names, "-" after the disabled ones ("Add-"). */
	public static List<String> items(final FileObject fo) throws Exception {
		return Program.callOnEdt(new Callable<List<String>>() {
			public List<String> call() {
				List<String> ret = new ArrayList<String>();
				for (Component c : explorer().getPopupMenu(fo).getComponents()) {
					if (c instanceof AbstractButton) {
						// An enabled "Open" gives "Open" and a disabled "Add" gives "Add-".
						// Separators are not buttons and are left out.
						ret.add(((AbstractButton) c).getText() + (c.isEnabled() ? "" : "-"));
					}
				}
				return ret;
			}
		});
	}

	/** The action of fo's popup menu item named by the arch bundle's key. */
	public static Action action(final FileObject fo, final String key) throws Exception {
		return Program.callOnEdt(new Callable<Action>() {
			public Action call() {
				for (Component c : explorer().getPopupMenu(fo).getComponents()) {
					// Compared with the localized label, so a key the menu does not show gives
					// null.
					if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(Bundle.ARCH.getString(key))) {
						return ((AbstractButton) c).getAction();
					}
				}
				return null;
			}
		});
	}

	/** Double-clicks fo's node in the explorer's tree, as a user would. */
	public static void doubleClick(final FileObject fo) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				RepositoryTree tree = first(explorer().getComponent(), RepositoryTree.class);
				// Selected first, as the first click of a real double-click would do.
				tree.select(fo);
				Rectangle r = tree.getPathBounds(tree.pathOf(fo));
				// Click count 2 at 2 pixels inside the node's bounds. The node must be shown,
				// since a hidden one has no bounds.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false));
			}
		});
	}

	/** Waits until the condition holds on the EDT (10 s at most). */
	public static boolean waitFor(Callable<Boolean> c) throws Exception {
		// 200 tries 50 ms apart, giving false after about 10 s so that the caller decides whether
		// that fails.
		for (int i = 0; i < 200; i++) {
			// c must not return null, which would throw on unboxing.
			if (Program.callOnEdt(c)) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
