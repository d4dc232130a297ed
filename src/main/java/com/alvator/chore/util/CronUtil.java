package com.alvator.chore.util;

import com.alvator.chore.model.CronTrigger;
import com.alvator.util.Pair;
import com.alvator.util.StringUtil;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Holds the seven cron fields as given, plus their parsed CronExpression, and classifies the
 * schedule shape.
 */
public class CronUtil {

	/**
	 * Parse a given cron trigger and return a CronUtil object.
	 * @param cronTrigger
	 */
	public static CronUtil parseCronTrigger(CronTrigger cronTrigger) throws ParseException {
		String secondsInput = cronTrigger.getSeconds();
		// A trigger without seconds fires at second 0.
		if (secondsInput == null) {
			secondsInput = "0";
		}
		String minutesInput = cronTrigger.getMinutes();
		String hoursInput = cronTrigger.getHours();
		String daysInput = cronTrigger.getDays();
		String monthsInput = cronTrigger.getMonths();
		String weekInput = cronTrigger.getWeekdays();
		String yearsInput = cronTrigger.getYears();

		return new CronUtil(secondsInput, minutesInput, hoursInput, daysInput, monthsInput, 
				weekInput, yearsInput);	
	}

	/**
	 * Check a given day of week string to see if it is in form of "XXXL" (XXX is a
	 * string representation of week day), and if it is, return the XXX part. Give
	 * a number (1 to represent Sunday, 7 to represent Saturday) as weekday string such as
	 * "7L" is also accepted. 
	 * @param dayOfWeek
	 */
	public static String isLastXXXDayOfMonth(String dayOfWeek) {
		if (StringUtil.isEmpty(dayOfWeek)) {
			return null;
		}
		String result = null;
		if (dayOfWeek.length() > 1 && dayOfWeek.endsWith("L")) {
			result = dayOfWeek.substring(0, dayOfWeek.length() - 1);
			// Only a single digit is mapped; digits outside 1 to 7 map to null.
			if (Pattern.matches("\\dL", dayOfWeek)) {
				result = dayOfWeekMap.get(result);
			}
		}
		if (isValidDayOfWeekString(result)) {
			return result;
		}
		return null;
	}

	private static boolean isValidDayOfWeekString(String weekdayStr) {
		if (StringUtil.isEmpty(weekdayStr)) {
			return false;
		}
		return dayOfWeekMap.values().contains(weekdayStr.toUpperCase(Locale.ENGLISH)) ;
	}

	/**
	 * Check a given day of week string to see if it is in the form of "XXX#Y", where
	 * XXX is a string representation of week day. If yes, return the nth value and 
	 * week day; otherwise, return null. A number (1 to represent Sunday, 7 to represent 
	 * Saturday) as week day such as "7#3" is also accepted.
	 * @param dayOfWeek
	 */
	public static Pair<String, String> isNthWeekdayOfMonth(String dayOfWeek) {
		if (StringUtil.isEmpty(dayOfWeek)) {
			return null;
		}
		// Must be the whole string: one digit or three letters, then '#', then one digit. For
		// example, "3#2" gives ("2", "TUE").
		if (Pattern.matches("(\\d|[a-zA-Z]{3})#\\d$", dayOfWeek)) {
			final String nth = dayOfWeek.substring(dayOfWeek.length() - 1, dayOfWeek.length());
			String weekday = dayOfWeek.substring(0, dayOfWeek.length() - 2);
			if (weekday.length() == 1) {
				weekday = dayOfWeekMap.get(weekday);
			}
			if (isValidDayOfWeekString(weekday)) {
				return new Pair<String, String>(nth, weekday);
			}
		}
		return null;
	}
	
	/**
	 * Return if the days of month string represents last day of month.
	 * @param daysOfMonthField
	 */
	public static boolean isLastDayOfMonth(String daysOfMonthField) {
		return "L".equalsIgnoreCase(daysOfMonthField);
	}
	
	/**
	 * Return if the days of month string represents LW (last week day of month).
	 * @param daysOfMonthField
	 */
	public static boolean isLastWeekdayOfMonth(String daysOfMonthField) {
		return "LW".equalsIgnoreCase(daysOfMonthField);
	}
	
	/**
	 * Return if the days of month string represents 1W (first week day of month).
	 * @param daysOfMonthField
	 */
	public static boolean isFirstWeekdayOfMonth(String daysOfMonthField) {
		return "1W".equalsIgnoreCase(daysOfMonthField);
	}
	
