/*
 * hasACL is false for any file system that is not an ERFileSystem; refresh just forwards to the
 * file system.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileSystem;

/**
 * Helpers on repository file systems.
 */
public class FileUtil {

	public static boolean hasACL(FileSystem fs) {
		return fs instanceof ERFileSystem && ((ERFileSystem) fs).hasACL();
	}

	public static void refresh(ERFileSystem fs) {
		fs.refresh();
	}
}
