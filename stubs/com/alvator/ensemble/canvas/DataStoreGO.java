// Stand-in for the data designer module (ensemble): the node of a data store.
package com.alvator.ensemble.canvas;

import com.alvator.canvas.corego.Diagram;

public class DataStoreGO extends InOutGO {

	public DataStoreGO(Diagram diagram, String name) {
		super(diagram, name);
	}
}
