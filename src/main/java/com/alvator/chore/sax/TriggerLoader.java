/*
 * Converts between a .trigger XML file and the Trigger model, reusing JobLoader's parsing,
 * parameter and attribute helpers. Reading fills a new Trigger from the root attributes, its
 * parameters, the first cron element or else the first timed element, the calendar references and
 * optional security; writing emits the same parts from the model. readType and writeType handle
 * what both schedule kinds share, the misfire instruction plus start and stop times in one fixed
 * text format that both sides must agree on.
 */
package com.alvator.chore.sax;

import com.alvator.chore.model.CalendarRef;
import com.alvator.chore.model.CronTrigger;
import com.alvator.chore.model.Security;
import com.alvator.chore.model.TimedTrigger;
import com.alvator.chore.model.Timestamp;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.model.TriggerType;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Reads and writes .trigger files:
 * <pre>
 * &lt;trigger job="/fs/a.job" disabled="false"&gt;
 *   &lt;parameter key="k" enabled="true"&gt;value&lt;/parameter&gt;
 *   &lt;cron seconds="0" minutes="0" hours="8" days="?" months="*" weekdays="MON" years="*"
 *         start="yyyy-MM-dd HH:mm:ss" stop="..." misfire="5"/&gt;
 *   (or &lt;timed interval="10" units="minutes" repeat-count="5" start="" stop="" misfire="1"/&gt;)
 *   &lt;calendar&gt;/fs/holidays.cal&lt;/calendar&gt;
 *   &lt;security read-only="false" hide-internals="false"/&gt;
 * &lt;/trigger&gt;
 * </pre>
 * Absent attributes are absent values (no seconds or years, no start or stop, repeat forever).
 */
