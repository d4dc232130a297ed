/*
 * Imports the local files picked in a single-page wizard into one repository folder. performFinish
 * walks the chooser's selection in order and hands each file to the first importer in the shared
 * static list that accepts it. A file that no importer accepts is copied byte for byte into a
 * folder child of the same name, created when absent. Importers must be registered before a wizard
 * finishes, since lookup reads the list at that point.
 */
package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.ClassUtil;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * Imports local files into a repository folder: each file goes to the first registered importer that
 * accepts it, else it is uploaded as is (replacing a file of the same name).
 */
public class ImportWizard extends Wizard {

	/**
	 * Converts a kind of local file while importing it.
	 */
	public interface Importer {

		boolean accept(File file);

		void importFile(File file, FileObject folder) throws IOException;
	}

	/**
	 * Shared by every wizard; registration order is priority order, as findImporter returns the
	 * first match.
	 */
	private static final List<Importer> s_Importers = new ArrayList<Importer>();

	/**
	 * Registers the importer of that class, if the class is present.
	 */
	public static void registerImporter(String className) {
		// A null or non-Importer result fails the instanceof test, so it is only logged and
		// nothing is registered.
		Object importer = ClassUtil.newInstance(className);
		if (importer instanceof Importer) {
			s_Importers.add((Importer) importer);
		} else {
			m_Log.info("Importer " + className + " not available");
		}
	}

	private final FileObject m_Folder;
	private final ImportPage m_Page = new ImportPage();

	public ImportWizard(FileObject folder) {
		super(Bundle.ARCH.getString("ImportWizard.title"));
		m_Folder = folder;
		m_Pages.add(m_Page);
		m_Page.setWizard(this);
	}

	public boolean canFinish() {
		return m_Page.isPageComplete();
	}

	public boolean performFinish() {
		// The first IOException reports that file and returns false, so later files are skipped
		// while earlier ones stay imported.
		for (File file : m_Page.m_Chooser.getSelectedFiles()) {
			try {
				Importer importer = findImporter(file);
				if (importer != null) {
					importer.importFile(file, m_Folder);
				} else {
					upload(file);
				}
			} catch (IOException ex) {
				Elixir.error(I18NUtil.getString(Bundle.ARCH, "ImportWizard.ERROR", new Object[] { file.getName() }), ex);
				return false;
			}
		}
		return true;
	}

	private static Importer findImporter(File file) {
		for (Importer i : s_Importers) {
			if (i.accept(file)) {
				return i;
			}
		}
		return null;
	}

	private void upload(File file) throws IOException {
		// An existing child is reused, so its contents are overwritten rather than a second file
		// being made.
		FileObject fo = m_Folder.getChild(file.getName());
		if (fo == null) {
			fo = m_Folder.createData(file.getName());
		}
		FileLock lock = fo.lock();
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			OutputStream os = fo.getOutputStream(lock, false);
			FileUtil.copyStream(is, os);
			os.close();
		} finally {
			FileUtil.close(is);
			// Released in finally so a failed copy does not leave the file locked.
			lock.releaseLock();
		}
	}

	private static class ImportPage extends WizardPage {

		final JFileChooser m_Chooser = new JFileChooser();

		ImportPage() {
			super("ImportWizard.ImportPage", null);
			Bundle.ARCH_MAP.injectObject(null, this, "ImportWizard.ImportPage");
			m_Chooser.setMultiSelectionEnabled(true);
			m_Chooser.setControlButtonsAreShown(false);
			m_Component.add(m_Chooser, BorderLayout.CENTER);
		}

		public void setWizard(IWizard wizard) {
			super.setWizard(wizard);
			// Added here rather than in the constructor because the watcher needs the wizard.
			m_Chooser.addPropertyChangeListener(new FieldWatcher(wizard));
		}

		/**
		 * Finishing needs at least one selected file; with none, canFinish is false.
		 */
		public boolean isPageComplete() {
			return m_Chooser.getSelectedFiles().length > 0;
		}
	}

	private static final Logger m_Log = Logger.getLogger(ImportWizard.class);
}
