// Stand-in for the Google data module (spreadsheet data sources): a definition passed to the server only.
package com.alvator.data2.datasource.google.spreadsheet;

import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.v2.repository.FileObject;

import org.jdom2.Element;

public class GoogleSpreadsheetDataSource extends DataSourceDefinition {

	public GoogleSpreadsheetDataSource(Element definition, FileObject fo) {
		super(definition, fo);
	}
}
