// Stand-in for the map module (shapefiles): file type only.
package com.alvator.map.shapefile;

import com.alvator.report2.ui.type.ModuleFileType;

public class SHPFileType extends ModuleFileType {

	public SHPFileType() {
		super("Shapefile", "shp", null, "application/x-shapefile");
	}
}
