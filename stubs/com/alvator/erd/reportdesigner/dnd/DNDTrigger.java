// Stand-in for the report designer module (erd): what a drop of the given flavour onto a report triggers.
package com.alvator.erd.reportdesigner.dnd;

import java.awt.datatransfer.DataFlavor;

public class DNDTrigger {

	public DNDTrigger(DataFlavor flavor) {
	}
}
