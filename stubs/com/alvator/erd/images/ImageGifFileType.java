// Stand-in for the report designer module (erd): GIF images, file type only.
package com.alvator.erd.images;

import com.alvator.report2.ui.type.ModuleFileType;

import java.awt.datatransfer.DataFlavor;

public class ImageGifFileType extends ModuleFileType {

	public static final DataFlavor FLAVOR = new DataFlavor("image/gif", "GIF Image");

	public ImageGifFileType() {
		super("GIF Image", "gif", null, FLAVOR);
	}
}
