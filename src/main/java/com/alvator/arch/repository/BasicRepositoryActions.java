/*
 * Builds the open-file action for a repository file, disabled when the file can't be read.
 */
package com.alvator.arch.repository;

import com.alvator.arch.ArchAction;
import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.v2.repository.FileObject;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Actions every repository offers.
 */
public class BasicRepositoryActions {

	public static Action getOpenFile(FileObject fo) {
		return new OpenFile(fo);
	}

	private static class OpenFile extends ArchAction {

		private final FileObject m_FileObject;

		public OpenFile(FileObject fo) {
			super("Repository.OpenFile");
			m_FileObject = fo;
			setEnabled(fo.canRead());
		}

		/**
		 * Opens the file in the registered view model first, then tells the repository explorer,
		 * which records the path in its recent files when a panel is attached.
		 */
		public void actionPerformed(ActionEvent ev) {
			Elixir.get(IViewModel.class).openFile(m_FileObject);
			Elixir.get(RepositoryExplorer.class).fileOpened(m_FileObject);
		}

		private static final long serialVersionUID = 1L;
	}
}
