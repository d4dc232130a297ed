package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

/**
 * Asks or tells the user about a paste.
 */
public interface INotifier {

	boolean isOverwriteOk();

	void cantPasteIntoItself(FileObject fo);
}
