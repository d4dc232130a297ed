/*
 * Serialises a connection pool to XML, with its name as an attribute and the connector's jdbc
 * element as a child.
 */
package com.alvator.data2.pool;

import org.jdom2.Element;

public class ConnectionPoolDefinition {

	/**
	 * @return &lt;ConnectionPool name="NAME"&gt;&lt;jdbc .../&gt;&lt;/ConnectionPool&gt;
	 */
	public static Element buildXML(ConnectionPool pool) {
		Element e = new Element("ConnectionPool");
		e.setAttribute("name", pool.m_Name);
		e.addContent(pool.m_Connector.save());
		return e;
	}
}
