// Stand-in for the report designer module (erd): PNG images, file type only.
package com.alvator.erd.images;

import com.alvator.report2.ui.type.ModuleFileType;

import java.awt.datatransfer.DataFlavor;

public class ImagePNGFileType extends ModuleFileType {

	public static final DataFlavor FLAVOR = new DataFlavor("image/png", "PNG Image");

	public ImagePNGFileType() {
		super("PNG Image", "png", null, FLAVOR);
	}
}
