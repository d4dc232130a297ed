/*
 * Base file event whose source is the affected FileObject; getFile casts the source back.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

import java.util.EventObject;

public class FileEvent extends EventObject {

	public FileEvent(FileObject fo) {
		super(fo);
	}

	public FileObject getFile() {
		return (FileObject) getSource();
	}

	private static final long serialVersionUID = 1L;
}
