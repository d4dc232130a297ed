// Stand-in for the data designer module (ensemble): file type only.
package com.alvator.ensemble;

import com.alvator.icons.FileIcons;
import com.alvator.report2.ui.type.ModuleFileType;

public class XLSXFileType extends ModuleFileType {

	public XLSXFileType() {
		super("Excel 2007", "xlsx", FileIcons.DATASOURCE_FILE, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
	}
}
