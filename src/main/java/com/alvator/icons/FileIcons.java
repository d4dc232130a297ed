/*
 * Loads the file-type icons once, when the class initializes, as shared constants through
 * ImageManager, one per kind of file the client shows.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import javax.swing.ImageIcon;

/**
 * Icons of file types.
 */
public class FileIcons {

	public static final ImageIcon DATASOURCE_FILE = ImageManager.getIconResource("com/alvator/icons/fileTypes/datasource-file.png");

	public static final ImageIcon TEMPLATE_FILE = ImageManager.getIconResource("com/alvator/icons/fileTypes/template-file.png");

	public static final ImageIcon PERSPECTIVE_FILE = ImageManager.getIconResource("com/alvator/icons/fileTypes/perspective-file.png");
}
