package com.alvator.ui;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * A file chooser that opens in the directory last chosen from.
 */
public class JFileChooserEx extends JFileChooser {

	private static final long serialVersionUID = 1L;

	private static File s_LastDirectory;

	public JFileChooserEx() {
		super(s_LastDirectory);
	}

	public static File getLastDirectory() {
		return s_LastDirectory != null ? s_LastDirectory : new JFileChooser().getCurrentDirectory();
	}

	public void approveSelection() {
		s_LastDirectory = getCurrentDirectory();
		super.approveSelection();
	}
}
