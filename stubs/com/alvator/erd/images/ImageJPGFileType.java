// Stand-in for the report designer module (erd): JPEG images, file type only.
package com.alvator.erd.images;

import com.alvator.report2.ui.type.ModuleFileType;

import java.awt.datatransfer.DataFlavor;

public class ImageJPGFileType extends ModuleFileType {

	public static final DataFlavor FLAVOR = new DataFlavor("image/jpeg", "JPEG Image");

	public ImageJPGFileType() {
		super("JPEG Image", "jpg", null, FLAVOR);
	}
}
