/*
 * Drives the job designer on the event thread, finding its Swing parts by component name and
 * calling the same actions that its menus and tree use. The main test opens a sample job and adds
 * and edits one task of every type. It then copies, cuts, pastes, deletes, disables and drags
 * tasks, saves the job, saves it as a copy, reopens and saves again, and compares the files on
 * disk. The smaller tests reopen the job to check one editor each. The helpers share m_View and
 * m_Tree, so these must be set before panel, select, text, task or drop is called.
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
import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.chore.designer.task.CompositeDataSourcePanel;
import com.alvator.chore.designer.task.ITaskPanel;
import com.alvator.chore.designer.task.ParametersPanel;
import com.alvator.chore.designer.task.TaskPanel;
import com.alvator.chore.model.CompositeTask;
import com.alvator.chore.model.FileCriteria;
import com.alvator.chore.model.FileLoop;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.OnFailure;
import com.alvator.chore.model.Parameter;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.ui.EditableTable;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * The job designer opened on a .job: tasks added, edited in their panels, cut, copied, pasted, deleted,
 * enabled and dragged; Save and Save As write them, and the reopened job is the same.
 */
public class JobDesignerTest {

	/**
	 * The open job's view; every helper reads it.
	 */
	private JobPanel m_View;
	/**
	 * The view's tree, found by the name "job-tree"; its selection decides which editor panel()
	 * returns.
	 */
	private JTree m_Tree;

