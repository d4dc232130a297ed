/*
 * Loads the framework icons once, when the class initializes, through ImageManager.
 */
package com.alvator.icons;

import com.alvator.ui.ImageManager;

import javax.swing.ImageIcon;

/**
 * Icons of the framework.
 */
public class ArchIcons {

	public static final ImageIcon FILESYSTEM = ImageManager.getIconResource("com/alvator/icons/arch/filesystem.png");
}
