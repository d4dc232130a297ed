// Stand-in for the data designer module (ensemble): file type only.
package com.alvator.ensemble;

import com.alvator.icons.FileIcons;
import com.alvator.report2.ui.type.ModuleFileType;

public class ExcelFileType extends ModuleFileType {

	public ExcelFileType() {
		super("Excel", "xls", FileIcons.DATASOURCE_FILE, "application/vnd.ms-excel");
	}
}
