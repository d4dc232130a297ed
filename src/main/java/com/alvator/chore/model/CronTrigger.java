/*
 * Keeps the seven cron fields as separate strings, unparsed and unchecked; every field starts as
 * null, not only seconds and years, until its setter runs.
 */
package com.alvator.chore.model;

/** A schedule given by the fields of a cron expression (seconds and years may be null). */
public class CronTrigger extends TriggerType {
	/**
	 * The fields follow the order of a seven-field cron expression, from seconds to years; each
	 * getter returns null while its field is unset.
	 */
	private String m_Seconds;
	private String m_Minutes;
	private String m_Hours;
	private String m_Days;
	private String m_Months;
	private String m_Weekdays;
	private String m_Years;

	public String getSeconds() {
		return m_Seconds;
	}

	public void setSeconds(String s) {
		m_Seconds = s;
	}

	public String getMinutes() {
		return m_Minutes;
	}

	public void setMinutes(String s) {
		m_Minutes = s;
	}

	public String getHours() {
		return m_Hours;
	}

	public void setHours(String s) {
		m_Hours = s;
	}

	public String getDays() {
		return m_Days;
	}

	public void setDays(String s) {
		m_Days = s;
	}

	public String getMonths() {
		return m_Months;
	}

	public void setMonths(String s) {
		m_Months = s;
	}

	public String getWeekdays() {
		return m_Weekdays;
	}

	public void setWeekdays(String s) {
		m_Weekdays = s;
	}

	public String getYears() {
		return m_Years;
	}

	public void setYears(String s) {
		m_Years = s;
	}
}
