// Stand-in for the data designer module (ensemble): file type only.
package com.alvator.ensemble;

import com.alvator.icons.FileIcons;
import com.alvator.report2.ui.type.ModuleFileType;

public class DataSourceFileType extends ModuleFileType {

	public DataSourceFileType() {
		super("DataSource", "ds", FileIcons.DATASOURCE_FILE, "text/x-datasource");
	}
}
