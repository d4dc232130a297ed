// Stand-in for the third-party RelativeLayout library (com.brunchboy.util.swing.relativelayout), which no registry serves.
package com.brunchboy.util.swing.relativelayout;

/**
 * The edges and centres of a component that a constraint can fix.
 */
public enum AttributeType {
	LEFT, RIGHT, TOP, BOTTOM, HORIZONTAL_CENTER, VERTICAL_CENTER
}
