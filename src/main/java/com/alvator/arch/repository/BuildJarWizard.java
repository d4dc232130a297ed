/*
 * A one-page wizard that writes every file and folder of a FileSystem into a jar at a local path
 * the user types or picks. The page proposes the file system's name plus ".jar" in the user's home
 * folder, and the wizard can finish once the path isn't blank. performFinish writes a manifest
 * with only its version, then walks the tree from the root recursively, one entry per child. On an
 * I/O error it reports through Elixir.error and returns false.
 */
package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Writes the files of a file system into a local jar file the user names.
 */
public class BuildJarWizard extends Wizard {

	private final FileSystem m_FileSystem;
	private final JarPage m_Page;

	public BuildJarWizard(FileSystem fs) {
		super(Bundle.ARCH.getString("BuildJarWizard.title"));
		m_FileSystem = fs;
		m_Page = new JarPage(fs.getName() + ".jar");
		m_Pages.add(m_Page);
		// setWizard creates the page's field, so it has to run before canFinish or performFinish
		// read m_Jar.
		m_Page.setWizard(this);
	}

	public boolean canFinish() {
		return m_Page.isPageComplete();
	}

	public boolean performFinish() {
		File file = new File(m_Page.m_Jar.getText().trim());
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		try {
			// The stream is closed in the finally block even when adding entries fails, and the
			// failure then reaches the catch below.
			JarOutputStream jar = new JarOutputStream(new FileOutputStream(file), manifest);
			try {
				add(jar, m_FileSystem.getRoot(), "");
			} finally {
				jar.close();
			}
			return true;
		} catch (IOException ex) {
			Elixir.error(I18NUtil.getString(Bundle.ARCH, "BuildJarWizard.ERROR", new Object[] { file.getName() }), ex);
			return false;
		}
	}

	private static void add(JarOutputStream jar, FileObject folder, String prefix) throws IOException {
		for (FileObject fo : folder.getChildren()) {
			// Entry names are relative to the root, with "/" between levels and a trailing "/"
			// marking a folder. For example folder a holding b.txt gives "a/" and then "a/b.txt".
			String name = prefix + fo.getName() + (fo.isFolder() ? "/" : "");
			JarEntry entry = new JarEntry(name);
			// A lastModified of 0 or less counts as unknown, and the entry then gets the time
			// ZipOutputStream assigns when it is written.
			if (fo.lastModified() > 0) {
				entry.setTime(fo.lastModified());
			}
			jar.putNextEntry(entry);
			// Only data files get content, so folder entries stay empty. The input stream is
			// closed even when copying fails.
			if (fo.isData()) {
				InputStream is = fo.getInputStream();
				try {
					FileUtil.copyStream(is, jar);
				} finally {
					is.close();
				}
			}
			jar.closeEntry();
			// Recursion runs after the folder's own entry is closed, so each folder entry comes
			// before those of its children.
			if (fo.isFolder()) {
				add(jar, fo, name);
			}
		}
	}

	private static class JarPage extends RelativeLayoutWizardPage {

		private final String m_Initial;
		JTextField m_Jar;

		JarPage(String initial) {
			super("BuildJarWizard.JarPage", null);
			m_Initial = initial;
			Bundle.ARCH_MAP.injectObject(null, this, "BuildJarWizard.JarPage");
		}

		public void setWizard(IWizard wizard) {
			super.setWizard(wizard);
			m_Jar = addLabelledField("jar");
			// Default path is the proposed name in the user's home folder, for example
			// <home>/fsname.jar.
			m_Jar.setText(new File(System.getProperty("user.home"), m_Initial).getPath());
			m_Jar.getDocument().addDocumentListener(new FieldWatcher(wizard));
			m_Component.add(SwingFactory.newDotsButton("dots", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser fc = new JFileChooser();
					fc.setSelectedFile(new File(m_Jar.getText()));
					// A save dialog, preset to the current text, so the user may name a file that
					// doesn't exist yet.
					if (fc.showSaveDialog(m_Component) == JFileChooser.APPROVE_OPTION) {
						m_Jar.setText(fc.getSelectedFile().getPath());
					}
				}
			}));
			stickTop("jar");
			putRight("jar", "jar-label", 10);
			m_Layout.stickRight("dots");
			m_Layout.putLeft("jar", "dots", -5);
			m_Layout.vCenter("dots", "jar");
			Bundle.ARCH_MAP.injectComponents("BuildJarWizard.JarPage.", m_Component);
		}

		/**
		 * Only asks for non-blank text; whether the path can be written is found out when
		 * performFinish opens it.
		 */
		public boolean isPageComplete() {
			return m_Jar.getText().trim().length() > 0;
		}
	}
}
