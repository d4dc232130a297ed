package com.alvator.chore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.chore.model.CronTrigger;

import java.text.ParseException;
import java.util.Arrays;

import org.junit.Test;

/**
 * The cron rules the trigger wizard rests on: which schedule page a cron trigger shows, the weekday and
 * day-of-month forms of the monthly page, and the field checks of the monthly pickers and the cron editor.
 */
public class CronUtilTest {

	@Test
	public void classifiesCronTriggersByScheduleKind() throws Exception {
		// Fields in order: seconds, minutes, hours, days, months, weekdays, years. A fixed year is
		// once. '*' every day is daily, in either day field. A weekday range is weekly. Day lists,
		// nth weekdays and LW are monthly. A 0/15 minute step is none of these.
		assertEquals("1000", kinds(null, "30", "6", "17", "5", "?", "2031"));
		assertEquals("0100", kinds("0", "0", "6", "*", "*", "?", "*"));
		assertEquals("0100", kinds("0", "0", "6", "?", "*", "*", null));
		assertEquals("0010", kinds("0", "0", "8", "?", "*", "MON-FRI", "*"));
		assertEquals("0001", kinds("0", "0", "6", "1,15", "1-3,6", "?", "*"));
		assertEquals("0001", kinds("0", "0", "6", "?", "*", "MON#2", "*"));
		assertEquals("0001", kinds("0", "0", "6", "LW", "*", "?", "*"));
		assertEquals("0000", kinds("0", "0/15", "9-17", "?", "*", "MON-FRI", null));

		CronUtil weekly = new CronUtil("0", "0", "8", "?", "*", "MON-FRI", null);
		assertTrue(weekly.isWeekdaySelected("MON") && weekly.isWeekdaySelected("FRI"));
		assertFalse(weekly.isWeekdaySelected("SUN"));
		// Index 0 is SUN.
		assertEquals(Arrays.asList("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"), Arrays.asList(CronExpression.DAYS_OF_WEEK));
		// Setting both days and weekdays is refused with a ParseException.
		try {
			new CronUtil("0", "0", "8", "1", "*", "MON", null);
			fail("both day fields");
		} catch (ParseException expected) {
		}
	}

	@Test
	public void readsMonthlyDayFormsAndChecksFields() throws Exception {
		// In cron 1 is SUN, so 6L is the last FRI. In "2#3", 2 is MON and 3 is the nth, so first =
		// "3" and second = "MON".
		assertEquals("FRI", CronUtil.isLastXXXDayOfMonth("6L"));
		assertEquals("MON", CronUtil.isLastXXXDayOfMonth("MONL"));
		// "L" alone means the last day of the month, not a weekday.
		assertNull(CronUtil.isLastXXXDayOfMonth("L"));
		assertEquals("3", CronUtil.isNthWeekdayOfMonth("2#3").first);
		assertEquals("MON", CronUtil.isNthWeekdayOfMonth("2#3").second);
		assertNull(CronUtil.isNthWeekdayOfMonth("MON"));
		assertTrue(CronUtil.isLastDayOfMonth("L") && CronUtil.isLastWeekdayOfMonth("LW") && CronUtil.isFirstWeekdayOfMonth("1W"));
		assertTrue(CronUtil.validateMonthsField("1-3,6") && CronUtil.validateMonthsField("*"));
		// Months run 1 to 12 and days 1 to 31.
		assertFalse(CronUtil.validateMonthsField("13"));
		assertTrue(CronUtil.validateDaysField("1,15", "?"));
		assertFalse(CronUtil.validateDaysField("32", "?"));

		// the pickers read the fields' values; '*' holds every value and the marker 99
		assertEquals("[1, 2, 3, 6]", new CronExpression("* * * * 1-3,6 ? *").getSet(4).toString());
		assertTrue(new CronExpression("* * * * * ? *").getSet(4).containsAll(Arrays.asList(1, 12, 99)));
		try {
			new CronExpression("0 0 12 ? * ?");
			fail("'?' twice");
		} catch (ParseException e) {
			// the text the cron editor translates
			assertTrue(e.getMessage(), e.getMessage().contains("can only be specfied"));
		}
	}

	/** The kinds the trigger is, as flags: once, daily, weekly, monthly (none: shown as plain cron). */
	private static String kinds(String s, String m, String h, String d, String mo, String w, String y) throws Exception {
		CronTrigger t = new CronTrigger();
		t.setSeconds(s);
		t.setMinutes(m);
		t.setHours(h);
		t.setDays(d);
		t.setMonths(mo);
		t.setWeekdays(w);
		t.setYears(y);
		// Each flag is "1" or "0", in the order once, daily, weekly, monthly.
		CronUtil c = CronUtil.parseCronTrigger(t);
		return (c.isOneTimeEvent() ? "1" : "0") + (c.isDailyEvent() ? "1" : "0") + (c.isWeeklyEvent() ? "1" : "0")
				+ (c.isMonthlyEvent() ? "1" : "0");
	}
}
