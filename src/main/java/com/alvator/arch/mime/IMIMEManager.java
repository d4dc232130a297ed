package com.alvator.arch.mime;

import java.util.List;

/**
 * The MIME types the user's desktop can open, and how.
 */
public interface IMIMEManager {

	/**
	 * The entry of the MIME type, or null.
	 */
	MIMEEntry getEntryForMIMEType(String mimeType);

	/**
	 * The entry of a file name, or of a bare extension, or null.
	 */
	MIMEEntry getEntryForFilename(String filename);

	/**
	 * All entries; the list may be changed, then saved.
	 */
	List<MIMEEntry> getEntries();

	void save();
}
