// Stand-in for the canvas module's diagram (corego): node ids are the nodes' names.
package com.alvator.canvas.corego;

import com.alvator.ensemble.canvas.InOutGO;

public class Diagram {

	public String getNodeId(InOutGO go) {
		return go.getName();
	}
}
