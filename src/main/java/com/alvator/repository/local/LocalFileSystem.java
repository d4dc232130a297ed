package com.alvator.repository.local;

import com.alvator.repository.ERFileSystem;

/**
 * A file system kept on the local disk (the remote client has none): it can be compacted.
 */
public interface LocalFileSystem extends ERFileSystem {

	void compact() throws java.io.IOException;
}
