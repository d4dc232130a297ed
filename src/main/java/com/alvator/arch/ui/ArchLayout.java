package com.alvator.arch.ui;

import com.alvator.ui.SwingFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Places the components of a container by their names (the name given to add(String, Component), else
 * Component.getName()), with constraints between their edges.
 * <p>
 * On each axis a component has a start edge (left, top) and an end edge (right, bottom), each fixed to the
 * container, beside other components (the farthest of a comma separated list) or level with one. With both
 * edges fixed it is stretched between them, with one it keeps its preferred size; else it is centred, on
 * the container or on another component, or put at the container's start. A name with constraints and
 * no component is placed as an empty component; names with neither are ignored.
 */
public class ArchLayout implements LayoutManager2 {

	private static final int X = 0;
	private static final int Y = 1;

	private static final int PARENT = 0;
	private static final int NEXT = 1;
	private static final int SAME = 2;

	private static final int GAP = 5;

	private final Map<String, Axis[]> m_Constraints = new HashMap<String, Axis[]>();
	private int m_LeftIndent;

	public void setLeftIndent(int indent) {
		m_LeftIndent = indent;
	}

	/**
	 * Adds label as name + "-label", at the left indent, centred on the component name.
	 */
	public void addLabel(Container c, String name, JLabel label) {
		label.setName(name + "-label");
		c.add(label);
		stickLeft(name + "-label", m_LeftIndent);
		vCenter(name + "-label", name);
	}

	/**
	 * Adds a text field called name, reaching the container's right edge.
	 */
	public JTextField addField(Container c, String name) {
		JTextField field = SwingFactory.newTextField(name);
		c.add(field);
		stickRight(name);
		return field;
	}

	public JTextField addField(Container c, String name, JLabel label) {
		addLabel(c, name, label);
		return addField(c, name);
	}

	public void stickLeft(String name) {
		stickLeft(name, 0);
	}

	public void stickLeft(String name, int gap) {
		axis(name, X).m_Start = new Edge(PARENT, null, gap);
	}

	public void stickRight(String name) {
		axis(name, X).m_End = new Edge(PARENT, null, 0);
	}

	public void stickTop(String name) {
		stickTop(name, 0);
	}

	public void stickTop(String name, int gap) {
		axis(name, Y).m_Start = new Edge(PARENT, null, gap);
	}

	public void stickBottom(String name) {
		axis(name, Y).m_End = new Edge(PARENT, null, 0);
	}

	/**
	 * Left edge gap pixels right of the rightmost of refs.
	 */
	public void putRight(String name, String refs, int gap) {
		axis(name, X).m_Start = new Edge(NEXT, refs, gap);
	}

	public void putRight(String name, String ref, boolean vCenter) {
		putRight(name, ref, vCenter, GAP);
	}

	/**
	 * Right of ref, and centred on it vertically if vCenter.
	 */
	public void putRight(String name, String ref, boolean vCenter, int gap) {
		putRight(name, ref, gap);
		if (vCenter) {
			vCenter(name, ref);
		}
	}

	public void putLeft(String name, String ref) {
		putLeft(name, ref, -GAP);
	}

	/**
	 * Right edge at ref's left edge plus gap (a negative gap leaves a space).
	 */
	public void putLeft(String name, String ref, int gap) {
		axis(name, X).m_End = new Edge(NEXT, ref, gap);
	}

	public void putBelow(String name, String refs) {
		putBelow(name, refs, GAP);
	}

	/**
	 * Top edge gap pixels below the lowest of refs.
	 */
	public void putBelow(String name, String refs, int gap) {
		axis(name, Y).m_Start = new Edge(NEXT, refs, gap);
	}

	public void alignBelow(String name, String refs) {
		alignBelow(name, refs, GAP);
	}

	/**
	 * Below refs, with the left edge of the first of them.
	 */
	public void alignBelow(String name, String refs, int gap) {
		putBelow(name, refs, gap);
		alignLeft(name, refs.split(",")[0].trim());
	}

	/**
	 * Bottom edge at ref's top edge plus gap (negative: a space), with ref's left edge.
	 */
	public void alignAbove(String name, String ref, int gap) {
		axis(name, Y).m_End = new Edge(NEXT, ref, gap);
		alignLeft(name, ref);
	}

	public void alignLeft(String name, String ref) {
		axis(name, X).m_Start = new Edge(SAME, ref, 0);
	}

	public void alignRight(String name, String ref) {
		axis(name, X).m_End = new Edge(SAME, ref, 0);
	}

