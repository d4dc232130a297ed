package com.alvator.repository;

import java.util.EventListener;

/**
 * Told of the changes of a file object (or, registered on a repository, of any file).
 */
public interface FileChangeListener extends EventListener {

	void fileDataCreated(FileEvent ev);

	void fileFolderCreated(FileEvent ev);

	/**
	 * The children of ev.getFile() changed.
	 */
	void fileChanged(FileEvent ev);

	void fileDeleted(FileDeletedEvent ev);

	void fileRenamed(FileRenameEvent ev);

	void fileAttributeChanged(FileAttributeEvent ev);
}
