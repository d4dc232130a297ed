/*
 * A panel listing recent paths from the IRecentFiles made by the subclass, loaded at construction
 * and saved after each change. The constructor registers the panel with the explorer, whose
 * fileOpened then calls add, which moves the path to the top. A double-click resolves the path in
 * the explorer's repository and opens the file. A path that no longer resolves is dropped from the
 * list instead.
 */
package com.alvator.arch.repository;

import com.alvator.i18n.Bundle;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The list of the files opened last, under the repository tree; double-click opens one.
 */
public abstract class RecentFilesPanel {

	private final RepositoryExplorer m_Explorer;
	private final DefaultListModel m_Model = new DefaultListModel();
	private final JPanel m_Panel = new JPanel(new BorderLayout());
	private final IRecentFiles m_Files;

	public RecentFilesPanel(RepositoryExplorer explorer) {
		m_Explorer = explorer;
		// newRecentFiles is called while this constructor runs, before any subclass field is
		// initialized, so implementations can't rely on their own fields.
		m_Files = newRecentFiles();
		final JList list = new JList(m_Model);
		list.setVisibleRowCount(5);
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
					open((String) list.getSelectedValue());
				}
			}
		});
		m_Panel.add(new JLabel(Bundle.ARCH.getString("RecentFilesPanel.TITLE")), BorderLayout.NORTH);
		m_Panel.add(new JScrollPane(list), BorderLayout.CENTER);
		init();
		explorer.m_RecentFiles = this;
	}

	protected abstract IRecentFiles newRecentFiles();

	public Component getComponent() {
		return m_Panel;
	}

	/**
	 * Reloads the list.
	 */
	public void init() {
		m_Files.load(m_Model);
	}

	public String getExplorerId() {
		return m_Explorer.getClass().getSimpleName();
	}

	void add(String path) {
		// Removing first keeps each path only once. For example [a, b, c] with add(b) becomes [b,
		// a, c].
		m_Model.removeElement(path);
		m_Model.add(0, path);
		// Trims to MAX (8) entries by dropping the oldest ones at the end.
		if (m_Model.size() > LocalRecentFiles.MAX) {
			m_Model.setSize(LocalRecentFiles.MAX);
		}
		m_Files.save(m_Model);
	}

	private void open(String path) {
		FileObject fo = m_Explorer.getRepository().getFile(path);
		// The stale path is removed and the shortened list saved.
		if (fo == null) {
			m_Model.removeElement(path);
			m_Files.save(m_Model);
		} else {
			// Uses the same action as the tree, so opening from here also moves the path to the
			// top through fileOpened.
			BasicRepositoryActions.getOpenFile(fo).actionPerformed(null);
		}
	}
}
