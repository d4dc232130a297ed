// Stand-in for the DOCX module (opc): file type only.
package com.alvator.opc.doc;

import com.alvator.report2.ui.type.ModuleFileType;

public class DOCXFileType extends ModuleFileType {

	public DOCXFileType() {
		super("Word Document", "docx", null, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
	}
}
