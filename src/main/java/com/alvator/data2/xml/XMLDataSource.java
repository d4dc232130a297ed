/*
 * Streams the XML with StAX and rebuilds the schema from the column elements. The listener is
 * started once the schema ends, and each finished r element is then pushed as a record, with each
 * cell parsed by its column's type. endData is always reached after the loop, even when the
 * listener stops it early.
 */
package com.alvator.data2.xml;

import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads the XML data stream written by XMLDataStore and pushes it to a listener:
 * <pre>
 * &lt;data name="NAME"&gt;
 *   &lt;schema&gt;&lt;column name="C" type="String|Boolean|Integer|Long|Double|Decimal|Timestamp"/&gt;...&lt;/schema&gt;
 *   &lt;r&gt;&lt;c&gt;value&lt;/c&gt;&lt;c null="true"/&gt;...&lt;/r&gt;...
 * &lt;/data&gt;
 * </pre>
 * Element names are matched without namespace. Reading stops when the listener refuses a record.
 */
public class XMLDataSource {

	public void parse(InputStream in, DataListener dl) throws DataException, XMLStreamException {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Turns off DTD support, so the stream's DTD is not processed.
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		XMLStreamReader r = factory.createXMLStreamReader(in);
		String name = null;
		DataSchema schema = new DataSchema();
		DataTable src = null;
		List<Object> row = null;
		while (r.hasNext()) {
			int event = r.next();
			if (event == XMLStreamReader.START_ELEMENT) {
				String element = r.getLocalName();
				if ("data".equals(element)) {
					name = r.getAttributeValue(null, "name");
				} else if ("column".equals(element)) {
					schema.addColumn(r.getAttributeValue(null, "name"), DataType.get(r.getAttributeValue(null, "type")));
				} else if ("r".equals(element)) {
					row = new ArrayList<Object>();
				} else if ("c".equals(element)) {
					boolean isNull = "true".equals(r.getAttributeValue(null, "null"));
					// getElementText consumes the cell up to its end tag. The text of a null cell
					// is read and then dropped.
					String text = r.getElementText();
					// The column is chosen by position: row.size() before the add is the new
					// cell's index, so the third c uses column 2's type. More cells than columns
					// makes getColumnType throw.
					row.add(isNull ? null : schema.getColumnType(row.size()).parse(text));
				}
			} else if (event == XMLStreamReader.END_ELEMENT) {
				// The listener starts only after the whole schema has been read, so it sees every
				// column before any record.
				if ("schema".equals(r.getLocalName())) {
					src = new DataTable(name, schema);
					dl.startData(src);
				} else if ("r".equals(r.getLocalName()) && !dl.processRecord(new DataRecord(row.toArray()))) {
					// A refused record stops reading; endData below still runs.
					break;
				}
			}
		}
		// Closes the reader only; the caller still owns the input stream.
		r.close();
		// src is null here if no schema element ended. An exception thrown earlier skips this
		// call.
		dl.endData(src);
	}
}
