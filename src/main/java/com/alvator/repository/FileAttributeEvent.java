/*
 * Event for a changed file attribute, carrying its name with the old and new values;
 * AbstractFileSystem dispatches it as type 6 to fileAttributeChanged.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

public class FileAttributeEvent extends FileEvent {

	private final String m_Name;
	private final Object m_OldValue;
	private final Object m_NewValue;

	public FileAttributeEvent(FileObject fo, String name, Object oldValue, Object newValue) {
		super(fo);
		m_Name = name;
		m_OldValue = oldValue;
		m_NewValue = newValue;
	}

	public String getName() {
		return m_Name;
	}

	public Object getOldValue() {
		return m_OldValue;
	}

	public Object getNewValue() {
		return m_NewValue;
	}

	private static final long serialVersionUID = 1L;
}
