/*
 * Changes the server repository through the explorer's wizards, actions, property tabs and
 * streams. The files each test needs are written into the server's folder before connecting, and
 * each file holds its own path as text, so a test can tell where content came from. The results
 * are checked on disk in Program.s_Repository and in the explorer with Ui.shown and Ui.file. Tests
 * share that one repository, so each test works on its own files. Ui.s_Errors is checked or
 * brought back to its size, because deleteOneOrManyAfterConfirm requires it to be empty.
 */
package com.alvator.repository.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvator.Program;
import com.alvator.Ui;
import com.alvator.arch.repository.ImportWizard;
import com.alvator.arch.wizard.AddFolderWizard;
import com.alvator.arch.wizard.RenameFolderWizard;
import com.alvator.content.remote.FileSecurityTab;
import com.alvator.content.remote.FileUserPropertyTab;
import com.alvator.content.remote.PropertyModel;
import com.alvator.ui.EditableTable;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.jdom2.Element;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The explorer's actions that change the repository. The licence disables them, so each test begins behind
 * the check, with what the action calls.
 */
public class RepositoryChangeTest {

	@BeforeClass
	public static void start() throws Exception {
		Program.startServer();
		for (String path : new String[] { "Samples/old/a.txt", "Samples/del1.txt", "Samples/del2.txt", "Samples/delfolder/b.txt", "Samples/keep1.txt",
				"Samples/keep2.txt" }) {
			// The text equals the path, so after the rename Samples/new/a.txt still reads
			// "Samples/old/a.txt".
			write(path, path);
		}
		// The program connects only after the files exist, so the first listing includes them.
		Ui.startConnected();
	}

	@Test
	public void addFolderWizardCreatesFolderOnServer() throws Exception {
		AddFolderWizard w = new AddFolderWizard(Ui.file("/Samples"));
		JDialog d = Ui.show(w);
		type(d, "name", "Reports");
		assertTrue(Ui.finish(w));
		// The new folder must exist on the server's disk and also be shown in the explorer.
		assertTrue(new File(Program.s_Repository, "Samples/Reports").isDirectory());
		assertTrue(Ui.shown("/Samples/Reports"));
	}

