package com.alvator.i18n;

import java.util.ArrayList;
import java.util.List;

/**
 * The value of an Accept-Language header, languages in order of preference.
 */
public class AcceptLanguageHeader {

	private final List<AcceptLanguage> m_Languages = new ArrayList<AcceptLanguage>();

	public void addAcceptLanguage(AcceptLanguage language) {
		m_Languages.add(language);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (AcceptLanguage l : m_Languages) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(l);
		}
		return sb.toString();
	}
}
