// Stand-in for the Glint viewer module: the print settings a Glint stream carries.
package com.alvator.glint;

import java.util.Iterator;
import java.util.Map;

public class PrintAttributes {

	private final Map<String, String> m_Attributes;

	public PrintAttributes(Map<String, String> attributes) {
		m_Attributes = attributes;
	}

	public int getAttributeCount() {
		return m_Attributes.size();
	}

	public Iterator<Map.Entry<String, String>> getAttributeIterator() {
		return m_Attributes.entrySet().iterator();
	}
}
