package com.alvator.arch.wizard;

import com.alvator.v2.repository.Repository;

import java.io.IOException;

/**
 * Adds an empty file, named by its repository path "/fs/folder/file" (missing folders are made).
 */
public class AddFileWizard extends NameWizard {

	private final Repository m_Repository;

	public AddFileWizard(Repository r) {
		super("AddFileWizard", "");
		m_Repository = r;
	}

	protected boolean exists(String path) {
		return m_Repository.getFile(path) != null;
	}

	protected void finish(String path) throws IOException {
		m_Repository.createData(path);
	}
}
