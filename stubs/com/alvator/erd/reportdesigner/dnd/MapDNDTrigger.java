// Stand-in for the report designer module (erd): drop trigger, registered only.
package com.alvator.erd.reportdesigner.dnd;

import java.awt.datatransfer.DataFlavor;

public class MapDNDTrigger extends DNDTrigger {

	public MapDNDTrigger(DataFlavor flavor) {
		super(flavor);
	}
}
