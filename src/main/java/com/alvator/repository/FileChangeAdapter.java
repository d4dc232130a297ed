/*
 * Implements every FileChangeListener callback as a no-op, so subclasses override only the events
 * they handle.
 */
package com.alvator.repository;

public class FileChangeAdapter implements FileChangeListener {

	public void fileDataCreated(FileEvent ev) {
	}

	public void fileFolderCreated(FileEvent ev) {
	}

	public void fileChanged(FileEvent ev) {
	}

	public void fileDeleted(FileDeletedEvent ev) {
	}

	public void fileRenamed(FileRenameEvent ev) {
	}

	public void fileAttributeChanged(FileAttributeEvent ev) {
	}
}