	@Test
	public void importWizardUploadsLocalFiles() throws Exception {
		final File local = Files.createTempDirectory("import").toFile();
		Files.write(new File(local, "one.txt").toPath(), "first".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(local, "two.csv").toPath(), "a,b".getBytes(StandardCharsets.UTF_8));
		ImportWizard w = new ImportWizard(Ui.file("/Scheduler"));
		JDialog d = Ui.show(w);
		final JFileChooser fc = Ui.first(d, JFileChooser.class);
		// The chooser is changed on the event thread, and the test waits before pressing Finish.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fc.setCurrentDirectory(local);
				fc.setSelectedFiles(local.listFiles());
			}
		});
		assertTrue(Ui.finish(w));
		assertEquals("first", read("Scheduler/one.txt"));
		assertEquals("a,b", read("Scheduler/two.csv"));
		assertTrue(Ui.shown("/Scheduler/two.csv"));
	}

	@Test
	public void renameFolderWizardRenamesOnServer() throws Exception {
		RenameFolderWizard w = new RenameFolderWizard(Ui.file("/Samples/old"));
		JDialog d = Ui.show(w);
		type(d, "name", "new");
		assertTrue(Ui.finish(w));
		assertEquals("Samples/old/a.txt", read("Samples/new/a.txt"));
		assertFalse(new File(Program.s_Repository, "Samples/old").exists());
		assertTrue(Ui.shown("/Samples/new"));
		// After the rename the old path no longer resolves to a file object.
		assertNull(Ui.file("/Samples/old"));
	}

	@Test
	public void deleteOneOrManyAfterConfirm() throws Exception {
		// With a null answer no confirm dialog is waited for and the action runs to its end on the
		// event thread.
		delete(null, Ui.file("/Samples/del1.txt"));
		assertFalse(new File(Program.s_Repository, "Samples/del1.txt").exists());
		// closing the confirm dialog deletes nothing
		delete(-1, Ui.file("/Samples/keep1.txt"), Ui.file("/Samples/keep2.txt"));
		assertTrue(new File(Program.s_Repository, "Samples/keep1.txt").exists());
		assertTrue(Ui.shown("/Samples/keep2.txt"));
		// A folder and its own child are both selected; deleting both must leave the folder gone
		// and record no error.
		delete(JOptionPane.YES_OPTION, Ui.file("/Samples/del2.txt"), Ui.file("/Samples/delfolder"), Ui.file("/Samples/delfolder/b.txt"));
		assertFalse(new File(Program.s_Repository, "Samples/del2.txt").exists());
		assertFalse(new File(Program.s_Repository, "Samples/delfolder").exists());
		assertNull(Ui.file("/Samples/delfolder"));
		assertTrue(Ui.s_Errors.toString(), Ui.s_Errors.isEmpty());
	}

	@Test
	public void copyThenPasteCopiesOnServer() throws Exception {
		Ui.select(Ui.file("/Samples/hello.job"), Ui.file("/Samples/sales.csv"));
		// Copy acts on the current selection, so both selected files are copied.
		Ui.action(Ui.file("/Samples/hello.job"), "Copy").actionPerformed(null);
		Ui.select(Ui.file("/Scheduler"));
		run(Ui.action(Ui.file("/Scheduler"), "Paste"));
		// Paste finishes after the action returns, so the test polls until both copies can be
		// resolved.
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Ui.file("/Scheduler/sales.csv") != null && Ui.file("/Scheduler/hello.job") != null;
			}
		}));
		assertTrue(Ui.shown("/Scheduler/sales.csv"));
		assertEquals(read("Samples/sales.csv"), read("Scheduler/sales.csv"));
	}

	@Test
	public void propertiesSavedToServer() throws Exception {
		Repository rr = Ui.explorer().getRepository();
		// the wizard of the Properties menu: read-only, Finish sends nothing
		final Action a = Ui.action(Ui.file("/Samples/readme.txt"), "Repository.EditProperties");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				a.actionPerformed(null);
			}
		});
		JDialog d = Ui.dialog(null, FileSecurityTab.class);
		// The dialog title carries the file name.
		assertEquals("Properties: readme.txt", d.getTitle());
		assertFalse(Ui.find(d, "owner").isEnabled());
		Ui.click(d, "finish");
		// Pressing Finish in the read-only dialog writes no properties file for the folder.
		assertFalse(new File(Program.s_Repository, "Samples/.elx-properties.xml").exists());
		// behind the check: what the page's performFinish sends
		save("/Samples/readme.txt", "Reviewer", "other-write", true);
		Element attrs = new PropertyModel(rr, Ui.file("/Samples/readme.txt")).getAttributes();
		assertEquals("Read me", value(attrs, "Title"));
		assertEquals("jane", value(attrs, "Reviewer"));
		// The owner is the choice at index 1 and both write boxes read true.
		assertEquals("2 true true", acl("/Samples/readme.txt"));
		// a folder's list, recursive: for all below it
		save("/Samples", "Reviewer", "group-write", false);
		// The folder's list, saved recursively with nothing checked, replaces the file's list:
		// owner at index 0 and no write rights.
		assertEquals("1 false false", acl("/Samples/readme.txt"));
		// renaming a saved user property
		save("/Samples/readme.txt", "Approver", "other-write", true);
		attrs = new PropertyModel(rr, Ui.file("/Samples/readme.txt")).getAttributes();
		assertEquals("jane", value(attrs, "Approver"));
		assertNull(value(attrs, "Reviewer"));
	}

	@Test
	public void securityTabKeepsAccessListWhenUsersCannotBeRead() throws Exception {
		// A model whose user and group lookup always fails, to test that the security tab keeps
		// the stored list anyway.
		final PropertyModel m = new PropertyModel(Ui.explorer().getRepository(), Ui.file("/Samples/keep1.txt")) {
			public Element getUserGroups() throws IOException {
				throw new IOException("users refused");
			}
		};
		final String stored = acl("/Samples/keep1.txt");
		int errors = Ui.s_Errors.size();
		Element sent = Program.callOnEdt(new Callable<Element>() {
			public Element call() {
				// The tab is built on the event thread; the failure is reported as an error, and
				// getACL still returns the stored list.
				return new FileSecurityTab(m).getACL();
			}
		});
		Program.idle();
		// The error is removed so the list is back to its size before this test.
		assertEquals("users refused", Ui.s_Errors.remove(errors));
		assertEquals(stored, sent.getChildren().get(0).getAttributeValue("user-id") + " " + sent.getChildren().get(1).getAttributeValue("Write") + " "
				+ sent.getChildren().get(2).getAttributeValue("Write"));
	}

	@Test
	public void appendedContentSentOnceWhenClosedTwice() throws Exception {
		FileObject fo = Ui.file("/Samples/keep2.txt");
		FileLock lock = fo.lock();
		try {
			// true opens the stream for appending; closing the writer closes the stream, and the
			// second close must not send the text again.
			OutputStream os = fo.getOutputStream(lock, true);
			Writer w = new OutputStreamWriter(os, StandardCharsets.UTF_8);
			w.write("+more");
			w.close();
			os.close();
		} finally {
			lock.releaseLock();
		}
		// The file ends with "+more" exactly once after the path text it was written with.
		assertEquals("Samples/keep2.txt+more", read("Samples/keep2.txt"));
	}

	/**
	 * Sets Title, the user property prop (renames the first one if there is one), the owner jane and the check box in the property tabs of path, and
	 * saves them as the page does.
	 */
	private static void save(final String path, final String prop, final String box, final boolean check) throws Exception {
		// Builds the tabs and sends the change on the event thread, as the page would.
		Program.callOnEdt(new Callable<Void>() {
			public Void call() throws Exception {
				PropertyModel m = new PropertyModel(Ui.explorer().getRepository(), Ui.file(path));
				((TableModel) m.getSystemAttributeTableModel()).setValueAt("Read me", 7, 1);
				EditableTable t = Ui.first(new FileUserPropertyTab(m), EditableTable.class);
				// With no user property, one row is added and its value is set to jane; otherwise
				// the first row keeps its value and is only renamed.
				if (t.getTable().getRowCount() == 0) {
					t.actionPerformed(new ActionEvent(t, 0, "plus"));
					t.getTable().getModel().setValueAt("jane", 0, 1);
				}
				t.getTable().getModel().setValueAt(prop, 0, 0);
				FileSecurityTab s = new FileSecurityTab(m);
				((JComboBox) Ui.find(s, "owner")).setSelectedIndex(check ? 1 : 0);
				((JCheckBox) Ui.find(s, box)).setSelected(check);
				// For a folder the recursive box is checked, so the list applies to everything
				// below it.
				if (!m.isData()) {
					((JCheckBox) Ui.find(s, "recursive")).setSelected(true);
				}
				m.updateServer(s.getACL());
				return null;
			}
		});
	}

	/**
	 * The owner's id, the group's and others' write rights in force for path.
	 */
	private static String acl(String path) throws Exception {
		// The list's first three children are the owner, the group and the others, in that order;
		// for example "2 true true".
		Element acl = new PropertyModel(Ui.explorer().getRepository(), Ui.file(path)).getAccessControlList();
		return acl.getChildren().get(0).getAttributeValue("user-id") + " " + acl.getChildren().get(1).getAttributeValue("Write") + " "
				+ acl.getChildren().get(2).getAttributeValue("Write");
	}

	/**
	 * Returns the text of the first attribute with that name, or null when there is none.
	 */
	private static String value(Element attrs, String name) {
		for (Element a : attrs.getChildren()) {
			if (name.equals(a.getAttributeValue("name"))) {
				return a.getText();
			}
		}
		return null;
	}

	/**
	 * Deletes the selection as the Delete menu item does; answer: that of the confirm dialog (-1: closed).
	 */
	private static void delete(final Integer answer, FileObject... fos) throws Exception {
		Ui.select(fos);
		// With a confirm answer, the action must run without waiting, because the event thread
		// blocks in the modal dialog until it is answered below.
		run(Ui.action(fos[0], "Repository.RemoveFileObject"), answer == null);
		if (answer != null) {
			final JDialog d = Ui.dialog(null, JOptionPane.class);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// A negative answer closes the window, which deletes nothing; otherwise the
					// answer is set as the pane's value, which closes the dialog.
					if (answer < 0) {
						d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
					} else {
						Ui.first(d, JOptionPane.class).setValue(answer);
					}
				}
			});
		}
		// Waits for the deletion to finish before the caller checks the disk.
		Program.idle();
	}

	private static void run(Action a) throws Exception {
		run(a, true);
	}

	/**
	 * wait chooses invokeAndWait, which returns after the action has run, or invokeLater, which
	 * returns at once.
	 */
	private static void run(final Action a, boolean wait) throws Exception {
		Runnable r = new Runnable() {
			public void run() {
				a.actionPerformed(null);
			}
		};
		if (wait) {
			SwingUtilities.invokeAndWait(r);
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	private static void type(final JDialog d, final String field, final String text) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JTextField) Ui.find(d, field)).setText(text);
			}
		});
	}

	/**
	 * Reads the file straight from the server's repository folder, bypassing the client.
	 */
	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(Program.s_Repository, path).toPath()), StandardCharsets.UTF_8);
	}

	private static void write(String path, String text) throws Exception {
		File f = new File(Program.s_Repository, path);
		// Creates missing parent folders, such as Samples/delfolder, before writing.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
