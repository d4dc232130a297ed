package com.alvator.chore;

import com.alvator.Program;
import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.ui.wizard.IWizard;
import com.alvator.v2.repository.Repository;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Finding components by name, and showing a wizard as its action would.
 */
public class Ui {

	public static Component find(Component c, String name) {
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
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
			return (AbstractButton) c;
		}
		for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
			AbstractButton b = button(child, text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** Shows the wizard, unless shown, in its modal dialog (from invokeLater, as the action does) and waits until it shows. */
	public static void show(final IWizard wizard) throws Exception {
		if (wizard.getContainer() == null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Elixir.get(ElixirFrame.class).showWizard(wizard);
				}
			});
		}
		for (int i = 0; i < 100 && wizard.getContainer() == null; i++) {
			Thread.sleep(50);
		}
		Program.idle();
	}

	/** Shows the wizard, lets fill fill its pages on the EDT, and finishes it as the Finish button would; true if it closed. */
	public static boolean finish(final IWizard wizard, final Runnable fill) throws Exception {
		show(wizard);
		SwingUtilities.invokeAndWait(fill);
		return finish(wizard);
	}

	/** Finishes the shown wizard as its Finish button would; true if it closed. */
	public static boolean finish(final IWizard wizard) throws Exception {
		return Program.callOnEdt(new Callable<Boolean>() {
			public Boolean call() {
				Window dialog = (Window) wizard.getContainer();
				boolean ret = wizard.canFinish() && wizard.performFinish();
				if (ret) {
					dialog.dispose();
				}
				return ret;
			}
		});
	}

	/** Picks path in the repository chooser titled title, and presses its OK button. */
	public static void choose(String title, final String path) throws Exception {
		final RepositoryChooser chooser = (RepositoryChooser) dialog(title, null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelection(Elixir.get(Repository.class).getFile(path));
				chooser.getRootPane().getDefaultButton().doClick();
			}
		});
	}

	/** Runs r later on the EDT, as a button would (a modal dialog it opens then blocks only the EDT); get() waits for its end. */
	public static <T> Future<T> later(Callable<T> r) {
		FutureTask<T> task = new FutureTask<T>(r);
		SwingUtilities.invokeLater(task);
		return task;
	}

	/** The showing dialog with the title, or else holding a component of the class, polled for a while. */
	public static Dialog dialog(String title, Class<?> content) throws Exception {
		return dialog(title, content, null);
	}

	/** The showing dialog with the title, or else holding a component of the class, and if given a message with the text. */
	public static Dialog dialog(String title, Class<?> content, String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing()
						&& (title != null ? title.equals(((Dialog) w).getTitle()) : first(w, content) != null)
						&& (text == null || String.valueOf(first(w, JOptionPane.class).getMessage()).contains(text))) {
					return (Dialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No dialog " + title + " " + text);
	}

	/** Clicks the named button of the window on the EDT. */
	public static void click(final Component window, final String button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((AbstractButton) find(window, button)).doClick();
			}
		});
	}
}
