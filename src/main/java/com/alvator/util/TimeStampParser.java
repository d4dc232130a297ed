package com.alvator.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parses a time of day into a Calendar set on 1 January 1970, so that equal times give equal Calendars.
 */
public class TimeStampParser {

	public static Calendar parseTime(String text) throws ParseException {
		return parseTime(text, Locale.getDefault());
	}

	public static Calendar parseTime(String text, Locale locale) throws ParseException {
		Date d = parse(text, locale);
		if (d == null) {
			throw new ParseException("Invalid time: " + text, 0);
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		Calendar result = Calendar.getInstance();
		result.clear();
		result.set(1970, Calendar.JANUARY, 1, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
		return result;
	}

	/**
	 * Returns the default locale if it reads the text, else the first locale (with a language) whose time format
	 * reads it, else the default locale.
	 */
	public static Locale guessInputLocale(String text) {
		if (parse(text, Locale.getDefault()) != null) {
			return Locale.getDefault();
		}
		for (Locale l : DateFormat.getAvailableLocales()) {
			if (l.getLanguage().length() > 0 && parseLocal(text, l) != null) {
				return l;
			}
		}
		return Locale.getDefault();
	}

	private static Date parse(String text, Locale locale) {
		if (text == null) {
			return null;
		}
		for (String p : new String[] { "H:mm:ss", "H:mm" }) {
			Date d = parseWith(new SimpleDateFormat(p, locale), text);
			if (d != null) {
				return d;
			}
		}
		return parseLocal(text, locale);
	}

	private static Date parseLocal(String text, Locale locale) {
		for (int style : new int[] { DateFormat.MEDIUM, DateFormat.SHORT }) {
			Date d = parseWith(DateFormat.getTimeInstance(style, locale), text);
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	private static Date parseWith(DateFormat df, String text) {
		df.setLenient(false);
		String s = text.trim();
		ParsePosition pos = new ParsePosition(0);
		Date d = df.parse(s, pos);
		return pos.getIndex() == s.length() ? d : null;
	}
}
