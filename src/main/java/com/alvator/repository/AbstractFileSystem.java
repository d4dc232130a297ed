package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A file system with a root folder, belonging to a repository; dispatches file events.
 */
public abstract class AbstractFileSystem implements ERFileSystem {

	protected FileObject m_Root;

	protected BasicRepository m_Repository;

	public FileObject getRoot() {
		return m_Root;
	}

	/**
	 * The icon of a data file no file type claims.
	 */
	public Icon getIcon(FileObject fo) {
		return UIManager.getIcon("Tree.leafIcon");
	}

	/**
	 * Tells the node's listeners and the repository's listeners of ev. Types: 1 data created, 2 folder
	 * created, 3 children changed, 4 deleted, 5 renamed, 6 attribute changed.
	 */
	public void dispatch(FileEvent ev, int type, List<FileChangeListener> nodeListeners) {
		List<FileChangeListener> all = new ArrayList<FileChangeListener>();
		if (nodeListeners != null) {
			all.addAll(nodeListeners);
		}
		if (m_Repository != null) {
			all.addAll(m_Repository.m_Listeners);
		}
		for (FileChangeListener l : all) {
			switch (type) {
			case 1:
				l.fileDataCreated(ev);
				break;
			case 2:
				l.fileFolderCreated(ev);
				break;
			case 3:
				l.fileChanged(ev);
				break;
			case 4:
				l.fileDeleted((FileDeletedEvent) ev);
				break;
			case 5:
				l.fileRenamed((FileRenameEvent) ev);
				break;
			case 6:
				l.fileAttributeChanged((FileAttributeEvent) ev);
				break;
			default:
				throw new IllegalArgumentException("Unknown file event type " + type);
			}
		}
	}
}
