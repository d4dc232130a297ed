/*
 * Records which renderer class serves each property type; a later registration for the same type
 * replaces the earlier one.
 */
package com.alvator.ui.property;

import com.alvator.property.PropertyType;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of property renderers by property type.
 */
public class RendererFactory {

	private static final Map<PropertyType, Class<? extends IPropertyRenderer>> s_Renderers =
			new HashMap<PropertyType, Class<? extends IPropertyRenderer>>();

	/**
	 * Synchronized because the static map is shared by all callers.
	 */
	public static synchronized void addRenderer(PropertyType type, Class<? extends IPropertyRenderer> renderer) {
		s_Renderers.put(type, renderer);
	}
}
