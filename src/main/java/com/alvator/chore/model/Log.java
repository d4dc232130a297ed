package com.alvator.chore.model;

/**
 * Where a job logs (a repository path without ".txt") and at which level.
 */
public class Log {
	private static final String[] s_Levels = {"debug", "info", "warn", "error"};

	private String m_File = "";
	private String m_Level = "info";

	public static String[] getAllLevels() {
		return s_Levels.clone();
	}

	public String getFile() {
		return m_File;
	}

	public void setFile(String file) {
		m_File = file;
	}

	public String getLevel() {
		return m_Level;
	}

	public void setLevel(String level) {
		m_Level = level;
	}
}
