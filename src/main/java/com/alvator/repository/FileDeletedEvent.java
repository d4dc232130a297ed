/*
 * Deletion event carrying the deleted file as its source and the folder it left;
 * AbstractFileSystem dispatches it as type 4 to fileDeleted.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

public class FileDeletedEvent extends FileEvent {

	private final FileObject m_Parent;

	public FileDeletedEvent(FileObject fo, FileObject parent, int index) {
		super(fo);
		m_Parent = parent;
	}

	/**
	 * The folder the file was removed from.
	 */
	public FileObject getParentFile() {
		return m_Parent;
	}

	private static final long serialVersionUID = 1L;
}
