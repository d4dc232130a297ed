/*
 * Describes a repository file or folder: its name, path and place in the tree, its kind and access
 * flags, and its content read or written as streams.
 */
package com.alvator.v2.repository;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file or folder of a repository file system.
 */
public interface FileObject {

	String getName();

	String getPath();

	String getExtension();

	FileSystem getFileSystem();

	FileObject getParent();

	FileObject getChild(String name);

	FileObject[] getChildren();

	boolean isFolder();

	boolean isData();

	boolean isHidden();

	boolean canRead();

	boolean canWrite();

	long lastModified();

	/**
	 * Rename, delete and getOutputStream each take a FileLock, such as the one returned here.
	 */
	FileLock lock() throws IOException;

	void rename(FileLock lock, String name) throws IOException;

	void delete(FileLock lock) throws IOException;

	InputStream getInputStream() throws IOException;

	OutputStream getOutputStream(FileLock lock, boolean append) throws IOException;

	FileObject createFolder(String name) throws IOException;

	FileObject createData(String name) throws IOException;
}
