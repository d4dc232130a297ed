package com.alvator.arch.repository;

import com.alvator.arch.IApplication;
import com.alvator.repository.BasicRepository;
import com.alvator.ui.SwingFactory;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The repository panel: a tool bar over the tree of the repository, kept up to date with its file
 * events; knows the file types.
 */
public abstract class RepositoryExplorer {

	protected Repository m_Repository;
	protected JLabel m_Title;
	protected JToolBar m_ToolBar;
	protected JPanel m_Panel;
	protected RepositoryTree m_Tree;

	RepositoryPresentation m_Presentation;
	RecentFilesPanel m_RecentFiles;

	private final List<FileType> m_FileTypes = new ArrayList<FileType>();

	public RepositoryExplorer(Repository r, IApplication app) {
		m_Repository = r;
		m_Presentation = createPresentation();
		m_ToolBar = SwingFactory.newToolBar();
		buildToolBar();
		m_Tree = new RepositoryTree(r, null, m_Presentation);
		((BasicRepository) r).addFileChangeListener(m_Tree);
		addTreeListener(m_Tree);
		m_Panel = new JPanel(new BorderLayout());
		m_Panel.add(m_ToolBar, BorderLayout.NORTH);
		m_Panel.add(new JScrollPane(m_Tree), BorderLayout.CENTER);
		loadFileSystems();
	}

	protected abstract RepositoryPresentation createPresentation();

	protected abstract IRepositoryPopupActions getPopupActions();

	/**
	 * Fills m_ToolBar and sets m_Title.
	 */
	protected abstract void buildToolBar();

	/**
	 * Installs the mouse handling (double-click, popup) on the tree.
	 */
	protected abstract void addTreeListener(JTree tree);

	protected abstract void loadFileSystems();

	protected abstract void saveFileSystems();

	public JComponent getComponent() {
		return m_Panel;
	}

	public Repository getRepository() {
		return m_Repository;
	}

	public void addFileType(FileType type) {
		m_FileTypes.add(type);
	}

	public Collection<FileType> getFileTypes() {
		return m_FileTypes;
	}

	/**
	 * The type of fo by its extension, or null.
	 */
	public FileType getFileType(FileObject fo) {
		for (FileType type : m_FileTypes) {
			if (type.getExtension().equalsIgnoreCase(fo.getExtension())) {
				return type;
			}
		}
		return null;
	}

	/**
	 * The type of a MIME type, or null.
	 */
	public FileType getFileType(String mimeType) {
		for (FileType type : m_FileTypes) {
			if (type.getMimeType().equals(mimeType)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * The selected files (a new set).
	 */
	public Set<FileObject> getSelection() {
		Set<FileObject> result = new LinkedHashSet<FileObject>();
		TreePath[] paths = m_Tree.getSelectionPaths();
		if (paths != null) {
			for (TreePath p : paths) {
				if (p.getLastPathComponent() instanceof FileObject) {
					result.add((FileObject) p.getLastPathComponent());
				}
			}
		}
		return result;
	}

	public void select(FileObject fo) {
		m_Tree.select(fo);
	}

	public void expand(FileSystem fs) {
		m_Tree.expandPath(m_Tree.pathOf(fs.getRoot()));
	}

	public void expandAllFileSystems() {
		m_Tree.expandAllFileSystems();
	}

	/**
	 * The popup menu of a file system root, a folder or a data file.
	 */
	public JPopupMenu getPopupMenu(FileObject fo) {
		if (fo == null) {
			return null;
		}
		IRepositoryPopupActions actions = getPopupActions();
		if (fo.getParent() == null) {
			return actions.getRootPopupActions(this, fo);
		}
		return fo.isFolder() ? actions.getFolderPopupActions(this, fo) : actions.getDataPopupActions(this, fo);
	}

	/**
	 * Notes fo in the recent files.
	 */
	public void fileOpened(FileObject fo) {
		if (m_RecentFiles != null) {
			m_RecentFiles.add(fo.getPath());
		}
	}
}