	@Test
	public void designSaveAndReopen() throws Exception {
		Program.startConnected();
		final Repository r = Elixir.get(Repository.class);
		Program.callOnEdt(new Callable<Void>() {
			public Void call() throws Exception {
				FileObject fo = r.getFile("/Samples/hello.job");
				// Opens the job through the explorer's default action for its file type, where the
				// other tests call openFile.
				Elixir.get(RepositoryExplorer.class).getFileType(fo).getDefaultAction(fo).actionPerformed(null);
				m_View = (JobPanel) Elixir.get(IViewModel.class).getCurrentView();
				m_Tree = (JTree) Ui.find(m_View.getComponent(), "job-tree");
				Job job = m_View.getJob();
				// The sample's first two tasks, which the asserts below show are named "Greeting"
				// and "Disabled greeting".
				Task greeting = job.getTask(0), disabled = job.getTask(1);
				// Add appends each type at the end and shows its editor, so the last task and the
				// shown panel must be the new ones. Renaming it to type + "-1", such as "Loop-1",
				// gives task() a key to find it later.
				for (String type : TaskTree.getChildTypes("Job")) {
					new TaskActions.AddAction(m_Tree, job, type).actionPerformed(null);
					Task t = job.getTask(job.getTaskCount() - 1);
					assertEquals(type, t.getTypeName());
					assertEquals(TaskPanel.getPanel(type).getClass(), panel().getClass());
					text("name", type + "-1");
					// getChildTypes is null for leaf types, so only composites get children: one
					// of each type they take.
					if (TaskTree.getChildTypes(type) != null) {
						for (String child : TaskTree.getChildTypes(type)) {
							new TaskActions.AddAction(m_Tree, t, child).actionPerformed(null);
						}
						assertEquals(TaskTree.getChildTypes(type).length, ((CompositeTask) t).getTaskCount());
					}
				}
				assertTrue(job.isDirty());
				select(job);
				// Selecting the job node shows the job's own editor, whose first table holds its
				// parameters.
				JTable params = Ui.first(panel(), JTable.class);
				EditableTable table = (EditableTable) SwingUtilities.getAncestorOfClass(EditableTable.class, params);
				// Row 1 is treated as the row that "plus" added: it is keyed "greeting", selected,
				// and moved up by "up" to row 0, which pushes the row above it down to 1.
				table.actionPerformed(new ActionEvent(table, 0, "plus"));
				params.setValueAt("greeting", 1, 0);
				params.setRowSelectionInterval(1, 1);
				table.actionPerformed(new ActionEvent(table, 0, "up"));
				// The value goes through the cell editor and stopCellEditing, so it reaches the
				// job the way typing into the cell does.
				params.editCellAt(0, 1);
				Ui.first(params.getEditorComponent(), JTextComponent.class).setText("Hi");
				params.getCellEditor().stopCellEditing();
				assertEquals("Hi", job.getParameter(0).getValue());
				assertEquals("${who##World}", job.getParameter(1).getValue());
				Ui.first(panel(), JTextArea.class).setText("Notes of the job");
				// Each field name maps to something checked in the saved file: "id" to jobref,
				// "threads" to thread-count, "editor" to the Echo text and the XML body, and
				// "repeat" to repeat-count.
				select(task("CallJob-1"));
				text("id", "/Samples/hello.job");
				select(task("Parallel-1"));
				text("threads", "4");
				select(task("Echo-1"));
				text("editor", "Echo ${who}");
				select(task("XML-1"));
				text("editor", "<a b=\"c\"/>");
				select(task("Loop-1"));
				text("repeat", "3");
				text("notes", "Loop notes");
				select(task("OnFailure-1"));
				// An empty retry must read back as 0 and empty notes as no notes at all. Both are
				// checked only after the selection has moved away, so leaving an editor must keep
				// them.
				text("retry", "");
				select(task("Loop-1"));
				text("notes", "");
				select(task("OnFailure-1"));
				assertEquals(0, ((OnFailure) task("OnFailure-1")).getRetry());
				assertNull(task("Loop-1").getNotes());
				// Set again and checked after switching tasks; the Echo name check shows that
				// reselecting editors renames nothing.
				text("retry", "2");
				select(greeting);
				assertEquals("Echo-1", task("Echo-1").getName());
				assertEquals(2, ((OnFailure) task("OnFailure-1")).getRetry());

				CompositeTask loop = (CompositeTask) task("Loop-1"), parallel = (CompositeTask) task("Parallel-1");
				// Copy once, paste twice: each paste must make a fresh task, distinct from the
				// source and from the previous paste, that keeps the name.
				new TaskActions.CopyAction(greeting).actionPerformed(null);
				new TaskActions.PasteAction(loop).actionPerformed(null);
				new TaskActions.PasteAction(loop).actionPerformed(null);
				Task pasted = loop.getTask(loop.getTaskCount() - 1);
				assertEquals("Greeting", pasted.getName());
				assertNotSame(greeting, pasted);
				assertNotSame(pasted, loop.getTask(loop.getTaskCount() - 2));
				// Cut removes the task from the job at once; the paste into the parallel then
				// appends it there.
				new TaskActions.CutAction(disabled).actionPerformed(null);
				assertEquals(-1, job.indexOfTask(disabled));
				new TaskActions.PasteAction(parallel).actionPerformed(null);
				assertEquals("Disabled greeting", parallel.getTask(parallel.getTaskCount() - 1).getName());
				new TaskActions.DeleteAction(task("GenerateData-1")).actionPerformed(null);
				// Enable takes the shown editor and the task; afterwards the greeting must report
				// disabled.
				new TaskActions.EnableAction((ITaskPanel) panel(), greeting).actionPerformed(null);
				assertFalse(greeting.isEnabled());

				Task script = task("Script-1");
				// A drop on the middle of the loop's row moves the script into the loop. A drop on
				// the top of the job's row is refused and leaves it there.
				drop(script, loop, DnDConstants.ACTION_MOVE, 2);
				assertSame(loop, script.getParent());
				drop(script, job, DnDConstants.ACTION_MOVE, 0);
				assertSame(loop, script.getParent());
				// A copy dropped into the job lands before the trailing OnFailure, which stays
				// last.
				drop(greeting, job, DnDConstants.ACTION_COPY, 2);
				assertEquals("Greeting", job.getTask(job.getTaskCount() - 2).getName());
				assertTrue(job.getTask(job.getTaskCount() - 1) instanceof OnFailure);

				// After save, neither canSave nor isDirty may hold.
				m_View.save();
				assertFalse(m_View.canSave() || job.isDirty());
				// Save As moves the view to the new file. The reopened view loads copy.job, and
				// its own Save As writes copy2.job from what was loaded.
				m_View.saveAs(r.createData("/Samples/copy.job"));
				assertEquals("/Samples/copy.job", m_View.getFileObject().getPath());
				Elixir.get(IViewModel.class).removeView(m_View);
				Elixir.get(IViewModel.class).openFile(r.getFile("/Samples/copy.job"));
				m_View = (JobPanel) Elixir.get(IViewModel.class).getCurrentView();
				m_View.saveAs(r.createData("/Samples/copy2.job"));
				return null;
			}
		});
		// Read after the event-thread block returns. The saved file, its copy and the copy written
		// from the reloaded job must be identical text.
		String saved = read("Samples/hello.job");
		assertEquals(saved, read("Samples/copy.job"));
		assertEquals(saved, read("Samples/copy2.job"));
		assertTrue(saved.contains("<Loop name=\"Loop-1\" enabled=\"true\" repeat-count=\"3\">"));
		assertTrue(saved.contains("<text>Echo ${who}</text>"));
		// The XML task's body is written back with a space before the closing slash.
		assertTrue(saved.contains("<a b=\"c\" />"));
		assertFalse(saved.contains("GenerateData-1"));
		assertTrue(saved.contains("<notes>Notes of the job</notes>"));
		assertTrue(saved.contains("<parameter key=\"greeting\" enabled=\"false\">Hi</parameter>"));
		assertTrue(saved.contains("<jobref name=\"/Samples/hello.job\" />") && saved.contains("thread-count=\"4\""));
	}

