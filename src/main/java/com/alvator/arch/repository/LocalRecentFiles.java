/*
 * Stores the recent file paths as user settings under the keys recentfiles/<explorer id>/<index>,
 * with index 0 to MAX-1.
 */
package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.arch.IUser;

import javax.swing.DefaultListModel;

/**
 * Recent files kept in the user's preferences, one key per entry.
 */
public class LocalRecentFiles implements IRecentFiles {

	public static final int MAX = 8;

	protected String m_Name;

	public LocalRecentFiles(String explorerId) {
		m_Name = explorerId;
	}

	public void load(DefaultListModel model) {
		model.removeAllElements();
		IUser user = Elixir.get(IUser.class);
		for (int i = 0; i < MAX; i++) {
			String path = user.getString(name(i), "");
			// An empty value ends the list, so entries after a gap are not loaded.
			if (path.length() == 0) {
				break;
			}
			model.addElement(path);
		}
	}

	public void save(DefaultListModel model) {
		IUser user = Elixir.get(IUser.class);
		for (int i = 0; i < MAX; i++) {
			// Slots past the end of the model are written as empty strings. This clears entries
			// left from a longer list, so load stops at the right place.
			user.setString(name(i), i < model.size() ? (String) model.get(i) : "");
		}
	}

	protected String name(int i) {
		return "recentfiles/" + m_Name + "/" + i;
	}
}
