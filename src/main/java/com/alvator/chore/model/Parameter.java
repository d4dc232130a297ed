package com.alvator.chore.model;

/**
 * A key/value parameter that can be switched off. Equality is identity (editors key maps by it).
 */
public class Parameter {
	private String m_Key = "";
	private String m_Value = "";
	private Boolean m_Enabled = Boolean.TRUE;

	public Parameter() {
	}

	public Parameter(String key, String value) {
		m_Key = key;
		m_Value = value;
	}

	public String getKey() {
		return m_Key;
	}

	public void setKey(String key) {
		m_Key = key;
	}

	public String getValue() {
		return m_Value;
	}

	public void setValue(String value) {
		m_Value = value;
	}

	public Boolean isEnabled() {
		return m_Enabled;
	}

	public void setEnabled(Boolean enabled) {
		m_Enabled = enabled;
	}
}