	/**
	 * The Generate Data editor with a composite data source chosen (as its disabled "..." button would, the program being
	 * read-only): its data store box between the file and the parameters.
	 */
	@Test
	public void generateDataStoreShown() throws Exception {
		Program.startConnected();
		Program.callOnEdt(new Callable<Void>() {
			public Void call() throws Exception {
				open();
				new TaskActions.AddAction(m_Tree, m_View.getJob(), "GenerateData").actionPerformed(null);
				return null;
			}
		});
		// chooseDataSource waits in a modal chooser, so it runs through Ui.later while this thread
		// answers the chooser; get waits for the call to end.
		Future<Void> dots = Ui.later(new Callable<Void>() {
			public Void call() {
				((CompositeDataSourcePanel) Ui.find(panel(), "datasource")).chooseDataSource();
				return null;
			}
		});
		Ui.choose(I18N.CHOREOGRAPHER.getString("DataSourcePanel.CHOOSE_DATASOURCE"), "/Samples/sales-composite.ds");
		dots.get();
		Program.callOnEdt(new Callable<Void>() {
			public Void call() {
				Component ds = Ui.find(panel(), "datasource");
				// Lays the panel out first, so the bounds compared below are real.
				ds.validate();
				Rectangle name = Ui.find(ds, "name").getBounds(), params = Ui.find(ds, "params").getBounds();
				JComboBox store = (JComboBox) Ui.find(ds, "store");
				// The store box must sit below the name field and above the parameters, with no
				// overlap.
				assertTrue(store.getY() >= name.y + name.height && store.getY() + store.getHeight() <= params.y);
				assertEquals(2, store.getItemCount());
				assertEquals("Result", ((DataStore) store.getItemAt(0)).getName());
				assertEquals("Store", ((DataStore) store.getItemAt(1)).getName());
				Elixir.get(IViewModel.class).removeView(m_View);
				return null;
			}
		});
	}

	/** A data source named with the repository prefix, as a stored identifier may be: its parameters and stores load. */
	@Test
	public void dataSourceWithRepositoryPrefix() throws Exception {
		Program.startConnected();
		Program.callOnEdt(new Callable<Void>() {
			public Void call() {
				open();
				new TaskActions.AddAction(m_Tree, m_View.getJob(), "GenerateData").actionPerformed(null);
				// Add selects the new task, so the tree's selection yields it.
				Task generate = (Task) m_Tree.getSelectionPath().getLastPathComponent();
				// With the "repository:" prefix, the stores and parameters must still load; this
				// is checked after each task is selected again.
				text("datasource", "repository:/Samples/sales-composite.ds");
				new TaskActions.AddAction(m_Tree, m_View.getJob(), "DataLoop").actionPerformed(null);
				Task loop = (Task) m_Tree.getSelectionPath().getLastPathComponent();
				text("datasource", "repository:/Samples/sales.ds");
				select(generate);
				assertEquals(2, ((JComboBox) Ui.find(panel(), "store")).getItemCount());
				select(loop);
				assertEquals(1, Ui.first(Ui.find(Ui.find(panel(), "datasource"), "params"), JTable.class).getRowCount());
				Elixir.get(IViewModel.class).removeView(m_View);
				return null;
			}
		});
	}

