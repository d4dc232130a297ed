/*
 * Keeps a list of file systems and resolves slash paths against them: the first segment names a
 * file system, and later segments walk children from its root. Adding or removing a file system
 * sends fileChanged on its root to the repository listeners. AbstractFileSystem instances also get
 * a back-reference, so their dispatch reaches those listeners. createData first creates any
 * missing parent folders recursively, then the data file.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A repository holding a list of file systems; resolves paths "/fs/folder/file".
 */
public abstract class BasicRepository implements Repository {

	protected List<FileSystem> m_FileSystems = new CopyOnWriteArrayList<FileSystem>();

	/**
	 * Package-private so AbstractFileSystem.dispatch can append these listeners; being
	 * copy-on-write, a listener added during a loop does not disturb it.
	 */
	final List<FileChangeListener> m_Listeners = new CopyOnWriteArrayList<FileChangeListener>();

	/**
	 * l hears of every file event of the repository's file systems, and gets fileChanged(root) when a
	 * file system is added or removed.
	 */
	public void addFileChangeListener(FileChangeListener l) {
		m_Listeners.add(l);
	}

	public List<FileSystem> getFileSystems() {
		return Collections.unmodifiableList(m_FileSystems);
	}

	public FileSystem getFileSystem(String name) {
		for (FileSystem fs : m_FileSystems) {
			if (fs.getName().equals(name)) {
				return fs;
			}
		}
		return null;
	}

	public void addFileSystem(FileSystem fs) {
		if (fs instanceof AbstractFileSystem) {
			((AbstractFileSystem) fs).m_Repository = this;
		}
		m_FileSystems.add(fs);
		fileSystemsChanged(fs);
	}

	public void removeFileSystem(ERFileSystem fs) {
		m_FileSystems.remove(fs);
		fileSystemsChanged(fs);
	}

	public FileObject getFile(String path) {
		FileObject fo = null;
		// Empty segments from leading, trailing or doubled slashes are skipped, so "/fs//a/"
		// resolves like "fs/a"; an empty path yields null.
		for (String name : path.split("/")) {
			if (name.length() == 0) {
				continue;
			}
			if (fo == null) {
				FileSystem fs = getFileSystem(name);
				fo = fs == null ? null : fs.getRoot();
			} else {
				fo = fo.getChild(name);
			}
			if (fo == null) {
				return null;
			}
		}
		return fo;
	}

	public FileObject createData(String path) throws IOException {
		int slash = path.lastIndexOf('/');
		// No slash, or only a leading one, leaves no parent folder, as in "x" or "/fs".
		if (slash <= 0) {
			throw new FileNotFoundException(path);
		}
		return getFolder(path.substring(0, slash)).createData(path.substring(slash + 1));
	}

	private FileObject getFolder(String path) throws IOException {
		FileObject fo = getFile(path);
		if (fo != null) {
			return fo;
		}
		int slash = path.lastIndexOf('/');
		if (slash <= 0) {
			throw new FileNotFoundException(path);
		}
		return getFolder(path.substring(0, slash)).createFolder(path.substring(slash + 1));
	}

	private void fileSystemsChanged(FileSystem fs) {
		if (fs.getRoot() != null) {
			FileEvent ev = new FileEvent(fs.getRoot());
			for (FileChangeListener l : m_Listeners) {
				l.fileChanged(ev);
			}
		}
	}
}
