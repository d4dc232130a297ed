package com.alvator.repository;

import com.alvator.v2.repository.FileSystem;

/**
 * A file system that can be reloaded and may carry access control lists.
 */
public interface ERFileSystem extends FileSystem {

	void refresh();

	boolean hasACL();
}
