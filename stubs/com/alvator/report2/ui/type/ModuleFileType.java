// Stand-in base for the file types of the product's other modules (reports, charts, maps, data, images ...):
// known by extension and MIME type; this client has no editor for them.
package com.alvator.report2.ui.type;

import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.FileType;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;

import javax.swing.Action;
import javax.swing.Icon;

public class ModuleFileType extends FileType {

	private final String m_MimeType;

	public ModuleFileType(String name, String extension, Icon icon, String mimeType) {
		super(name, extension, icon, new DataFlavor(mimeType, name));
		m_MimeType = mimeType;
	}

	public ModuleFileType(String name, String extension, Icon icon, DataFlavor flavor) {
		super(name, extension, icon, flavor);
		m_MimeType = flavor.getPrimaryType() + "/" + flavor.getSubType();
	}

	public String getMimeType() {
		return m_MimeType;
	}

	public Action getAddAction(FileObject folder) {
		return null;
	}

	public Action getPropertiesAction(FileObject fo) {
		return null;
	}

	public Action[] getPopupActions(FileObject fo) {
		return new Action[0];
	}

	public IPanelView createView(FileObject fo) {
		return null;
	}
}
