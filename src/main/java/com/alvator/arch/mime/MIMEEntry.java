package com.alvator.arch.mime;

import java.util.Arrays;

/**
 * A MIME type, the file name extensions of its files, and the command opening them ("%s" stands for the
 * file or URL).
 */
public class MIMEEntry {

	private final String m_MIMEType;
	private String m_Extensions;
	private String m_LaunchCommand;

	/**
	 * @param extensions comma separated, without dots
	 */
	public MIMEEntry(String mimeType, String extensions, String launchCommand) {
		m_MIMEType = mimeType;
		m_Extensions = extensions;
		m_LaunchCommand = launchCommand;
	}

	public String getMIMEType() {
		return m_MIMEType;
	}

	public String getExtensions() {
		return m_Extensions;
	}

	public void setExtensions(String extensions) {
		m_Extensions = extensions;
	}

	public String getLaunchCommand() {
		return m_LaunchCommand;
	}

	public void setLaunchCommand(String launchCommand) {
		m_LaunchCommand = launchCommand;
	}

	public boolean hasExtension(String extension) {
		return Arrays.asList(m_Extensions.toLowerCase().split("\\s*,\\s*")).contains(extension.toLowerCase());
	}
}
