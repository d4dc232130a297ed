// Stand-in for the map module: file type only.
package com.alvator.map;

import com.alvator.report2.ui.type.ModuleFileType;

public class MapFileType extends ModuleFileType {

	public MapFileType() {
		super("Map", "map", null, "text/x-map");
	}
}
