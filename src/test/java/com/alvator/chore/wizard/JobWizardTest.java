/*
 * Drives the job wizard against a started, connected program: it adds a job under /Samples, checks
 * the file on disk and that the new job becomes the current view, then reopens that job and
 * renames it. Each wizard is built on the event thread through Program.callOnEdt, and each name is
 * typed through a Runnable that Ui.finish receives with the wizard. The name field is found by its
 * component name "name" on the wizard's first page, both to type into it and to read back the name
 * an existing job opens with.
 */
package com.alvator.chore.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvator.Program;
import com.alvator.Ui;
import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The job wizard adds a job in a folder (written on the server and opened), and renames a job.
 */
public class JobWizardTest {

	@Test
	public void addJobThenRenameIt() throws Exception {
		Program.startConnected();
		Repository r = Elixir.get(Repository.class);
		// In this setup the job file type offers no add action for the /Samples folder, and the
		// test asserts that.
		assertNull(Elixir.get(RepositoryExplorer.class).getFileType("text/x-job").getAddAction(r.getFile("/Samples")));
		final JobWizard add = wizard(r.getFile("/Samples"));
		assertTrue(add.isReadOnly());
		// The name hello is also the job the trigger tests use as /Samples/hello.job, and
		// finishing with it must fail; nightly then finishes.
		assertFalse(Ui.finish(add, name(add, "hello")));
		assertTrue(Ui.finish(add, name(add, "nightly")));
		File file = new File(Program.s_Repository, "Samples/nightly.job");
		assertTrue(file.length() > 0);
		// A finished add also opens the job, so the current view's file is the new job's
		// repository path.
		assertEquals("/Samples/nightly.job", Elixir.get(IViewModel.class).getCurrentView().getFileObject().getPath());

		// Opened on an existing job, the wizard fills the name field with the bare name, without
		// the .job ending.
		JobWizard edit = wizard(r.getFile("/Samples/nightly.job"));
		assertEquals("nightly", field(edit).getText());
		assertTrue(Ui.finish(edit, name(edit, "weekly")));
		// A rename moves the job rather than copying it, so nightly.job must be gone while
		// weekly.job has content.
		assertFalse(file.exists());
		assertTrue(new File(Program.s_Repository, "Samples/weekly.job").length() > 0);
		assertEquals("/Samples/weekly.job", Elixir.get(IViewModel.class).getCurrentView().getName());
	}

	private static JobWizard wizard(final FileObject fo) throws Exception {
		return Program.callOnEdt(new Callable<JobWizard>() {
			public JobWizard call() throws Exception {
				return new JobWizard(fo);
			}
		});
	}

	/**
	 * The Runnable is handed to Ui.finish, so the typing happens as part of finishing rather than
	 * here.
	 */
	private static Runnable name(final JobWizard w, final String name) {
		return new Runnable() {
			public void run() {
				field(w).setText(name);
			}
		};
	}

	private static JTextField field(JobWizard w) {
		return (JTextField) Ui.find(w.getPages().get(0).getComponent(), "name");
	}
}
