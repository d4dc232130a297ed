// Stand-in for the report designer module (erd): file type only.
package com.alvator.erd;

import com.alvator.icons.FileIcons;
import com.alvator.report2.ui.type.ModuleFileType;

public class TemplateFileType extends ModuleFileType {

	public TemplateFileType() {
		super("Report Template", "rml", FileIcons.TEMPLATE_FILE, "text/x-report-template");
	}
}
