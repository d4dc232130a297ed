// Stand-in for the data designer module (ensemble): file type only.
package com.alvator.ensemble;

import com.alvator.icons.FileIcons;
import com.alvator.report2.ui.type.ModuleFileType;

public class CSVFileType extends ModuleFileType {

	public CSVFileType() {
		super("CSV", "csv", FileIcons.DATASOURCE_FILE, "text/csv");
	}
}
