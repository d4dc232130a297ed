/*
 * Holds the fixed colours of text styles, which StandardPaint names and offers.
 */
package com.alvator.ui;

import java.awt.Color;

/**
 * The standard colours of text styles.
 */
public class StandardColor {

	public static final Color FOREST_GREEN = new Color(34, 139, 34);
	public static final Color STD_BLACK = Color.BLACK;
	/**
	 * Blue and red use 192, darker than the full 255.
	 */
	public static final Color STD_BLUE = new Color(0, 0, 192);
	public static final Color STD_RED = new Color(192, 0, 0);
}
