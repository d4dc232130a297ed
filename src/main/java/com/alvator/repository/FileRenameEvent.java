/*
 * Rename event carrying the file with its path before and after the rename; AbstractFileSystem
 * dispatches it as type 5 to fileRenamed.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

public class FileRenameEvent extends FileEvent {

	private final String m_OldPath;
	private final String m_NewPath;

	public FileRenameEvent(FileObject fo, String oldPath, String newPath) {
		super(fo);
		m_OldPath = oldPath;
		m_NewPath = newPath;
	}

	public String getOldPath() {
		return m_OldPath;
	}

	public String getNewPath() {
		return m_NewPath;
	}

	private static final long serialVersionUID = 1L;
}
