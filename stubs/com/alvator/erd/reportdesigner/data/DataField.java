// Stand-in for the report designer module (erd): the drag flavour of a data field.
package com.alvator.erd.reportdesigner.data;

import java.awt.datatransfer.DataFlavor;

public class DataField {

	public static final DataFlavor DATAFIELD_FLAVOR = new DataFlavor("application/x-datafield", "Data Field");
}
