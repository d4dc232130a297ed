package com.alvator.chore.model;

/** A trigger's reference to a calendar (.cal path). */
public class CalendarRef {
	private String m_Calendar = "";

	public String getCalendar() {
		return m_Calendar;
	}

	public void setCalendar(String path) {
		m_Calendar = path;
	}
}