public class TriggerLoader {
	/**
	 * Local time with seconds and no zone; parsing and formatting both use the default time zone,
	 * so a file read under another zone maps to a different instant.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static Trigger readTrigger(FileObject fo) throws IOException {
		Element root = JobLoader.read(fo).getRootElement();
		Trigger t = new Trigger();
		t.setFileObject(fo);
		// A missing disabled attribute parses as false, so triggers stay enabled unless the file
		// says otherwise.
		t.setDisabled(Boolean.parseBoolean(root.getAttributeValue("disabled")));
		t.setJobName(root.getAttributeValue("job", ""));
		JobLoader.readParameters(root, t);
		// When both cron and timed exist cron wins and timed is ignored; with neither the trigger
		// type stays null.
		Element e = root.getChild("cron");
		if (e != null) {
			CronTrigger ct = new CronTrigger();
			// Cron fields are kept as raw strings, and missing ones stay null so writeTrigger
			// leaves them out again.
			ct.setSeconds(e.getAttributeValue("seconds"));
			ct.setMinutes(e.getAttributeValue("minutes"));
			ct.setHours(e.getAttributeValue("hours"));
			ct.setDays(e.getAttributeValue("days"));
			ct.setMonths(e.getAttributeValue("months"));
			ct.setWeekdays(e.getAttributeValue("weekdays"));
			ct.setYears(e.getAttributeValue("years"));
			t.setTriggerType(readType(e, ct));
		}
		else if ((e = root.getChild("timed")) != null) {
			TimedTrigger tt = new TimedTrigger();
			tt.setInterval(e.getAttributeValue("interval"));
			tt.setIntervalUnits(e.getAttributeValue("units"));
			String count = e.getAttributeValue("repeat-count");
			// A missing repeat-count stays null, the repeat-forever case; a non-numeric one throws
			// NumberFormatException rather than IOException.
			tt.setRepeatCount(count == null ? null : Integer.valueOf(count));
			t.setTriggerType(readType(e, tt));
		}
		for (Element c : root.getChildren("calendar")) {
			CalendarRef ref = new CalendarRef();
			// The text is not trimmed, so the reference is exactly the element content.
			ref.setCalendar(c.getText());
			t.getCalendarList().add(ref);
		}
		Element s = root.getChild("security");
		// Without a security element the trigger keeps the Security it was created with.
		if (s != null) {
			Security sec = new Security();
			sec.setReadOnly(Boolean.parseBoolean(s.getAttributeValue("read-only")));
			sec.setHideInternals(Boolean.parseBoolean(s.getAttributeValue("hide-internals")));
			t.setSecurity(sec);
		}
		return t;
	}

	/** Writes the trigger into the file, which becomes the trigger's file; the trigger is then clean. */
	public static void writeTrigger(Trigger t, FileObject fo) throws IOException {
		Element root = new Element("trigger");
		JobLoader.set(root, "job", t.getJobName());
		JobLoader.set(root, "disabled", String.valueOf(t.isDisabled()));
		JobLoader.writeParameters(root, t);
		TriggerType type = t.getTriggerType();
		// A null type, or one of any other class, writes no schedule element.
		if (type instanceof CronTrigger) {
			CronTrigger ct = (CronTrigger)type;
			Element e = writeType(new Element("cron"), ct);
			JobLoader.set(e, "seconds", ct.getSeconds());
			JobLoader.set(e, "minutes", ct.getMinutes());
			JobLoader.set(e, "hours", ct.getHours());
			JobLoader.set(e, "days", ct.getDays());
			JobLoader.set(e, "months", ct.getMonths());
			JobLoader.set(e, "weekdays", ct.getWeekdays());
			JobLoader.set(e, "years", ct.getYears());
			root.addContent(e);
		}
		else if (type instanceof TimedTrigger) {
			TimedTrigger tt = (TimedTrigger)type;
			Element e = writeType(new Element("timed"), tt);
			JobLoader.set(e, "interval", tt.getInterval());
			JobLoader.set(e, "units", tt.getIntervalUnits());
			// A null repeat count is left out, which readTrigger turns back into null.
			if (tt.getRepeatCount() != null) {
				JobLoader.set(e, "repeat-count", tt.getRepeatCount().toString());
			}
			root.addContent(e);
		}
		for (CalendarRef ref : t.getCalendarList()) {
			root.addContent(new Element("calendar").setText(ref.getCalendar()));
		}
		// Security is written only when present, which with Trigger's default instance means
		// unless a caller set it to null.
		if (t.getSecurity() != null) {
			Element s = new Element("security");
			JobLoader.set(s, "read-only", String.valueOf(t.getSecurity().isReadOnly()));
			JobLoader.set(s, "hide-internals", String.valueOf(t.getSecurity().isHideInternals()));
			root.addContent(s);
		}
		// The document is complete before writing, so the trigger's file and dirty state change
		// only after JobLoader.write succeeds.
		JobLoader.write(new Document(root), fo);
		t.setFileObject(fo);
		t.setDirty(false);
	}

	private static TriggerType readType(Element e, TriggerType type) throws IOException {
		// A missing misfire reads as 0; a non-numeric one throws NumberFormatException, which the
		// catch below does not cover.
		type.setMisfireInstruction(Integer.parseInt(e.getAttributeValue("misfire", "0")));
		try {
			// A fresh SimpleDateFormat per call, because its instances are not thread-safe.
			SimpleDateFormat f = new SimpleDateFormat(TIME_FORMAT);
			// Start and stop are optional; a present value that does not fit the format, e.g. one
			// lacking its seconds, becomes an IOException.
			if (e.getAttribute("start") != null) {
				type.setStart(new Timestamp(f.parse(e.getAttributeValue("start"))));
			}
			if (e.getAttribute("stop") != null) {
				type.setStop(new Timestamp(f.parse(e.getAttributeValue("stop"))));
			}
		}
		catch (ParseException ex) {
			throw new IOException("Bad time in trigger: " + ex.getMessage(), ex);
		}
		return type;
	}

	private static Element writeType(Element e, TriggerType type) {
		SimpleDateFormat f = new SimpleDateFormat(TIME_FORMAT);
		// misfire is always written, so a file that had none gets 0 on its next save.
		JobLoader.set(e, "misfire", String.valueOf(type.getMisfireInstruction()));
		if (type.getStart() != null) {
			// getDate returns a clone, so formatting never alters the stored time.
			JobLoader.set(e, "start", f.format(type.getStart().getDate().getTime()));
		}
		if (type.getStop() != null) {
			JobLoader.set(e, "stop", f.format(type.getStop().getDate().getTime()));
		}
		return e;
	}
}
