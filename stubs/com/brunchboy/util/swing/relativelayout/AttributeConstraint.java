// Stand-in for the third-party RelativeLayout library (com.brunchboy.util.swing.relativelayout), which no registry serves.
package com.brunchboy.util.swing.relativelayout;

/**
 * Ties an attribute to the attribute of other components (a comma-separated list of names, or "_container"),
 * plus an offset. For a list, the outermost value counts: the largest right/bottom, the smallest left/top.
 */
public class AttributeConstraint {

	final String[] m_Anchors;
	final AttributeType m_Type;
	final int m_Offset;

	public AttributeConstraint(String anchors, AttributeType type, int offset) {
		m_Anchors = anchors.split(",");
		m_Type = type;
		m_Offset = offset;
	}

	public AttributeConstraint(String anchors, AttributeType type) {
		this(anchors, type, 0);
	}
}
