// Stand-in for the OLAP module (olap4j data sources): a definition passed to the server only.
package com.alvator.data2.datasource.olap4j;

import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.v2.repository.FileObject;

import org.jdom2.Element;

public class OLAPDataSource extends DataSourceDefinition {

	public OLAPDataSource(Element definition, FileObject fo) {
		super(definition, fo);
	}
}
