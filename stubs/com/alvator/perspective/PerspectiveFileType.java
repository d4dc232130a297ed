// Stand-in for the dashboard module (perspective): file type only.
package com.alvator.perspective;

import com.alvator.icons.FileIcons;
import com.alvator.report2.ui.type.ModuleFileType;

public class PerspectiveFileType extends ModuleFileType {

	public PerspectiveFileType() {
		super("Perspective View", "pml", FileIcons.PERSPECTIVE_FILE, "text/x-perspective");
	}
}
