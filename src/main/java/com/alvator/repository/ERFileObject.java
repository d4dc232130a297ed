package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

/**
 * A file object whose changes can be listened to.
 */
public interface ERFileObject extends FileObject {

	void addFileChangeListener(FileChangeListener fcl);

	void removeFileChangeListener(FileChangeListener fcl);
}
