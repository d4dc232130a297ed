package com.alvator.i18n;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

/**
 * A resource bundle with a parent map, able to inject texts into components and objects.
 * <p>
 * Keys: for a component named n under prefix p, <code>p + n + ".text"</code>, <code>".toolTipText"</code> and
 * <code>".title"</code> (the title of a titled border); for an object under prefix p, <code>p + "." + property</code>
 * for each String property with a setter.
 */
public class ResourceMap {

	private static final String[] COMPONENT_PROPERTIES = { "text", "toolTipText" };

	private final ResourceMap m_Parent;
	private final ResourceBundle m_Bundle;

	public ResourceMap(ResourceMap parent, ResourceBundle bundle) {
		m_Parent = parent;
		m_Bundle = bundle;
	}

	/**
	 * The value of key here or in a parent map, or null.
	 */
	public String getString(String key) {
		try {
			return m_Bundle.getString(key);
		} catch (MissingResourceException ex) {
			return m_Parent != null ? m_Parent.getString(key) : null;
		}
	}

	public void injectComponents(String prefix, Container root) {
		for (Component c : root.getComponents()) {
			String name = c.getName();
			if (name != null) {
				for (String p : COMPONENT_PROPERTIES) {
					String value = getString(prefix + name + "." + p);
					if (value != null) {
						setProperty(c, p, value);
					}
				}
				String title = getString(prefix + name + ".title");
				if (title != null && c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder) {
					((TitledBorder) ((JComponent) c).getBorder()).setTitle(title);
				}
			}
			if (c instanceof Container) {
				injectComponents(prefix, (Container) c);
			}
		}
	}

	public void injectObject(Object context, Object target, String prefix) {
		for (Method m : target.getClass().getMethods()) {
			String n = m.getName();
			if (n.startsWith("set") && n.length() > 3 && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == String.class) {
				String value = getString(prefix + "." + Character.toLowerCase(n.charAt(3)) + n.substring(4));
				if (value != null) {
					invoke(m, target, value);
				}
			}
		}
	}

	private static void setProperty(Object target, String property, String value) {
		try {
			Method m = target.getClass().getMethod("set" + Character.toUpperCase(property.charAt(0)) + property.substring(1), String.class);
			invoke(m, target, value);
		} catch (NoSuchMethodException ex) {
			// the component has no such text
		}
	}

	private static void invoke(Method m, Object target, String value) {
		try {
			m.invoke(target, value);
		} catch (Exception ex) {
			throw new IllegalStateException("Can't set " + m.getName() + " on " + target, ex);
		}
	}
}
