// Stand-in for the report engine module (report2): a report parameter or render setting: key, text, enabled.
package com.alvator.report2.raw.model;

public class Parameter {

	private final String m_Key;
	private final String m_Value;
	private final boolean m_Enabled;

	public Parameter(String key, String value, boolean enabled) {
		m_Key = key;
		m_Value = value;
		m_Enabled = enabled;
	}

	public String getKey() {
		return m_Key;
	}

	public String getValue() {
		return m_Value;
	}

	public String getText() {
		return m_Value;
	}

	public boolean isEnabled() {
		return m_Enabled;
	}
}
