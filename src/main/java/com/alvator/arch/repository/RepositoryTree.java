/*
 * Shows the repository's file systems, folders and files in a JTree through a private TreeModel
 * that lists and filters children afresh on every query. Repository change events are turned into
 * treeStructureChanged events for the model's listeners, always on the event thread. Expanded
 * nodes are remembered by repository path and expanded again after each such event. The cell
 * renderer takes its icons from the presentation and greys hidden files.
 */
package com.alvator.arch.repository;

import com.alvator.arch.IAdaptable;
import com.alvator.repository.FileAttributeEvent;
import com.alvator.repository.FileChangeListener;
import com.alvator.repository.FileDeletedEvent;
import com.alvator.repository.FileEvent;
import com.alvator.repository.FileRenameEvent;
import com.alvator.repository.TreeNode;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree of the repository: file systems, folders and files, those a filter accepts. It follows the
 * repository when registered as its file change listener.
 */
public class RepositoryTree extends JTree implements FileChangeListener {

	/**
	 * Accepts folders and the files of a type (any file for a null type), compared by extension.
	 */
	public static class TypeFilter implements TreeNodeFilter {

		private final FileType m_Type;

		public TypeFilter(FileType type) {
			m_Type = type;
		}

		public boolean accept(TreeNode node) {
			FileObject fo = (FileObject) node.getAdapter(IAdaptable.class);
			// This also accepts a node that adapts to no file object. Extensions are compared
			// ignoring case, so a "txt" type accepts "NOTES.TXT".
			return fo == null || fo.isFolder() || m_Type == null || m_Type.getExtension().equalsIgnoreCase(fo.getExtension());
		}
	}

	/**
	 * Accepts folders and the files of any of the types (null types are skipped).
	 */
	public static class MultiTypeFilter implements TreeNodeFilter {

		private final List<TypeFilter> m_Filters = new ArrayList<TypeFilter>();

		public MultiTypeFilter(FileType[] types) {
			// A node passes if any type filter passes it. If every given type is null, the list
			// stays empty and accept rejects every node, folders included.
			for (FileType type : types) {
				if (type != null) {
					m_Filters.add(new TypeFilter(type));
				}
			}
		}

		public boolean accept(TreeNode node) {
			for (TypeFilter f : m_Filters) {
				if (f.accept(node)) {
					return true;
				}
			}
			return false;
		}
	}

	private final Repository m_Repository;
	private final TreeNodeFilter m_Filter;
	private final List<TreeModelListener> m_ModelListeners = new ArrayList<TreeModelListener>();
	/**
	 * Repository paths of expanded nodes. structureChanged reads them to expand those nodes again.
	 */
	private final Set<String> m_Expanded = new HashSet<String>();

	/**
	 * The invisible root above the file systems.
	 */
	private final TreeNode m_Root = new TreeNode() {
		public Object getAdapter(Class c) {
			return null;
		}
	};

	public RepositoryTree(Repository r, TreeNodeFilter filter, final RepositoryPresentation presentation) {
		// The model reads m_Repository and m_Filter, so it is set only after both fields are
		// assigned.
		super((TreeModel) null);
		m_Repository = r;
		m_Filter = filter;
		setModel(new Model());
		setRootVisible(false);
		addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				// Only file object nodes are recorded, so the invisible root never is.
				if (event.getPath().getLastPathComponent() instanceof FileObject) {
					m_Expanded.add(((FileObject) event.getPath().getLastPathComponent()).getPath());
				}
			}

