/*
 * A modal dialog showing the repository of the registered RepositoryExplorer as a tree filtered by
 * a TreeNodeFilter, with single selection. The OK button is enabled only while a data file is
 * selected, or any file object once folders are allowed. OK, a double-click on an enabled data
 * file, and Cancel each dispose the dialog and set the result that isOk reports. Callers set
 * options and the selection before showing the dialog, then read isOk and getSelection after it
 * closes.
 */
package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.ui.SwingFactory;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

/**
 * A modal dialog choosing a file (or, if allowed, a folder) from the repository tree.
 */
public class RepositoryChooser extends JDialog {

	private final RepositoryTree m_Tree;
	private final JButton m_OkButton;
	private boolean m_CanSelectFolders;
	private boolean m_Ok;

	public RepositoryChooser(Frame owner, String title, FileType type) {
		this(owner, title, new RepositoryTree.TypeFilter(type));
	}

	/**
	 * Shows the nodes filter accepts (all for null).
	 */
	public RepositoryChooser(Frame owner, String title, TreeNodeFilter filter) {
		super(owner, title, true);
		m_OkButton = SwingFactory.newOkButton(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(true);
			}
		});
		// Starts disabled because nothing is selected yet.
		m_OkButton.setEnabled(false);
		RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
		// Reuses the explorer's presentation, so the nodes look as they do in the explorer.
		m_Tree = new RepositoryTree(re.getRepository(), filter, re.m_Presentation);
		m_Tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		m_Tree.expandAllFileSystems();
		m_Tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				FileObject fo = getSelection();
				// Recomputed only on a selection change, so setCanSelectFolders affects the next
				// change and not the current selection.
				m_OkButton.setEnabled(fo != null && (fo.isData() || m_CanSelectFolders));
			}
		});
		m_Tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// An enabled button means the selection is not null, so getSelection() is safe
				// here. Only data files close the dialog on a double-click; a folder needs OK.
				if (e.getClickCount() == 2 && m_OkButton.isEnabled() && getSelection().isData()) {
					close(true);
				}
			}
		});
		JButton cancel = SwingFactory.newCancelButton(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(false);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(m_OkButton);
		buttons.add(cancel);
		JScrollPane scroll = new JScrollPane(m_Tree);
		scroll.setPreferredSize(new Dimension(320, 400));
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter presses OK, but only while it is enabled.
		getRootPane().setDefaultButton(m_OkButton);
		pack();
	}

	public void setCanSelectFolders(boolean canSelectFolders) {
		m_CanSelectFolders = canSelectFolders;
	}

	public void setSelection(FileObject fo) {
		m_Tree.select(fo);
	}

	/**
	 * The selected file or folder, or null.
	 */
	public FileObject getSelection() {
		Object node = m_Tree.getLastSelectedPathComponent();
		// Nodes that are not FileObjects give null.
		return node instanceof FileObject ? (FileObject) node : null;
	}

	public boolean isOk() {
		return m_Ok;
	}

	private void close(boolean ok) {
		// The result is set before dispose, so the caller returning from the modal show reads the
		// final value.
		m_Ok = ok;
		dispose();
	}

	private static final long serialVersionUID = 1L;
}
