package com.alvator.arch;

import com.alvator.ui.ImageManager;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An action described in a bundle: for the key K, the value of K is its name (K itself when absent),
 * K.icon the class path of its icon and K.tooltip its tool tip (both optional).
 */
public abstract class ElixirAction extends AbstractAction {

	public ElixirAction(ResourceBundle bundle, String key) {
		super(getString(bundle, key), getIcon(bundle, key));
		String tip = find(bundle, key + ".tooltip");
		if (tip != null) {
			putValue(SHORT_DESCRIPTION, tip);
		}
	}

	/**
	 * The name of the action key.
	 */
	public static String getString(ResourceBundle bundle, String key) {
		String s = find(bundle, key);
		return s != null ? s : key;
	}

	/**
	 * The icon of the action key, or null.
	 */
	public static Icon getIcon(ResourceBundle bundle, String key) {
		String path = find(bundle, key + ".icon");
		return path != null ? ImageManager.getIconResource(path) : null;
	}

	private static String find(ResourceBundle bundle, String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException ex) {
			return null;
		}
	}

	private static final long serialVersionUID = 1L;
}
