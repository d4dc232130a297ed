/*
 * Converts between a .cal XML file and the Calendar model, with one loop per kind of rule in each
 * direction. Reading parses through JobLoader.read and appends each daily, weekly, monthly, date
 * and cron child to the matching list of a new Calendar; writing walks the same lists in the same
 * order and hands the document to JobLoader.write. Element and attribute names must match between
 * the two methods, or a saved calendar will not read back the same.
 */
package com.alvator.chore.sax;

import com.alvator.chore.model.Calendar;
import com.alvator.chore.model.CronExpression;
import com.alvator.chore.model.DailyInterval;
import com.alvator.chore.model.DateString;
import com.alvator.chore.model.DayOfMonth;
import com.alvator.chore.model.DayOfWeek;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Reads and writes .cal files:
 * <pre>
 * &lt;calendar name="Holidays"&gt;
 *   &lt;daily start="08:00:00" end="12:00:00" language="en" country="US"/&gt;
 *   &lt;weekly&gt;Sunday&lt;/weekly&gt;
 *   &lt;monthly&gt;15&lt;/monthly&gt;
 *   &lt;date repeat-yearly="true" remark="Christmas"&gt;2024-12-25&lt;/date&gt;
 *   &lt;cron remark=""&gt;0 0 12 ? * MON&lt;/cron&gt;
 * &lt;/calendar&gt;
 * </pre>
 */
public class CalendarLoader {
	/**
	 * Children are matched by name, so rules of each kind keep their file order and elements of
	 * any other name are skipped.
	 */
	public static Calendar readCalendar(FileObject fo) throws IOException {
		Element root = JobLoader.read(fo).getRootElement();
		Calendar c = new Calendar();
		c.setFileObject(fo);
		c.setName(root.getAttributeValue("name", ""));
		// A missing start or end reads as an empty string, while a missing language or country
		// stays null and is then left out again on write by JobLoader.set.
		for (Element e : root.getChildren("daily")) {
			DailyInterval d = new DailyInterval();
			d.setStart(e.getAttributeValue("start", ""));
			d.setEnd(e.getAttributeValue("end", ""));
			d.setLanguageLocale(e.getAttributeValue("language"));
			d.setCountryLocale(e.getAttributeValue("country"));
			c.getDailyCalendarList().add(d);
		}
		for (Element e : root.getChildren("weekly")) {
			DayOfWeek d = new DayOfWeek();
			d.setValue(e.getTextTrim());
			c.getWeeklyCalendarList().add(d);
		}
		for (Element e : root.getChildren("monthly")) {
			DayOfMonth d = new DayOfMonth();
			try {
				// A non-numeric day, e.g. "fifteen", becomes an IOException naming the text, so
				// callers see one failure type for bad files.
				d.setValue(Integer.parseInt(e.getTextTrim()));
			}
			catch (NumberFormatException ex) {
				throw new IOException("Bad day of month in calendar: " + e.getTextTrim(), ex);
			}
			c.getMonthlyCalendarList().add(d);
		}
		for (Element e : root.getChildren("date")) {
			DateString d = new DateString();
			d.setValue(e.getTextTrim());
			// Boolean.valueOf yields false for a missing attribute and for any text other than
			// true in any letter case, e.g. "yes".
			d.setRepeatedYearly(Boolean.valueOf(e.getAttributeValue("repeat-yearly")));
			d.setRemark(e.getAttributeValue("remark", ""));
			c.getSpecificDatesList().add(d);
		}
		for (Element e : root.getChildren("cron")) {
			CronExpression d = new CronExpression();
			d.setValue(e.getTextTrim());
			d.setRemark(e.getAttributeValue("remark", ""));
			c.getCronExpressionsList().add(d);
		}
		return c;
	}

	/** Writes the calendar into the file, which becomes the calendar's file. */
	public static void writeCalendar(Calendar c, FileObject fo) throws IOException {
		// JobLoader.set skips null values, so a calendar with no name writes no name attribute and
		// reads back with an empty name.
		Element root = JobLoader.set(new Element("calendar"), "name", c.getName());
		for (DailyInterval d : c.getDailyCalendarList()) {
			Element e = new Element("daily");
			JobLoader.set(e, "start", d.getStart());
			JobLoader.set(e, "end", d.getEnd());
			JobLoader.set(e, "language", d.getLanguageLocale());
			JobLoader.set(e, "country", d.getCountryLocale());
			root.addContent(e);
		}
		for (DayOfWeek d : c.getWeeklyCalendarList()) {
			root.addContent(new Element("weekly").setText(d.getValue()));
		}
		for (DayOfMonth d : c.getMonthlyCalendarList()) {
			root.addContent(new Element("monthly").setText(String.valueOf(d.getValue())));
		}
		for (DateString d : c.getSpecificDatesList()) {
			Element e = new Element("date").setText(d.getValue());
			JobLoader.set(e, "repeat-yearly", String.valueOf(d.isRepeatedYearly()));
			root.addContent(JobLoader.set(e, "remark", d.getRemark()));
		}
		for (CronExpression d : c.getCronExpressionsList()) {
			root.addContent(JobLoader.set(new Element("cron").setText(d.getValue()), "remark", d.getRemark()));
		}
		// The file object is recorded only after the write succeeds; when writing fails the
		// calendar keeps its earlier file.
		JobLoader.write(new Document(root), fo);
		c.setFileObject(fo);
	}
}
