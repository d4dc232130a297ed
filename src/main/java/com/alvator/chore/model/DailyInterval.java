package com.alvator.chore.model;

import com.alvator.util.StringUtil;

import java.util.Locale;

/** A time interval of a day ("HH:mm:ss" texts) with the locale they were typed in (may be unset). */
public class DailyInterval {
	private String m_Start = "";
	private String m_End = "";
	private String m_Language;
	private String m_Country;

	public String getStart() {
		return m_Start;
	}

	public void setStart(String start) {
		m_Start = start;
	}

	public String getEnd() {
		return m_End;
	}

	public void setEnd(String end) {
		m_End = end;
	}

	public String getLanguageLocale() {
		return m_Language;
	}

	public void setLanguageLocale(String language) {
		m_Language = language;
	}

	public String getCountryLocale() {
		return m_Country;
	}

	public void setCountryLocale(String country) {
		m_Country = country;
	}

	/** The locale of the times, or null when none is set. */
	public Locale getLocale() {
		if (StringUtil.isEmpty(m_Language)) {
			return null;
		}
		return new Locale(m_Language, m_Country == null ? "" : m_Country);
	}
}
