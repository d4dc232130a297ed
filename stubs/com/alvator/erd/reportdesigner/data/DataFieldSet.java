// Stand-in for the report designer module (erd): the drag flavour of a set of data fields.
package com.alvator.erd.reportdesigner.data;

import java.awt.datatransfer.DataFlavor;

public class DataFieldSet {

	public static final DataFlavor DATAFIELD_SET_FLAVOR = new DataFlavor("application/x-datafield-set", "Data Field Set");
}
