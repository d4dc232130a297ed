package com.alvator.v2.repository;

/**
 * A named tree of files in the repository.
 */
public interface FileSystem {

	String getName();

	FileObject getRoot();
}
