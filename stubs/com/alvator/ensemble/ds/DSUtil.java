// Stand-in for the data designer module (ensemble): reads a .ds file and loads it through data2's DataSourceDefinition.
package com.alvator.ensemble.ds;

import com.alvator.data2.DataException;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.InputStream;

import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class DSUtil {

	public static IDataSource load(FileObject fo) throws IOException {
		InputStream in = fo.getInputStream();
		try {
			return DataSourceDefinition.load(new SAXBuilder().build(in).getRootElement(), fo);
		} catch (JDOMException | DataException ex) {
			throw new IOException("Can't load data source " + fo.getPath() + ": " + ex, ex);
		} finally {
			in.close();
		}
	}
}
