package com.alvator.data2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the parameter references <code>${name#type#default}</code> found in texts,
 * the first reference of each name in order of discovery.
 */
public class ArgumentMap {

	private final Map<String, Parameter> m_Parameters = new LinkedHashMap<String, Parameter>();

	public void resetParameters() {
		m_Parameters.clear();
	}

	/**
	 * Adds the parameters referred to in text.
	 * @return true if text holds at least one reference
	 */
	public boolean extractParameters(String text) {
		boolean found = false;
		int start = text == null ? -1 : text.indexOf("${");
		while (start >= 0) {
			int depth = 0;
			int end = start;
			for (; end < text.length(); end++) {
				if (text.startsWith("${", end)) {
					depth++;
					end++;
				} else if (text.charAt(end) == '}' && --depth == 0) {
					break;
				}
			}
			if (end >= text.length()) {
				break;
			}
			Parameter p = new Parameter(text.substring(start, end + 1));
			if (!m_Parameters.containsKey(p.getName())) {
				m_Parameters.put(p.getName(), p);
			}
			found = true;
			start = text.indexOf("${", end + 1);
		}
		return found;
	}

	public List<Parameter> getParameters() {
		return new ArrayList<Parameter>(m_Parameters.values());
	}

	/**
	 * @return the default value of the first reference in definition, or definition itself
	 * when it holds none
	 */
	public static String getDefaultString(String definition) {
		ArgumentMap map = new ArgumentMap();
		if (map.extractParameters(definition)) {
			return map.getParameters().get(0).getDefaultValue();
		}
		return definition;
	}
}
