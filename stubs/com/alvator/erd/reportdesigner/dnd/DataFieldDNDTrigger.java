// Stand-in for the report designer module (erd): drop trigger, registered only.
package com.alvator.erd.reportdesigner.dnd;

import java.awt.datatransfer.DataFlavor;

public class DataFieldDNDTrigger extends DNDTrigger {

	public DataFieldDNDTrigger(DataFlavor flavor) {
		super(flavor);
	}
}
