package com.alvator.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

/**
 * Text on the system clipboard.
 */
public class ClipboardUtil {

	public static void setText(String text) {
		StringSelection s = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(s, s);
	}

	/**
	 * The clipboard's text, or null when it holds none.
	 */
	public static String getText() {
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		try {
			return cb.isDataFlavorAvailable(DataFlavor.stringFlavor) ? (String) cb.getData(DataFlavor.stringFlavor) : null;
		} catch (Exception ex) {
			return null;
		}
	}
}