	public void alignTop(String name, String ref) {
		axis(name, Y).m_Start = new Edge(SAME, ref, 0);
	}

	/**
	 * Centred vertically on ref.
	 */
	public void vCenter(String name, String ref) {
		axis(name, Y).m_Center = ref;
	}

	/**
	 * Centred vertically in the container.
	 */
	public void vCenter(String name) {
		vCenter(name, "");
	}

	public void hCenter(String name) {
		axis(name, X).m_Center = "";
	}

	public void setHeight(String name, String ref) {
		axis(name, Y).m_Size = ref;
	}

	public void setWidth(String name, String ref) {
		axis(name, X).m_Size = ref;
	}

	private Axis axis(String name, int a) {
		Axis[] axes = m_Constraints.get(name);
		if (axes == null) {
			axes = new Axis[] { new Axis(), new Axis() };
			m_Constraints.put(name, axes);
		}
		return axes[a];
	}

	public void addLayoutComponent(String name, Component comp) {
		if (name != null && name.length() > 0) {
			comp.setName(name);
		}
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		if (constraints instanceof String) {
			addLayoutComponent((String) constraints, comp);
		}
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		Pass p = new Pass(parent);
		Insets in = parent.getInsets();
		Dimension d = new Dimension();
		for (Component c : parent.getComponents()) {
			String name = c.getName();
			if (name != null && p.m_Components.get(name) == c) {
				d.width = Math.max(d.width, p.need(name, X));
				d.height = Math.max(d.height, p.need(name, Y));
			} else {
				d.width = Math.max(d.width, c.getPreferredSize().width);
				d.height = Math.max(d.height, c.getPreferredSize().height);
			}
		}
		d.width += in.left + in.right;
		d.height += in.top + in.bottom;
		return d;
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

	public void layoutContainer(Container parent) {
		Pass p = new Pass(parent);
		Insets in = parent.getInsets();
		for (Component c : parent.getComponents()) {
			String name = c.getName();
			if (name != null && p.m_Components.get(name) == c) {
				int[] x = p.bounds(name, X);
				int[] y = p.bounds(name, Y);
				c.setBounds(x[0], y[0], x[1], y[1]);
			} else {
				c.setBounds(in.left, in.top, c.getPreferredSize().width, c.getPreferredSize().height);
			}
		}
	}

	/**
	 * An edge fixed to the container, beside refs, or level with the first of refs.
	 */
	private static class Edge {
		final int m_Kind;
		final String[] m_Refs;
		final int m_Gap;

		Edge(int kind, String refs, int gap) {
			m_Kind = kind;
			m_Refs = refs == null ? null : refs.trim().split("\\s*,\\s*");
			m_Gap = gap;
		}
	}

	/**
	 * The constraints of a component on one axis.
	 */
	private static class Axis {
		Edge m_Start;
		Edge m_End;
		/** the component to centre on; "" for the container */
		String m_Center;
		/** the component whose size to take */
		String m_Size;
	}

	private static final Axis NONE = new Axis();

	/**
	 * One computation over the container's components: their bounds, or the space they need.
	 */
	private class Pass {
		final Map<String, Component> m_Components = new HashMap<String, Component>();
		final int[] m_Size;
		final int[] m_InStart;
		final int[] m_InEnd;
		@SuppressWarnings("unchecked")
		final Map<String, int[]>[] m_Bounds = new Map[] { new HashMap<String, int[]>(), new HashMap<String, int[]>() };
		final Set<String> m_Busy = new HashSet<String>();

		Pass(Container parent) {
			for (Component c : parent.getComponents()) {
				if (c.getName() != null) {
					m_Components.put(c.getName(), c);
				}
			}
			for (String name : m_Constraints.keySet()) {
				if (!m_Components.containsKey(name)) {
					m_Components.put(name, Box.createRigidArea(new Dimension()));
				}
			}
			Insets in = parent.getInsets();
			m_Size = new int[] { parent.getWidth(), parent.getHeight() };
			m_InStart = new int[] { in.left, in.top };
			m_InEnd = new int[] { in.right, in.bottom };
		}

		Axis axis(String name, int a) {
			Axis[] axes = m_Constraints.get(name);
			return axes != null ? axes[a] : NONE;
		}

		int prefLength(String name, int a) {
			String size = axis(name, a).m_Size;
			String key = "s" + a + name;
			if (size != null && m_Components.containsKey(size) && m_Busy.add(key)) {
				try {
					return prefLength(size, a);
				} finally {
					m_Busy.remove(key);
				}
			}
			Dimension d = m_Components.get(name).getPreferredSize();
			return a == X ? d.width : d.height;
		}

		/**
		 * {position, length} of the component on axis a.
		 */
		int[] bounds(String name, int a) {
			int[] b = m_Bounds[a].get(name);
			if (b != null) {
				return b;
			}
			String key = a + name;
			if (!m_Busy.add(key)) {
				return new int[] { m_InStart[a], prefLength(name, a) };
			}
			Axis ax = axis(name, a);
			String size = ax.m_Size;
			int len = size != null && m_Components.containsKey(size) ? bounds(size, a)[1] : prefLength(name, a);
			Integer start = edge(ax.m_Start, a, true);
			Integer end = edge(ax.m_End, a, false);
			int pos;
			if (start != null && end != null) {
				pos = start;
				len = Math.max(0, end - start);
			} else if (start != null) {
				pos = start;
			} else if (end != null) {
				pos = end - len;
			} else if ("".equals(ax.m_Center)) {
				pos = m_InStart[a] + (m_Size[a] - m_InStart[a] - m_InEnd[a] - len) / 2;
			} else if (ax.m_Center != null && m_Components.containsKey(ax.m_Center)) {
				int[] r = bounds(ax.m_Center, a);
				pos = r[0] + (r[1] - len) / 2;
			} else {
				pos = m_InStart[a];
			}
			m_Busy.remove(key);
			b = new int[] { pos, len };
			m_Bounds[a].put(name, b);
			return b;
		}

		private Integer edge(Edge e, int a, boolean start) {
			if (e == null) {
				return null;
			}
			if (e.m_Kind == PARENT) {
				return start ? m_InStart[a] + e.m_Gap : m_Size[a] - m_InEnd[a] - e.m_Gap;
			}
			Integer value = null;
			for (String ref : e.m_Refs) {
				if (m_Components.containsKey(ref)) {
					int[] r = bounds(ref, a);
					if (e.m_Kind == SAME) {
						return start ? r[0] : r[0] + r[1];
					}
					int v = (start ? r[0] + r[1] : r[0]) + e.m_Gap;
					value = value == null ? v : start ? Math.max(value, v) : Math.min(value, v);
				}
			}
			return value;
		}

		/**
		 * The length of the container (less insets) the component needs on axis a, with preferred sizes.
		 */
		int need(String name, int a) {
			Axis ax = axis(name, a);
			int lead = ax.m_Start != null || ax.m_End == null ? lead(name, a) : 0;
			int trail = ax.m_End != null ? trail(name, a) : 0;
			return lead + prefLength(name, a) + trail;
		}

		/**
		 * The space before the component's start edge.
		 */
		private int lead(String name, int a) {
			String key = "l" + a + name;
			if (!m_Busy.add(key)) {
				return 0;
			}
			try {
				Axis ax = axis(name, a);
				Edge e = ax.m_Start;
				int value = 0;
				if (e == null) {
					if (ax.m_Center != null && m_Components.containsKey(ax.m_Center)) {
						value = lead(ax.m_Center, a) + (prefLength(ax.m_Center, a) - prefLength(name, a)) / 2;
					}
				} else if (e.m_Kind == PARENT) {
					value = e.m_Gap;
				} else {
					for (String ref : e.m_Refs) {
						if (m_Components.containsKey(ref)) {
							int v = e.m_Kind == SAME ? lead(ref, a) : lead(ref, a) + prefLength(ref, a) + e.m_Gap;
							value = Math.max(value, v);
						}
					}
				}
				return Math.max(0, value);
			} finally {
				m_Busy.remove(key);
			}
		}

		/**
		 * The space after the component's end edge.
		 */
		private int trail(String name, int a) {
			String key = "t" + a + name;
			Edge e = axis(name, a).m_End;
			if (e == null || e.m_Kind == PARENT || !m_Busy.add(key)) {
				return e != null && e.m_Kind == PARENT ? e.m_Gap : 0;
			}
			try {
				int value = 0;
				for (String ref : e.m_Refs) {
					if (m_Components.containsKey(ref)) {
						int v = e.m_Kind == SAME ? trail(ref, a) : trail(ref, a) + prefLength(ref, a) - e.m_Gap;
						value = Math.max(value, v);
					}
				}
				return value;
			} finally {
				m_Busy.remove(key);
			}
		}
	}
}
