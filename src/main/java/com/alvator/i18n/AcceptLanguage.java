/*
 * Formats a locale as a language range: the language alone, or language-country when the locale
 * has a country.
 */
package com.alvator.i18n;

import java.util.Locale;

/**
 * One language range of an Accept-Language header.
 */
public class AcceptLanguage {

	private final Locale m_Locale;

	public AcceptLanguage(Locale locale) {
		m_Locale = locale;
	}

	@Override
	public String toString() {
		String c = m_Locale.getCountry();
		return c.length() == 0 ? m_Locale.getLanguage() : m_Locale.getLanguage() + "-" + c;
	}
}