			public void treeCollapsed(TreeExpansionEvent event) {
				Object node = event.getPath().getLastPathComponent();
				// Collapsing drops the node and each recorded descendant, matched by a
				// slash-terminated prefix. Collapsing "/fs/a" removes "/fs/a" and "/fs/a/b" but
				// keeps "/fs/ab".
				String p = node instanceof FileObject ? ((FileObject) node).getPath() : "";
				for (Iterator<String> it = m_Expanded.iterator(); it.hasNext();) {
					String e = it.next();
					if (e.equals(p) || e.startsWith(p + "/")) {
						it.remove();
					}
				}
			}
		});
		setShowsRootHandles(true);
		setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				setIcon(presentation.getIcon(value));
				// Hidden files are greyed only when unselected, so the selection colours stay
				// readable.
				if (!sel && value instanceof FileObject && ((FileObject) value).isHidden()) {
					setForeground(Color.GRAY);
				}
				return this;
			}
		});
	}

	/**
	 * The path of fo in this tree.
	 */
	public TreePath pathOf(FileObject fo) {
		// Collects fo and its ancestors upwards, then adds the invisible root and reverses the
		// list. For b in /fs/a/b this gives [root, fs root, a, b].
		List<Object> nodes = new ArrayList<Object>();
		for (FileObject p = fo; p != null; p = p.getParent()) {
			nodes.add(p);
		}
		nodes.add(m_Root);
		Collections.reverse(nodes);
		return new TreePath(nodes.toArray());
	}

	public void select(FileObject fo) {
		TreePath path = pathOf(fo);
		setSelectionPath(path);
		scrollPathToVisible(path);
	}

	public void expandAllFileSystems() {
		for (FileSystem fs : m_Repository.getFileSystems()) {
			expandPath(pathOf(fs.getRoot()));
		}
	}

	public void fileDataCreated(FileEvent ev) {
		structureChanged(ev.getFile().getParent());
	}

	public void fileFolderCreated(FileEvent ev) {
		structureChanged(ev.getFile().getParent());
	}

	public void fileChanged(FileEvent ev) {
		FileObject fo = ev.getFile();
		// A change to a file system root refreshes the whole tree. Any other change refreshes the
		// children below the changed file itself.
		structureChanged(fo.getParent() == null ? null : fo);
	}

	public void fileDeleted(FileDeletedEvent ev) {
		structureChanged(ev.getParentFile());
	}

	public void fileRenamed(FileRenameEvent ev) {
		structureChanged(ev.getFile().getParent());
	}

	public void fileAttributeChanged(FileAttributeEvent ev) {
		// Attribute changes leave the structure alone. A repaint runs the renderer again, so icons
		// and greying are updated.
		repaint();
	}

	/**
	 * Tells the tree the children below folder (the whole tree for null) changed, keeping what was
	 * expanded and still exists expanded.
	 */
	private void structureChanged(final FileObject folder) {
		// Events may arrive on any thread. The call is re-queued onto the event thread, where
		// Swing tree changes must happen.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					structureChanged(folder);
				}
			});
			return;
		}
		TreePath path = folder == null ? new TreePath(m_Root) : pathOf(folder);
		TreeModelEvent ev = new TreeModelEvent(this, path);
		// The loop runs over a copy, so a listener that adds or removes listeners does not break
		// the iteration.
		for (TreeModelListener l : new ArrayList<TreeModelListener>(m_ModelListeners)) {
			l.treeStructureChanged(ev);
		}
		// by path: a refresh replaces the file objects
		for (String p : new ArrayList<String>(m_Expanded)) {
			// Paths whose file no longer exists are skipped but stay recorded. Expanding a path
			// fires treeExpanded, which records it again.
			FileObject fo = m_Repository.getFile(p);
			if (fo != null) {
				expandPath(pathOf(fo));
			}
		}
	}

	/**
	 * The list is rebuilt on each model call, so indexes from getChild and getIndexOfChild agree
	 * only while the repository stays unchanged. File systems without a root are left out. The
	 * filter loop runs backwards, so removing an entry never shifts entries still to be checked.
	 */
	private List<Object> children(Object parent) {
		List<Object> result = new ArrayList<Object>();
		if (parent == m_Root) {
			for (FileSystem fs : m_Repository.getFileSystems()) {
				if (fs.getRoot() != null) {
					result.add(fs.getRoot());
				}
			}
		} else {
			Collections.addAll(result, ((FileObject) parent).getChildren());
		}
		if (m_Filter != null) {
			for (int i = result.size() - 1; i >= 0; i--) {
				if (!m_Filter.accept((TreeNode) result.get(i))) {
					result.remove(i);
				}
			}
		}
		return result;
	}

	private class Model implements TreeModel {

		public Object getRoot() {
			return m_Root;
		}

		public Object getChild(Object parent, int index) {
			return children(parent).get(index);
		}

		public int getChildCount(Object parent) {
			return children(parent).size();
		}

		public boolean isLeaf(Object node) {
			// Any node that is not data is drawn as expandable, even when it has no children.
			return node != m_Root && ((FileObject) node).isData();
		}

		public int getIndexOfChild(Object parent, Object child) {
			return children(parent).indexOf(child);
		}

		/**
		 * No values are edited through the model, so this does nothing.
		 */
		public void valueForPathChanged(TreePath path, Object newValue) {
		}

		public void addTreeModelListener(TreeModelListener l) {
			m_ModelListeners.add(l);
		}

		public void removeTreeModelListener(TreeModelListener l) {
			m_ModelListeners.remove(l);
		}
	}

	private static final long serialVersionUID = 1L;
}
