package com.alvator.v2.repository;

import java.io.IOException;
import java.util.List;

/**
 * The repository: file systems, reached by paths of the form "/fs/folder/file".
 */
public interface Repository {

	List<FileSystem> getFileSystems();

	/**
	 * The file or folder at path, or null.
	 */
	FileObject getFile(String path);

	/**
	 * Creates the data file at path, and the folders above it that are missing.
	 */
	FileObject createData(String path) throws IOException;
}
