package com.alvator.chore.model;

/**
 * A render target (server target name), its MIME type (may be null) and its parameters.
 */
public class Target extends Identifier {
	private String m_MimeType;

	public String getMimeType() {
		return m_MimeType;
	}

	public void setMimeType(String mimeType) {
		m_MimeType = mimeType;
	}
}
