// Stand-in for the report engine module (report2, Glint output): file type only.
package com.alvator.report2.ui.type;

public class GlintFileType extends ModuleFileType {

	public GlintFileType() {
		super("Glint", "glint", null, "application/x-glint");
	}
}
