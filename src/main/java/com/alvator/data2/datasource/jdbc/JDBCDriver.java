package com.alvator.data2.datasource.jdbc;

import org.jdom2.Element;

/**
 * A JDBC driver as listed: &lt;driver name="NAME" class="CLASS" url="URL TEMPLATE"/&gt;.
 */
public class JDBCDriver {

	private final Element m_Definition;

	/**
	 * @param remote whether the driver is on the server
	 */
	public JDBCDriver(boolean remote, Element definition) {
		m_Definition = definition;
	}

	public String toString() {
		return m_Definition.getAttributeValue("name");
	}
}
