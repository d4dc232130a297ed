/*
 * Checks where Add and Paste place tasks in a bare Job shown by a plain JTree, with no designer
 * view. It covers the types each parent takes, and that OnFailure is allowed only under the job
 * and kept last. It also checks that a second OnFailure replaces the first only after confirming,
 * and that the new task ends up selected. Actions that may open a modal dialog run through add(),
 * so answer() can click that dialog from the test thread.
 */
package com.alvator.chore.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvator.Program;
import com.alvator.Ui;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.Loop;
import com.alvator.chore.model.OnFailure;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.swing.JTree;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * Where the designer's Add and Paste put tasks: the types each composite takes, OnFailure only under the job and
 * kept last, a second OnFailure only after confirming, the new task selected in the tree.
 */
public class TaskPlacementTest {

	private final Job m_Job = new Job();
	/**
	 * The tree is built on the job's own model, so Add can select the new task in it.
	 */
	private final JTree m_Tree = new JTree(m_Job.getTreeModel());

	@Test
	public void addKeepsOnFailureLastAndUnderTheJobOnly() throws Exception {
		Program.start();
		List<String> job = Arrays.asList(TaskTree.getChildTypes("Job"));
		assertEquals("OnFailure", job.get(job.size() - 1));
		assertFalse(job.contains("ConvertDocX"));
		// Every composite, OnFailure included, takes the job's list minus its last entry,
		// OnFailure; leaf types such as Echo take null.
		for (String type : new String[] { "DataLoop", "FileLoop", "Loop", "Parallel", "OnFailure" }) {
			assertEquals(job.subList(0, job.size() - 1), Arrays.asList(TaskTree.getChildTypes(type)));
		}
		assertNull(TaskTree.getChildTypes("Echo"));

		final Loop loop = (Loop) add(m_Job, "Loop").get();
		add(m_Job, "OnFailure").get();
		// Echo is added after OnFailure but lands before it, at index 1.
		final Task echo = add(m_Job, "Echo").get();
		assertEquals(Arrays.asList(loop, echo), Arrays.asList(m_Job.getTask(0), m_Job.getTask(1)));
		final OnFailure onFailure = (OnFailure) m_Job.getTask(2);
		assertSame(echo, m_Tree.getSelectionPath().getLastPathComponent());
		// The root plus three task rows.
		assertEquals(4, m_Tree.getRowCount());
		assertTrue(m_Job.isDirty());

		// Cancel keeps the old OnFailure, which stays selected. OK puts a new one in its place,
		// still at index 2 of 3.
		assertSame(onFailure, answer(add(m_Job, "OnFailure"), "OverwriteTaskDialog.TITLE", "OptionPane.cancelButtonText"));
		assertSame(onFailure, m_Job.getTask(2));
		Task replaced = answer(add(m_Job, "OnFailure"), "OverwriteTaskDialog.TITLE", "OptionPane.okButtonText");
		assertNotSame(onFailure, replaced);
		assertSame(replaced, m_Job.getTask(2));
		assertEquals(3, m_Job.getTaskCount());

		// Under a loop, OnFailure is refused after its dialog, and the loop stays empty.
		answer(add(loop, "OnFailure"), "AddTaskDialog.TITLE", "OptionPane.okButtonText");
		assertEquals(0, loop.getTaskCount());
		new TaskActions.CopyAction(echo).actionPerformed(null);
		// Pasting into the job also goes before OnFailure, which moves to index 3.
		new TaskActions.PasteAction(m_Job).actionPerformed(null);
		assertTrue(m_Job.getTask(3) instanceof OnFailure);
	}

	/** The popup's Add of the type on the parent; its result is the task selected after. */
	private Future<Task> add(final Task parent, final String type) {
		return Ui.later(new Callable<Task>() {
			public Task call() {
				new TaskActions.AddAction(m_Tree, parent, type).actionPerformed(null);
				return (Task) m_Tree.getSelectionPath().getLastPathComponent();
			}
		});
	}

	/** Answers the add's dialog with the button. */
	private static Task answer(Future<Task> add, String title, final String button) throws Exception {
		// Waits for the dialog by its localized title and clicks the button labelled with the look
		// and feel's text for that key. It then returns the task that the add left selected.
		final java.awt.Dialog d = Ui.dialog(I18N.CHOREOGRAPHER.getString(title), null);
		Program.callOnEdt(new Callable<Object>() {
			public Object call() {
				Ui.button(d, UIManager.getString(button)).doClick();
				return null;
			}
		});
		return add.get();
	}
}
