package com.alvator.arch;

/**
 * The user's preferences, kept between sessions.
 */
public interface IUser {

	String getString(String key, String def);

	void setString(String key, String value);

	int getInt(String key, int def);

	void setInt(String key, int value);

	/**
	 * The divider location of the split pane named key.
	 */
	int getSplit(String key, int def);
}
