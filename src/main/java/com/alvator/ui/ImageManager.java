package com.alvator.ui;

import java.awt.Image;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Loads images from the class path (paths without a leading slash), once each.
 */
public class ImageManager {

	private static final Logger m_Log = Logger.getLogger(ImageManager.class);
	private static final Map<String, ImageIcon> s_Icons = new HashMap<String, ImageIcon>();

	/**
	 * The icon at that class path location, or null (logged) when there is none.
	 */
	public static synchronized ImageIcon getIconResource(String path) {
		if (!s_Icons.containsKey(path)) {
			URL url = ImageManager.class.getClassLoader().getResource(path);
			if (url == null) {
				m_Log.warn("Missing image " + path);
			}
			s_Icons.put(path, url == null ? null : new ImageIcon(url));
		}
		return s_Icons.get(path);
	}

	public static Image getImageResource(String path) {
		ImageIcon icon = getIconResource(path);
		return icon == null ? null : icon.getImage();
	}
}
