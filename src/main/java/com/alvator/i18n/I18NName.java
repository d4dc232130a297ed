package com.alvator.i18n;

/**
 * An id with its translated name, as shown in an I18NComboBox.
 */
public class I18NName {

	private final String m_Id;
	private final String m_Name;

	public I18NName(String id, String name) {
		m_Id = id;
		m_Name = name;
	}

	public String getId() {
		return m_Id;
	}

	@Override
	public String toString() {
		return m_Name;
	}
}
