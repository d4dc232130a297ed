/*
 * An I/O failure for a file that is already locked; its message ends with the file's path.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

import java.io.IOException;

public class FileAlreadyLockedException extends IOException {

	public FileAlreadyLockedException(FileObject fo) {
		super("File already locked: " + fo.getPath());
	}

	private static final long serialVersionUID = 1L;
}
