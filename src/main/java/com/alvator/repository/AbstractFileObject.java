package com.alvator.repository;

import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Paths, lookup, copy and ordering common to file objects; a file object is its own tree node.
 */
public abstract class AbstractFileObject implements ERFileObject, TreeNode, Comparable<FileObject> {

	public static final FileObject[] NO_CHILDREN = new FileObject[0];

	protected FileLock m_Lock;

	/**
	 * "/" + file system name for a root, else the parent's path + "/" + name.
	 */
	public String getPath() {
		FileObject parent = getParent();
		// A root named "repo" gives "/repo", and its child "a.txt" gives "/repo/a.txt".
		return (parent == null ? "" : parent.getPath()) + "/" + getName();
	}

	public String getExtension() {
		String name = getName();
		int dot = name.lastIndexOf('.');
		// "a.tar.gz" gives "gz", and a name without a dot gives "".
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public FileObject getChild(String name) {
		// Linear search in which the first child of that name wins.
		for (FileObject child : getChildren()) {
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Copies this data file into the folder target under name (replacing the content of a file of that name).
	 */
	public FileObject copy(FileObject target, String name) throws IOException {
		FileObject result = target.getChild(name);
		if (result == null) {
			result = target.createData(name);
		}
		// The lock is released in finally, even when opening or copying fails.
		FileLock lock = result.lock();
		InputStream is = null;
		try {
			is = getInputStream();
			OutputStream os = result.getOutputStream(lock, false);
			FileUtil.copyStream(is, os);
			os.close();
		} finally {
			FileUtil.close(is);
			lock.releaseLock();
		}
		return result;
	}

	public Object getAdapter(Class c) {
		// Only this object itself can be an adapter; any other class gives null.
		return c.isInstance(this) ? this : null;
	}

	/**
	 * Folders first, then by name ignoring case.
	 */
	public int compareTo(FileObject o) {
		// Folder "b" sorts before file "A", while "a" and "B" compare by name ignoring case.
		if (isFolder() != o.isFolder()) {
			return isFolder() ? -1 : 1;
		}
		return getName().compareToIgnoreCase(o.getName());
	}

	public String toString() {
		return getName();
	}
}
