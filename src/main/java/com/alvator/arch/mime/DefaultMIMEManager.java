/*
 * Holds MIME entries in memory, loaded once from an IUser's string settings and written back by
 * save. When the MIME.types setting is absent, the entries come from DEFAULTS, each with the
 * desktop's own opener command. When the setting is an empty string, no entries are loaded.
 * Lookups scan the list in order and return the first match. getEntries hands out the live list,
 * so callers can add entries and then call save.
 */
package com.alvator.arch.mime;

import com.alvator.arch.IUser;

import java.util.ArrayList;
import java.util.List;

/**
 * MIME entries kept in the user's preferences (MIME.types, then MIME.&lt;type&gt;.extensions and
 * MIME.&lt;type&gt;.command), first filled with the common types opened by the desktop's own program.
 */
public class DefaultMIMEManager implements IMIMEManager {

	private static final String[][] DEFAULTS = {
		{ "text/html", "html,htm" },
		{ "text/plain", "txt,log" },
		{ "text/xml", "xml" },
		{ "text/csv", "csv" },
		{ "application/pdf", "pdf" },
		{ "application/vnd.ms-excel", "xls" },
		{ "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx" },
		{ "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx" },
		{ "image/png", "png" },
		{ "image/gif", "gif" },
		{ "image/jpeg", "jpg,jpeg" },
		{ "application/x-folder", "" },
	};

	private final IUser m_User;
	private final List<MIMEEntry> m_Entries = new ArrayList<MIMEEntry>();

	public DefaultMIMEManager(IUser user) {
		m_User = user;
		String types = user.getString("MIME.types", null);
		// Null means the list was never saved, so the defaults apply. An empty string means an
		// empty list was saved, and it stays empty rather than being refilled.
		if (types == null) {
			for (String[] d : DEFAULTS) {
				m_Entries.add(new MIMEEntry(d[0], d[1], getDesktopCommand()));
			}
		} else if (types.length() > 0) {
			for (String type : types.split(",")) {
				m_Entries.add(new MIMEEntry(type, user.getString("MIME." + type + ".extensions", ""),
						user.getString("MIME." + type + ".command", "")));
			}
		}
	}

	public MIMEEntry getEntryForMIMEType(String mimeType) {
		for (MIMEEntry e : m_Entries) {
			if (e.getMIMEType().equals(mimeType)) {
				return e;
			}
		}
		return null;
	}

	public MIMEEntry getEntryForFilename(String filename) {
		// Takes the text after the last dot, or the whole name when there is no dot, so a bare
		// extension also works. For example "report.PDF" gives "PDF", which matches the pdf entry
		// because hasExtension ignores case. A name ending in a dot gives an empty extension and
		// null.
		String ext = filename.substring(filename.lastIndexOf('.') + 1);
		if (ext.length() == 0) {
			return null;
		}
		for (MIMEEntry e : m_Entries) {
			if (e.hasExtension(ext)) {
				return e;
			}
		}
		return null;
	}

	public List<MIMEEntry> getEntries() {
		return m_Entries;
	}

	public void save() {
		StringBuilder types = new StringBuilder();
		for (MIMEEntry e : m_Entries) {
			// A comma goes before every type but the first, e.g. "text/html,text/plain". Each
			// entry's extension and command keys are written alongside, under the names the
			// constructor reads back.
			types.append(types.length() > 0 ? "," : "").append(e.getMIMEType());
			m_User.setString("MIME." + e.getMIMEType() + ".extensions", e.getExtensions());
			m_User.setString("MIME." + e.getMIMEType() + ".command", e.getLaunchCommand());
		}
		m_User.setString("MIME.types", types.toString());
	}

	/**
	 * The command of this desktop that opens a file or URL in its usual program.
	 */
	private static String getDesktopCommand() {
		// Chosen by the os.name prefix: Windows uses rundll32, names starting with "mac" use open,
		// and any other system uses xdg-open. In each command "%s" stands for the file or URL.
		String os = System.getProperty("os.name").toLowerCase();
		if (os.startsWith("windows")) {
			return "rundll32 url.dll,FileProtocolHandler \"%s\"";
		}
		return (os.startsWith("mac") ? "open" : "xdg-open") + " \"%s\"";
	}
}