	/** Opening a file loop's Test or When editor and leaving it keeps the row's choice. */
	@Test
	public void fileLoopCriteriaKept() throws Exception {
		Program.startConnected();
		Program.callOnEdt(new Callable<Void>() {
			public Void call() {
				open();
				new TaskActions.AddAction(m_Tree, m_View.getJob(), "FileLoop").actionPerformed(null);
				FileLoop loop = (FileLoop) m_Tree.getSelectionPath().getLastPathComponent();
				// The file loop editor's first editable table lists the criteria; two "plus"
				// commands give it two rows.
				EditableTable table = Ui.first(panel(), EditableTable.class);
				table.actionPerformed(new ActionEvent(table, 0, "plus"));
				table.actionPerformed(new ActionEvent(table, 0, "plus"));
				JTable criteria = table.getTable();
				// For the Test column and then the When column, row 1's combo is set to its third
				// entry, and then the editor moves to row 0 before it stops. Row 1 must keep its
				// choice and row 0 its own, which gives "name equals" and "size contains".
				for (int column = 0; column < 2; column++) {
					criteria.editCellAt(1, column);
					((JComboBox) criteria.getEditorComponent()).setSelectedIndex(2);
					criteria.editCellAt(0, column);
					criteria.getCellEditor().stopCellEditing();
				}
				// Selecting the job leaves the file loop's editor before the model is read.
				select(m_View.getJob());
				FileCriteria first = loop.getCriteriaList().get(0), second = loop.getCriteriaList().get(1);
				assertEquals("name equals size contains", first.getTest() + " " + first.getWhen() + " "
						+ second.getTest() + " " + second.getWhen());
				Elixir.get(IViewModel.class).removeView(m_View);
				return null;
			}
		});
	}

	/** The parameters panel's minus takes the selected row out of the table as out of the job. */
	@Test
	public void parameterRemoved() throws Exception {
		Program.startConnected();
		Program.callOnEdt(new Callable<Void>() {
			public Void call() {
				Job job = new Job();
				for (String key : new String[] { "a", "b", "c" }) {
					job.addParameter(new Parameter(key, key));
				}
				ParametersPanel panel = new ParametersPanel();
				// The job is passed as both holder arguments, so the panel shows parameters a, b
				// and c.
				panel.setParameterHolder(job, job);
				EditableTable table = Ui.first(panel, EditableTable.class);
				table.getTable().setRowSelectionInterval(1, 1);
				// Minus is pressed twice with row 1 selected. Only b is removed, as the count of 2
				// shows, so the second press removes nothing.
				table.actionPerformed(new ActionEvent(table, 0, "minus"));
				table.actionPerformed(new ActionEvent(table, 0, "minus"));
				assertEquals(2, job.getParameterCount());
				assertEquals("a c", job.getParameter(0).getKey() + " " + job.getParameter(1).getKey());
				return null;
			}
		});
	}

	/**
	 * Opens the sample job directly and sets m_View and m_Tree for the helpers.
	 */
	private void open() {
		Elixir.get(IViewModel.class).openFile(Elixir.get(Repository.class).getFile("/Samples/hello.job"));
		m_View = (JobPanel) Elixir.get(IViewModel.class).getCurrentView();
		m_Tree = (JTree) Ui.find(m_View.getComponent(), "job-tree");
	}

	/**
	 * The content panel's first child is the editor of the node selected in the tree.
	 */
	private Component panel() {
		return ((Container) Ui.find(m_View.getComponent(), "content-panel")).getComponent(0);
	}

	private void select(Task t) {
		m_Tree.setSelectionPath(m_View.getJob().getTreeModel().getTreePath(t));
	}

	/**
	 * Sets the first text component inside the named one, so the editor must act on the text
	 * change alone, with no Enter key or loss of focus.
	 */
	private void text(String name, String value) {
		Ui.first(Ui.find(panel(), name), JTextComponent.class).setText(value);
	}

	/**
	 * Searches only the job's direct children and returns the first task with that name, or null;
	 * tasks nested in composites are not found.
	 */
	private Task task(String name) {
		Job job = m_View.getJob();
		for (int i = 0; i < job.getTaskCount(); i++) {
			if (name.equals(job.getTask(i).getName())) {
				return job.getTask(i);
			}
		}
		return null;
	}

	/** Drops the task on the target's row, at its top (0: before it) or middle (2: into it), as the mouse would. */
	private void drop(Task task, Task target, int action, int quarter) {
		// Quarter scales the row height: for a 20-pixel row, 0 gives y and 2 gives y + 10, 5
		// pixels in from the row's left edge.
		Rectangle b = m_Tree.getPathBounds(m_View.getJob().getTreeModel().getTreePath(target));
		final Transferable t = new TaskTransferable(task);
		m_Tree.getDropTarget().drop(new DropTargetDropEvent(m_Tree.getDropTarget().getDropTargetContext(),
				new Point(b.x + 5, b.y + b.height * quarter / 4), action, DnDConstants.ACTION_COPY_OR_MOVE) {
			public Transferable getTransferable() {
				return t;
			}

			// Accepting and completing do nothing here, so nothing is reported back to the drop
			// context.
			public void acceptDrop(int a) {
			}

			public void dropComplete(boolean ok) {
			}
		});
	}

	/**
	 * Reads a file under the repository folder on disk as UTF-8 text.
	 */
	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(Program.s_Repository, path).toPath()), "UTF-8");
	}
}
