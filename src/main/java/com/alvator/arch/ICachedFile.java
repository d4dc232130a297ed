package com.alvator.arch;

import com.alvator.v2.repository.FileObject;

/**
 * Something kept in a repository file.
 */
public interface ICachedFile {

	FileObject getFileObject();
}
