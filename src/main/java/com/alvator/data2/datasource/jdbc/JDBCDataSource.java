package com.alvator.data2.datasource.jdbc;

import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.v2.repository.FileObject;

import org.jdom2.Element;

/**
 * A data source reading an SQL query (type "jdbc").
 */
public class JDBCDataSource extends DataSourceDefinition {

	public JDBCDataSource(Element definition, FileObject fo) {
		super(definition, fo);
	}
}
