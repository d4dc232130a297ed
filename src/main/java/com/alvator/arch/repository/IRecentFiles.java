package com.alvator.arch.repository;

import javax.swing.DefaultListModel;

/**
 * Where the recent files list (paths, newest first) is kept.
 */
public interface IRecentFiles {

	void load(DefaultListModel model);

	void save(DefaultListModel model);
}
