/*
 * Lets the name wizard test a proposed name against the folder's siblings and then apply it under
 * a file lock.
 */
package com.alvator.arch.wizard;

import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;

/**
 * Renames a folder within its parent.
 */
public class RenameFolderWizard extends NameWizard {

	private final FileObject m_Folder;

	public RenameFolderWizard(FileObject folder) {
		super("RenameFolderWizard", folder.getName());
		m_Folder = folder;
	}

	protected boolean exists(String name) {
		return m_Folder.getParent().getChild(name) != null;
	}

	protected void finish(String name) throws IOException {
		// The lock is released in finally, so a failed rename still frees it while the IOException
		// propagates.
		FileLock lock = m_Folder.lock();
		try {
			m_Folder.rename(lock, name);
		} finally {
			lock.releaseLock();
		}
	}
}
