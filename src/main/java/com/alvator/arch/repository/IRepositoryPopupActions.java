package com.alvator.arch.repository;

import com.alvator.v2.repository.FileObject;

import javax.swing.JPopupMenu;

/**
 * The popup menus of the repository explorer, per kind of node.
 */
public interface IRepositoryPopupActions {

	JPopupMenu getRootPopupActions(RepositoryExplorer re, FileObject fo);

	JPopupMenu getFolderPopupActions(RepositoryExplorer re, FileObject fo);

	JPopupMenu getDataPopupActions(RepositoryExplorer re, FileObject fo);
}
