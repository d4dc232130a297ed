/*
 * Chooses the icon for an explorer node from the file object the node adapts to: a file system
 * root, a folder, or a file drawn with the icon of its known type.
 */
package com.alvator.arch.repository;

import com.alvator.arch.IAdaptable;
import com.alvator.icons.ArchIcons;
import com.alvator.v2.repository.FileObject;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * How the explorer draws its nodes.
 */
public class RepositoryPresentation {

	protected RepositoryExplorer m_Explorer;

	public RepositoryPresentation(RepositoryExplorer explorer) {
		m_Explorer = explorer;
	}

	public Icon getIcon(Object node) {
		// The node must be an IAdaptable or the cast throws; a node that adapts to no file object
		// gets no icon.
		Object o = ((IAdaptable) node).getAdapter(IAdaptable.class);
		if (!(o instanceof FileObject)) {
			return null;
		}
		FileObject fo = (FileObject) o;
		if (fo.getParent() == null) {
			return ArchIcons.FILESYSTEM;
		}
		if (fo.isFolder()) {
			return UIManager.getIcon("Tree.closedIcon");
		}
		FileType type = m_Explorer.getFileType(fo);
		return type != null ? type.getRenderableIcon() : UIManager.getIcon("Tree.leafIcon");
	}
}
