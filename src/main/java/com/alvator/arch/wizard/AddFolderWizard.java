/*
 * Asks for a folder name and creates that folder inside the given folder. A name already used by
 * one of the folder's children is refused.
 */
package com.alvator.arch.wizard;

import com.alvator.v2.repository.FileObject;

import java.io.IOException;

/**
 * Adds a folder into a folder.
 */
public class AddFolderWizard extends NameWizard {

	private final FileObject m_Folder;

	public AddFolderWizard(FileObject folder) {
		super("AddFolderWizard", "");
		m_Folder = folder;
	}

	protected boolean exists(String name) {
		return m_Folder.getChild(name) != null;
	}

	protected void finish(String name) throws IOException {
		m_Folder.createFolder(name);
	}
}
