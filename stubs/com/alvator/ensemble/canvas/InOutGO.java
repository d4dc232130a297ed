// Stand-in for the data designer module (ensemble): a named input/output node of a diagram.
package com.alvator.ensemble.canvas;

import com.alvator.canvas.corego.Diagram;

public class InOutGO {

	private final Diagram m_Diagram;
	private final String m_Name;

	public InOutGO(Diagram diagram, String name) {
		m_Diagram = diagram;
		m_Name = name;
	}

	public Diagram getDiagram() {
		return m_Diagram;
	}

	public String getName() {
		return m_Name;
	}
}
