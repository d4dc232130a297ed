/*
 * Registers four document types with the explorer, each given a display name, an extension and a
 * MIME type. Opening such a file does not build a view inside the application; it passes the file
 * to the external program the MIME manager lists for that MIME type.
 */
package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;

import javax.swing.Action;
import javax.swing.UIManager;

/**
 * The common document types no module edits: opened in the external program of their MIME type.
 */
public class StandardFileTypes {

	public static void register(RepositoryExplorer re) {
		re.addFileType(new ExternalFileType("Text", "txt", "text/plain"));
		re.addFileType(new ExternalFileType("HTML", "html", "text/html"));
		re.addFileType(new ExternalFileType("XML", "xml", "text/xml"));
		re.addFileType(new ExternalFileType("PDF", "pdf", "application/pdf"));
	}

	private static class ExternalFileType extends FileType {

		private final String m_MimeType;

		public ExternalFileType(String name, String extension, String mimeType) {
			// The DataFlavor is built from the MIME type, with the type's name as its
			// human-readable name. All four types share the look and feel's leaf icon.
			super(name, extension, UIManager.getIcon("Tree.leafIcon"), new DataFlavor(mimeType, name));
			m_MimeType = mimeType;
		}

		public String getMimeType() {
			return m_MimeType;
		}

		public Action getAddAction(FileObject folder) {
			return null;
		}

		public Action getPropertiesAction(FileObject fo) {
			return null;
		}

		/**
		 * These types have no add or properties actions, so the popup holds only the default
		 * action.
		 */
		public Action[] getPopupActions(FileObject fo) {
			return new Action[] { getDefaultAction(fo) };
		}

		public IPanelView createView(FileObject fo) {
			// This always returns null, so no view opens. If the MIME type has no entry, nothing
			// happens at all.
			MIMEEntry entry = Elixir.get(IMIMEManager.class).getEntryForMIMEType(m_MimeType);
			if (entry != null) {
				Elixir.get(IRepositoryActions.class).getOpenExternalAction(fo, entry).actionPerformed(null);
			}
			return null;
		}
	}
}
