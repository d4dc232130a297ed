/*
 * An I/O failure to write a file; its message is the given text, a colon, then the file's path.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

import java.io.IOException;

public class FileCannotBeWrittenException extends IOException {

	public FileCannotBeWrittenException(FileObject fo, String message) {
		super(message + ": " + fo.getPath());
	}

	private static final long serialVersionUID = 1L;
}
