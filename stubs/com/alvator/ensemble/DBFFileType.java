// Stand-in for the data designer module (ensemble): file type only.
package com.alvator.ensemble;

import com.alvator.icons.FileIcons;
import com.alvator.report2.ui.type.ModuleFileType;

public class DBFFileType extends ModuleFileType {

	public DBFFileType() {
		super("DBF", "dbf", FileIcons.DATASOURCE_FILE, "application/x-dbf");
	}
}
