package com.alvator.arch.repository;

import com.alvator.arch.IPanelView;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * A kind of repository file, known by its extension: its icon, actions and view.
 */
public abstract class FileType implements Comparable<FileType> {

	private final String m_Name;
	private final String m_Extension;
	private final Icon m_Icon;
	private final DataFlavor m_Flavor;

	public FileType(String name, String extension, Icon icon, DataFlavor flavor) {
		m_Name = name;
		m_Extension = extension;
		m_Icon = icon;
		m_Flavor = flavor;
	}

	public String getExtension() {
		return m_Extension;
	}

	public Icon getRenderableIcon() {
		return m_Icon;
	}

	public DataFlavor getFlavor() {
		return m_Flavor;
	}

	public abstract String getMimeType();

	/**
	 * The action adding a file of this type to folder, or null.
	 */
	public abstract Action getAddAction(FileObject folder);

	public abstract Action getPropertiesAction(FileObject fo);

	public abstract Action[] getPopupActions(FileObject fo);

	/**
	 * The view editing fo, or null when the type shows fo otherwise.
	 */
	public abstract IPanelView createView(FileObject fo);

	/**
	 * The double-click action: open the file.
	 */
	public Action getDefaultAction(FileObject fo) {
		return BasicRepositoryActions.getOpenFile(fo);
	}

	public int compareTo(FileType o) {
		return m_Name.compareToIgnoreCase(o.m_Name);
	}
}
