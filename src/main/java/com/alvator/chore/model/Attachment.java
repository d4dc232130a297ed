package com.alvator.chore.model;

/** A repository file attached to a mail. */
public class Attachment {
	private String m_FilePath = "";

	public String getFilePath() {
		return m_FilePath;
	}

	public void setFilePath(String path) {
		m_FilePath = path;
	}
}
