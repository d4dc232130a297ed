package com.alvator.arch.repository;

import com.alvator.arch.mime.MIMEEntry;
import com.alvator.v2.repository.FileObject;

import javax.swing.Action;

/**
 * Repository actions whose implementation depends on the kind of repository.
 */
public interface IRepositoryActions {

	/**
	 * Opens fo in the external program entry names.
	 */
	Action getOpenExternalAction(FileObject fo, MIMEEntry entry);
}
