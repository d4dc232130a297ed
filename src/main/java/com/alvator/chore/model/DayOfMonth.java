package com.alvator.chore.model;

/** A day of the month (1-31) of a calendar. */
public class DayOfMonth {
	private int m_Value = 1;

	public int getValue() {
		return m_Value;
	}

	public void setValue(int value) {
		m_Value = value;
	}
}
