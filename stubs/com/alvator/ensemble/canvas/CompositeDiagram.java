// Stand-in for the data designer module (ensemble): the diagram of a composite data source.
package com.alvator.ensemble.canvas;

import com.alvator.canvas.corego.Diagram;
import com.alvator.data2.datasource.composite.CompositeDataSource;

public class CompositeDiagram extends Diagram {

	private final CompositeDataSource m_DataSource;

	public CompositeDiagram(CompositeDataSource ds) {
		m_DataSource = ds;
	}

	public CompositeDataSource getDataSource() {
		return m_DataSource;
	}
}