	/**
	 * Validate the given months input string and return true if it is valid, return
	 * false otherwise.
	 */
	public static boolean validateMonthsField(String months) {
		// Validates by parsing a full expression in which every other field is a wildcard and day
		// of week is "?". A ParseException means invalid.
		String seconds = "*";
		String minutes = "*";
		String hours = "*";
		String daysOfMonth = "*";
		String daysOfWeek = "?";
		String years = "*";
		try {
			new CronExpression(seconds + " " + minutes + " " + hours + " " + daysOfMonth + 
					" " + months + " " + daysOfWeek + " " + years);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
	
	/**
	 * Validate the give daysOfMonth and daysOfWeek pair. Return true if the input
	 * is valid, false otherwise.
	 */
	public static boolean validateDaysField(String daysOfMonth, String daysOfWeek) {
		String seconds = "*";
		String minutes = "*";
		String hours = "*";
		String months = "*";
		String years = "*";
		try {
			new CronExpression(seconds + " " + minutes + " " + hours + " " + daysOfMonth + 
					" " + months + " " + daysOfWeek + " " + years);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}


	/**
	 * Create a CronUtil instance using the given input.
	 * @param seconds 	Could be * (every second), /[second value], [second value] or 
	 * 					[second to second]/[interval seconds] format 
	 * @param minutes 	similar to seconds, but the valid value is from 0 to 59.
	 * @param hours 	similar to seconds, but the valid values is from 0 to 23.
	 * @param days 		Could be the following: 
	 * 								*, ?, 
	 * 								[day to day], [day to day]/[interval days], 
	 * 								[day values separated by comma]. 
	 * 					The valid values is 1-31.
	 * 					When "?" is given, the value for the daysOfWeek parameter is
	 * 					used.
	 * @param months 	Months could be the following: 
	 * 								*, 
	 * 								[month to month], [month to month]/[interval month], 
	 * 								[month values separated by comma]. 
	 * 					The months values could be 1 to 12 or JAN to DEC
	 * @param daysOfWeek	Similar to seconds, but the valid values could be SUN to SAT or
	 * 					1 to 7, with 1 denoting Sunday, 7 denoting Saturday, and day of 
	 * 					weeks might end with L, denoting last week. Day of week can also 
	 * 					be in nth form, such as 3#5 (the fifth Tuesday of the month). 
	 * @param years		support both value and range formats.
	 */
	public CronUtil(String seconds, String minutes, String hours, String days, String months,
			String daysOfWeek, String years) throws ParseException {
		m_Seconds = seconds;
		m_Minutes = minutes;
		m_Hours = hours;
		m_DaysOfMonth = days;
		m_Months = months;
		m_DaysOfWeek = daysOfWeek;
		m_Years = years;
		// Parses at once, so invalid fields throw ParseException from the constructor.
		m_Cron = new CronExpression(getCronString());
	}

	/**
	 * Return true if the cron expression represents an one-time event. An one-time
	 * event is represented using all fixed values for seconds, minutes, hours, days 
	 * of month, months and years, without wild-card characters in any of these fields.
	 */
	public boolean isOneTimeEvent() {
		// Day of week is not examined; only the six date and time fields must be fixed.
		if (isFixedTimeInADay() && !StringUtil.isEmpty(m_DaysOfMonth) && !containWildCard(m_DaysOfMonth) &&
				!StringUtil.isEmpty(m_Months) && !containWildCard(m_Months) && 
				!StringUtil.isEmpty(m_Years) && !containWildCard(m_Years)) {
			return true;
		}
		return false;
	}

	/**
	 * Return true when the cron expression represents an event that occurs every day at
	 * a fixed time, which means all the days, months and years are wild-cards (except
	 * for day of week field). 
	 */
	public boolean isDailyEvent() {
		// choose day of month method first
		if (isFixedTimeInADay() && "*".equals(m_DaysOfMonth) && "*".equals(m_Months) && 
				"?".equals(m_DaysOfWeek) && (StringUtil.isEmpty(m_Years) || m_Years.equals("*"))) {
			return true;
		}
		// choose day of week method 
		if (isFixedTimeInADay() && "?".equals(m_DaysOfMonth) && "*".equals(m_Months) && 
				"*".equals(m_DaysOfWeek) && (StringUtil.isEmpty(m_Years) || m_Years.equals("*"))) {
			return true;
		}
		return false;
	}

	/**
	 * Return true when the cron expression represents an event that occurs every week at
	 * a fixed time. This requires all the day of month and month fields be wild-cards, 
	 * and the values of the day of week field be enumerated, without including wild-cards 
	 * such as ? or *, and without including # or Ls.
	 */
	public boolean isWeeklyEvent() {
		// Enumerated includes lists, ranges and a lone "L", such as "MON,WED" or "MON-FRI", but
		// not "#" or "xL" forms.
		if (isFixedTimeInADay() && "?".equals(m_DaysOfMonth) && "*".equals(m_Months) 
				&& !StringUtil.isEmpty(m_DaysOfWeek) && isEnumeratedDaysOfWeek()
				&& (StringUtil.isEmpty(m_Years) || m_Years.equals("*"))) {
			return true;
		}
		return false;
	}

	/**
	 * Return true when the cron expression represents an event that occurs every month 
	 * (it could be on a few months or on all months) at a fixed time. This method could
	 * be implemented by two ways through the use of day of month and day of week fields.
	 */
	public boolean isMonthlyEvent() {
		// The first branch takes a specific day of month with any month, including "*". The second
		// takes a "#" or "xL" day of week.
		if (isFixedTimeInADay() && !StringUtil.isEmpty(m_DaysOfMonth) && 
				!m_DaysOfMonth.equals("*") && !m_DaysOfMonth.equals("?") && 
				!StringUtil.isEmpty(m_Months) && "?".equals(m_DaysOfWeek) && 
				(StringUtil.isEmpty(m_Years) || m_Years.equals("*"))) {
			return true;
		}
		if (isFixedTimeInADay() && "?".equals(m_DaysOfMonth) && 
				!StringUtil.isEmpty(m_Months) && !StringUtil.isEmpty(m_DaysOfWeek) && 
				isSpecificWeekdaysOfMonth() && (StringUtil.isEmpty(m_Years) || m_Years.equals("*"))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns if the day of week is selected in the cron expression.
	 * @param dayOfWeek weekday string.
	 */
	public boolean isWeekdaySelected(String dayOfWeek) {
		// A negative number means the name is unknown.
		final int dayOfWeekInt = m_Cron.getDayOfWeekNumber(dayOfWeek);
		if (dayOfWeekInt < 0) {
			throw new IllegalArgumentException(dayOfWeek + " is not a valid constant name for days of week.");
		}
		// 5 is the day of week field of the cron expression
		final Set selectedWeekDays = m_Cron.getSet(5);
		// The set holds Integer values, so the lookup is boxed.
		return selectedWeekDays.contains(new Integer(dayOfWeekInt));
	}

	/**
	 * Return the cron string.
	 */
	public String getCronString() {
		// A null years field gives a six-field expression; otherwise seven fields.
		String cronString = m_Seconds + " " + m_Minutes + " " + m_Hours + " " + m_DaysOfMonth + 
				" " + m_Months + " " + m_DaysOfWeek;
		if (m_Years != null) {
			cronString = cronString + " " + m_Years;
		}
		return cronString;
	}

	// =========================================================================
	// ******************************** PRIVATE **********************************
	// =========================================================================

	/**check to see if only certain days of week is selected */
	private boolean isSpecificWeekdaysOfMonth() {
		// True for "#" or "xL" forms such as "2#1" or "6L". Requires a non-null day-of-week field.
		return !m_DaysOfWeek.equals("*") && !m_DaysOfWeek.equals("?") && !isEnumeratedDaysOfWeek();
	}

	/** Returns true if all the expected fields are filled with fixed values */
	private boolean isFixedTimeInADay() {
		return !StringUtil.isEmpty(m_Seconds) && !containWildCard(m_Seconds) && 
				!StringUtil.isEmpty(m_Minutes) && !containWildCard(m_Minutes) &&
				!StringUtil.isEmpty(m_Hours) && !containWildCard(m_Hours);
	}

	/**
	 * Check if the day of week is represented as enumerated days of week.
	 */
	private boolean isEnumeratedDaysOfWeek() {
		// Requires a non-null field; callers check emptiness first.
		if (m_DaysOfWeek.equals("?") || m_DaysOfWeek.equals("*") || m_DaysOfWeek.indexOf("#") >= 0) {
			return false;
		}
		// A single "L" is still treated as enumerated; only longer values ending in L are
		// rejected.
		if(m_DaysOfWeek.endsWith("L") || m_DaysOfWeek.endsWith("l")) {
			if (m_DaysOfWeek.length() > 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Check if the given string contain common wild-card characters. 
	 * @param timeValue
	 */
	private static boolean containWildCard(String timeValue) {
		// Lists and ranges count as wildcards too, so "0,30" is not fixed. Only the upper-case
		// letters are detected, and null input throws, so callers test for emptiness first.
		final char[] wildCards = {'*', ',', '/', '-', '?', 'L', 'W', 'C', '#'}; 

		for (char element : wildCards) {
			if (timeValue.indexOf(element) >= 0) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Cron numbering starts at Sunday: 1 is SUN and 7 is SAT.
	 */
	private static HashMap<String, String> dayOfWeekMap = null;
	static {
		dayOfWeekMap = new HashMap<String, String>();
		dayOfWeekMap.put("1", "SUN");
		dayOfWeekMap.put("2", "MON");
		dayOfWeekMap.put("3", "TUE");
		dayOfWeekMap.put("4", "WED");
		dayOfWeekMap.put("5", "THU");
		dayOfWeekMap.put("6", "FRI");
		dayOfWeekMap.put("7", "SAT");
	}

	private String m_Seconds, m_Minutes, m_Hours, m_DaysOfMonth, m_Months, m_DaysOfWeek, m_Years;
	private CronExpression m_Cron;
}
