/*
 * Runs the sample job from the designer toolbar and from the file popup, answering the parameter
 * prompt each time. It then uses the Log tab's toolbar, whose buttons 0 to 3 refresh, save, copy
 * and delete the log. Actions that open modal dialogs run through later(), and the test thread
 * answers the dialog before it waits on the returned Future. A second test checks that a date
 * parameter formats in its own locale and that an untouched date prompt returns empty text.
 */
package com.alvator.chore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvator.Program;
import com.alvator.Ui;
import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.chore.designer.JobPanel;
import com.alvator.data2.Parameter;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Running a job from the designer and from the file popup: the ${...} prompt, POST job/..., the stand-in's
 * log lines shown in the Log tab, which refreshes, saves to a local file, copies and deletes the log.
 */
public class RunJobTest {

	@Test
	public void runFromDesignerAndPopupThenUseLog() throws Exception {
		Program.startConnected();
		final FileObject fo = Elixir.get(Repository.class).getFile("/Samples/hello.job");
		final JobPanel view = Program.callOnEdt(new Callable<JobPanel>() {
			public JobPanel call() {
				Elixir.get(IViewModel.class).openFile(fo);
				return (JobPanel) Elixir.get(IViewModel.class).getCurrentView();
			}
		});
		Component job = Ui.find(view.getComponent(), "content-panel");
		// Runs from the first button of the designer toolbar; the prompt's answer "Designer" fills
		// ${who}, which the Echo task greets.
		prompt(later(((AbstractButton) Ui.first(job, JToolBar.class).getComponent(0)).getAction()), "Designer");
		final JEditorPane log = Ui.first(Ui.find(view.getComponent(), "out"), JEditorPane.class);
		waitFor(log, "Task Echo Greeting: Hello, Designer!");

		// The third entry of the job's popup actions.
		final Action run = Elixir.get(RepositoryExplorer.class).getFileType(fo).getPopupActions(fo)[2];
		assertFalse(run.isEnabled());
		prompt(later(run), "Popup");
		final JToolBar tools = Ui.first(Ui.find(view.getComponent(), "out"), JToolBar.class);
		click(tools, 0);
		waitFor(log, "Hello, Popup!");
		// The log file beside the job must hold exactly the shown text.
		File logFile = new File(Program.s_Repository, "Samples/hello.txt");
		assertEquals(log.getText(), new String(Files.readAllBytes(logFile.toPath()), "UTF-8"));
		assertFalse(log.getText().contains("Not written"));

		final File local = File.createTempFile("log", ".txt");
		Future<?> save = later(((AbstractButton) tools.getComponent(1)).getAction());
		// Save opens a file chooser; its file is set and approved on the event thread, and then
		// get waits for the save to finish.
		final JFileChooser chooser = Ui.first(Ui.dialog(null, JFileChooser.class), JFileChooser.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(local);
				chooser.approveSelection();
			}
		});
		save.get();
		assertEquals(log.getText(), new String(Files.readAllBytes(local.toPath()), "UTF-8"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Copy acts on the selection, so all the text is selected first.
				log.selectAll();
			}
		});
		click(tools, 2);
		assertEquals(log.getText(), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		// Delete removes the log file and empties the pane.
		click(tools, 3);
		assertFalse(logFile.exists());
		assertEquals("", log.getText());
	}

	@Test
	public void datePromptInItsLocaleAndLeftEmpty() throws Exception {
		DateParameter fr = new DateParameter("date(fr,\"dd MMMM yyyy\")");
		// GregorianCalendar counts months from zero, so 4 is the fifth month, named in French by
		// the fr pattern.
		assertEquals("17 mai 2031", fr.getFormatter().format(new GregorianCalendar(2031, 4, 17).getTime()));
		assertEquals("", Program.callOnEdt(new Callable<String>() {
			public String call() {
				// A date prompt left untouched yields empty text.
				return new ParameterPanel(Arrays.asList(new Parameter("${when#date}"))).getValue("when");
			}
		}));
	}

	/**
	 * Runs the action asynchronously, because it may wait on a modal dialog that the test thread
	 * answers.
	 */
	private static Future<?> later(final Action a) {
		return Ui.later(new Callable<Object>() {
			public Object call() {
				a.actionPerformed(null);
				return null;
			}
		});
	}

	/**
	 * Clicks on the event thread and returns once the click has been handled.
	 */
	private static void click(final JToolBar tools, final int i) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((AbstractButton) tools.getComponent(i)).doClick();
			}
		});
	}

	/** Answers the ${who} prompt of the run and finishes it; returns when the run action has. */
	private static void prompt(Future<?> run, final String who) throws Exception {
		final Dialog d = Ui.dialog(I18N.CHOREOGRAPHER.getString("ParameterUI.TITLE"), null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The field shows the parameter's default, World, before the name is typed.
				JTextField field = Ui.first(d, JTextField.class);
				assertEquals("World", field.getText());
				field.setText(who);
			}
		});
		Ui.click(d, "finish");
		run.get();
	}

	private static void waitFor(JEditorPane log, String text) throws Exception {
		// Polls every 50 ms up to 100 times, about 5 seconds, and then asserts with the whole log
		// as the message.
		for (int i = 0; i < 100 && !log.getText().contains(text); i++) {
			Thread.sleep(50);
		}
		assertTrue(log.getText(), log.getText().contains(text));
	}
}
