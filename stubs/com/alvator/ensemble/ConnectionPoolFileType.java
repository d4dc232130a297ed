// Stand-in for the data designer module (ensemble): file type only.
package com.alvator.ensemble;

import com.alvator.icons.FileIcons;
import com.alvator.report2.ui.type.ModuleFileType;

public class ConnectionPoolFileType extends ModuleFileType {

	public ConnectionPoolFileType() {
		super("Connection Pool", "pool", FileIcons.DATASOURCE_FILE, "text/x-connection-pool");
	}
}
