// Stand-in for the data designer module (ensemble): the node of a composite's result.
package com.alvator.ensemble.canvas;

import com.alvator.canvas.corego.Diagram;

public class ResultGO extends InOutGO {

	public ResultGO(Diagram diagram, String name) {
		super(diagram, name);
	}
}
