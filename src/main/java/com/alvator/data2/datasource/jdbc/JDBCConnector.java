package com.alvator.data2.datasource.jdbc;

import org.jdom2.Element;

/**
 * How to reach a database: driver class, URL and account.
 */
public class JDBCConnector {

	private final String m_Driver;
	private final String m_URL;
	private final String m_User;
	private final String m_Password;

	public JDBCConnector(String driver, String url, String user, String password) {
		m_Driver = driver;
		m_URL = url;
		m_User = user;
		m_Password = password;
	}

	/**
	 * @return &lt;jdbc driver="" url="" user="" password=""/&gt;
	 */
	public Element save() {
		Element e = new Element("jdbc");
		e.setAttribute("driver", m_Driver);
		e.setAttribute("url", m_URL);
		e.setAttribute("user", m_User);
		e.setAttribute("password", m_Password);
		return e;
	}
}
