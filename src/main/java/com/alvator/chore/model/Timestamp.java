package com.alvator.chore.model;

import java.util.Calendar;
import java.util.Date;

/** A point in time of a trigger schedule. */
public class Timestamp {
	private Calendar m_Date = Calendar.getInstance();

	public Timestamp(Date date) {
		m_Date.setTime(date);
	}

	/** @param month 0-based, as in java.util.Calendar */
	public Timestamp(int year, int month, int day) {
		m_Date.clear();
		m_Date.set(year, month, day);
	}

	public Calendar getDate() {
		return (Calendar)m_Date.clone();
	}

	public int getHour() {
		return m_Date.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return m_Date.get(Calendar.MINUTE);
	}

	public int getSecond() {
		return m_Date.get(Calendar.SECOND);
	}
}
