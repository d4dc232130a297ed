/*
 * Writes pushed data as XML through a StAX writer. startData opens the document and writes the
 * schema, each processRecord writes one row, and endData closes and flushes the document. The
 * writer's state lives between calls, so the calls must come in that order.
 */
package com.alvator.data2.output;

import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;

import java.io.IOException;
import java.io.Writer;
import java.sql.Timestamp;
import java.util.Date;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the data pushed to it as the XML data stream that XMLDataSource reads;
 * the writer is flushed at endData.
 */
public class XMLDataStore implements DataListener {

	/**
	 * The caller owns this writer; endData flushes it but does not close it.
	 */
	private final Writer m_Writer;
	/**
	 * Created in startData, so processRecord and endData need startData first.
	 */
	private XMLStreamWriter m_Out;
	private int m_ColumnCount;

	public XMLDataStore(Writer writer) {
		m_Writer = writer;
	}

	public void startData(IDataSource src) throws DataException {
		try {
			m_Out = XMLOutputFactory.newInstance().createXMLStreamWriter(m_Writer);
			// This only declares UTF-8 in the header; the bytes are encoded by whatever Writer was
			// given.
			m_Out.writeStartDocument("UTF-8", "1.0");
			m_Out.writeStartElement("data");
			// The name attribute is left out when the name is null, and XMLDataSource then reads a
			// null name.
			if (src.getName() != null) {
				m_Out.writeAttribute("name", src.getName());
			}
			m_Out.writeStartElement("schema");
			DataSchema schema = src.getSchema();
			// Cached so each row writes exactly this many cells. A record with fewer values makes
			// getData throw.
			m_ColumnCount = schema.getColumnCount();
			for (int i = 0; i < m_ColumnCount; i++) {
				m_Out.writeEmptyElement("column");
				m_Out.writeAttribute("name", schema.getColumnName(i));
				m_Out.writeAttribute("type", schema.getColumnType(i).getName());
			}
			m_Out.writeEndElement();
		} catch (XMLStreamException ex) {
			throw new DataException("Can't write data: " + ex, ex);
		}
	}

	public boolean processRecord(DataRecord record) throws DataException {
		try {
			m_Out.writeStartElement("r");
			for (int i = 0; i < m_ColumnCount; i++) {
				Object v = record.getData(i);
				if (v == null) {
					// A null value becomes an empty c element with null="true", which
					// XMLDataSource turns back into null.
					m_Out.writeEmptyElement("c");
					m_Out.writeAttribute("null", "true");
				} else {
					m_Out.writeStartElement("c");
					// Dates are written in Timestamp text form, so TIMESTAMP.parse reads them
					// back. Other values are written with toString.
					m_Out.writeCharacters(v instanceof Date ? new Timestamp(((Date) v).getTime()).toString() : v.toString());
					m_Out.writeEndElement();
				}
			}
			m_Out.writeEndElement();
			// Never refuses a record, so the source pushes all of its data.
			return true;
		} catch (XMLStreamException ex) {
			throw new DataException("Can't write data: " + ex, ex);
		}
	}

	public void endData(IDataSource src) throws DataException {
		try {
			// Closes the data element opened in startData.
			m_Out.writeEndElement();
			m_Out.writeEndDocument();
			// The stream writer is flushed first, then the underlying Writer, so all buffered
			// output reaches it.
			m_Out.flush();
			m_Writer.flush();
		} catch (XMLStreamException | IOException ex) {
			throw new DataException("Can't write data: " + ex, ex);
		}
	}

	public void startGroup(DataGroup group) {
	}

	public void endGroup(DataGroup group) {
	}
}
