/*
 * Pairs a pool name with the connector used to reach its database; ConnectionPoolDefinition reads
 * both fields directly.
 */
package com.alvator.data2.pool;

import com.alvator.data2.datasource.jdbc.JDBCConnector;

/**
 * A named pool of database connections.
 */
public class ConnectionPool {

	final String m_Name;
	final JDBCConnector m_Connector;

	public ConnectionPool(String name, JDBCConnector connector) {
		m_Name = name;
		m_Connector = connector;
	}
}
