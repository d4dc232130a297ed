package com.alvator.chore.model;

/** A week day of a calendar: "Sunday" ... "Saturday". */
public class DayOfWeek {
	private String m_Value = "";

	public String getValue() {
		return m_Value;
	}

	public void setValue(String value) {
		m_Value = value;
	}
}
