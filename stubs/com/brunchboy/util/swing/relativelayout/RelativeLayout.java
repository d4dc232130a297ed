// Stand-in for the third-party RelativeLayout library (com.brunchboy.util.swing.relativelayout), which no registry serves.
package com.brunchboy.util.swing.relativelayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A layout that places named components by constraints on their edges relative to other components or to the
 * container ("_container"). A component with one horizontal (vertical) constraint keeps its preferred width
 * (height); with two edges fixed it is stretched between them.
 */
public class RelativeLayout implements LayoutManager2 {

	private static final String CONTAINER = "_container";

	private final Map<String, Component> m_Components = new LinkedHashMap<String, Component>();
	private final Map<String, Map<AttributeType, AttributeConstraint>> m_Constraints = new HashMap<String, Map<AttributeType, AttributeConstraint>>();

	private Map<String, int[]> m_Bounds;
	private int m_Width;
	private int m_Height;
	private boolean m_Preferred;
	private Insets m_Insets;

	public void addConstraint(String name, AttributeType type, AttributeConstraint constraint) {
		Map<AttributeType, AttributeConstraint> m = m_Constraints.get(name);
		if (m == null) {
			m = new EnumMap<AttributeType, AttributeConstraint>(AttributeType.class);
			m_Constraints.put(name, m);
		}
		m.put(type, constraint);
	}

	public void addLayoutComponent(String name, Component comp) {
		m_Components.put(name, comp);
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		if (constraints instanceof String) {
			addLayoutComponent((String) constraints, comp);
		}
	}

	public void removeLayoutComponent(Component comp) {
		m_Components.values().remove(comp);
	}

	public void layoutContainer(Container parent) {
		solve(parent, false);
		for (Map.Entry<String, Component> e : m_Components.entrySet()) {
			int[] b = bounds(e.getKey());
			e.getValue().setBounds(b[0], b[1], Math.max(0, b[2] - b[0]), Math.max(0, b[3] - b[1]));
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		solve(parent, true);
		int w = 0;
		int h = 0;
		for (String name : m_Components.keySet()) {
			int[] b = bounds(name);
			w = Math.max(w, b[2]);
			h = Math.max(h, b[3]);
		}
		return new Dimension(w + 5 + m_Insets.right, h + 5 + m_Insets.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}

	private void solve(Container parent, boolean preferred) {
		m_Insets = parent.getInsets();
		m_Width = parent.getWidth() - m_Insets.right;
		m_Height = parent.getHeight() - m_Insets.bottom;
		m_Preferred = preferred;
		m_Bounds = new HashMap<String, int[]>();
	}

	/**
	 * left, top, right, bottom of a component.
	 */
	private int[] bounds(String name) {
		int[] b = m_Bounds.get(name);
		if (b != null) {
			return b;
		}
		b = new int[] { m_Insets.left, m_Insets.top, m_Insets.left, m_Insets.top };
		m_Bounds.put(name, b); // guards against cycles
		Component c = m_Components.get(name);
		Dimension pref = c == null ? new Dimension() : c.getPreferredSize();
		Map<AttributeType, AttributeConstraint> m = m_Constraints.get(name);
		if (m == null) {
			m = new EnumMap<AttributeType, AttributeConstraint>(AttributeType.class);
		}
		axis(b, 0, pref.width, m, AttributeType.LEFT, AttributeType.RIGHT, AttributeType.HORIZONTAL_CENTER);
		axis(b, 1, pref.height, m, AttributeType.TOP, AttributeType.BOTTOM, AttributeType.VERTICAL_CENTER);
		return b;
	}

	private void axis(int[] b, int i, int size, Map<AttributeType, AttributeConstraint> m, AttributeType low, AttributeType high, AttributeType center) {
		Integer lo = value(m.get(low));
		Integer hi = value(m.get(high));
		Integer mid = value(m.get(center));
		if (lo != null && hi != null && !(m_Preferred && isContainer(m.get(high)))) {
			b[i] = lo;
			b[i + 2] = Math.max(lo, hi);
		} else if (lo != null) {
			b[i] = lo;
			b[i + 2] = lo + size;
		} else if (hi != null) {
			b[i] = hi - size;
			b[i + 2] = hi;
		} else if (mid != null) {
			b[i] = mid - size / 2;
			b[i + 2] = b[i] + size;
		} else {
			b[i + 2] = b[i] + size;
		}
	}

	private static boolean isContainer(AttributeConstraint c) {
		return c.m_Anchors.length == 1 && CONTAINER.equals(c.m_Anchors[0]);
	}

	private Integer value(AttributeConstraint c) {
		if (c == null) {
			return null;
		}
		boolean outer = c.m_Type == AttributeType.RIGHT || c.m_Type == AttributeType.BOTTOM;
		Integer result = null;
		for (String anchor : c.m_Anchors) {
			int v = attribute(anchor.trim(), c.m_Type);
			if (result == null || (outer ? v > result : v < result)) {
				result = v;
			}
		}
		return result + c.m_Offset;
	}

	private int attribute(String name, AttributeType type) {
		int[] b = CONTAINER.equals(name) ? new int[] { m_Insets.left, m_Insets.top, m_Width, m_Height } : bounds(name);
		switch (type) {
		case LEFT:
			return b[0];
		case TOP:
			return b[1];
		case RIGHT:
			return b[2];
		case BOTTOM:
			return b[3];
		case HORIZONTAL_CENTER:
			return (b[0] + b[2]) / 2;
		default:
			return (b[1] + b[3]) / 2;
		}
	}
}
