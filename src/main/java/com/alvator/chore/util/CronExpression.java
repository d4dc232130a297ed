package com.alvator.chore.util;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.Date;
import java.util.TreeSet;

/**
 * Cron expression parser and evaluator: Quartz's (org.quartz.CronExpression, a final class, hence
 * wrapped rather than extended), plus the field sets and week-day names the wizards read.
 */
public class CronExpression {
	/** Week-day names as written in cron expressions. */
	public static final String[] DAYS_OF_WEEK = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

	private static Method s_GetSet;

	private org.quartz.CronExpression m_Cron;

	public CronExpression(String cron) throws ParseException {
		try {
			m_Cron = new org.quartz.CronExpression(cron);
		}
		catch (ParseException e) {
			// the message texts the cron editor translates keep the original spelling
			throw new ParseException(e.getMessage().replace("can only be specified", "can only be specfied"),
					e.getErrorOffset());
		}
	}

	public Date getNextValidTimeAfter(Date date) {
		return m_Cron.getNextValidTimeAfter(date);
	}

	/**
	 * The values of a field: 0 second, 1 minute, 2 hour, 3 day of month, 4 month, 5 day of week
	 * (1 = SUN), 6 year. A '*' field holds all values plus the marker 99, '?' the marker 98.
	 */
	@SuppressWarnings("unchecked")
	public TreeSet<Integer> getSet(int type) {
		try {
			if (s_GetSet == null) {
				Method m = org.quartz.CronExpression.class.getDeclaredMethod("getSet", int.class);
				m.setAccessible(true);
				s_GetSet = m;
			}
			return (TreeSet<Integer>)s_GetSet.invoke(m_Cron, type);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 1 for "SUN" ... 7 for "SAT", -1 for anything else. */
	public int getDayOfWeekNumber(String day) {
		for (int i = 0; i < DAYS_OF_WEEK.length; i++) {
			if (DAYS_OF_WEEK[i].equals(day)) {
				return i + 1;
			}
		}
		return -1;
	}
}
