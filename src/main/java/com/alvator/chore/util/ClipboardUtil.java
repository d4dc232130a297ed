package com.alvator.chore.util;

import com.alvator.chore.model.DailyInterval;
import com.alvator.chore.model.FileCriteria;
import com.alvator.chore.model.Holder;
import com.alvator.chore.model.Parameter;
import com.alvator.chore.model.Task;
import com.alvator.chore.sax.JobLoader;
import com.alvator.chore.wizard.calendar.CalendarDate;

import java.util.Iterator;

/**
 * The in-memory clipboard of the chore editors (tasks, parameters, file criteria, daily intervals, dates).
 */
public class ClipboardUtil {
	private static Holder s_Holder;

	public static void setHolder(Holder holder) {
		s_Holder = holder;
	}

	/**
	 * A fresh copy of the clipboard content, so that a paste never shares an object with its source or
	 * with an earlier paste; empty when nothing was put.
	 */
	public static Holder getHolder() {
		Holder ret = new Holder();
		if (s_Holder != null) {
			for (Iterator<Object> it = s_Holder.getContentIterator(); it.hasNext(); ) {
				ret.addContent(copy(it.next()));
			}
		}
		return ret;
	}

	private static Object copy(Object o) {
		if (o instanceof Task) {
			return JobLoader.deepCopy((Task)o);
		}
		if (o instanceof Parameter) {
			Parameter p = (Parameter)o;
			Parameter ret = new Parameter(p.getKey(), p.getValue());
			ret.setEnabled(p.isEnabled());
			return ret;
		}
		if (o instanceof FileCriteria) {
			FileCriteria c = (FileCriteria)o;
			FileCriteria ret = new FileCriteria();
			ret.setTest(c.getTest());
			ret.setWhen(c.getWhen());
			ret.setValue(c.getValue());
			return ret;
		}
		if (o instanceof DailyInterval) {
			DailyInterval d = (DailyInterval)o;
			DailyInterval ret = new DailyInterval();
			ret.setStart(d.getStart());
			ret.setEnd(d.getEnd());
			ret.setLanguageLocale(d.getLanguageLocale());
			ret.setCountryLocale(d.getCountryLocale());
			return ret;
		}
		if (o instanceof CalendarDate) {
			CalendarDate d = (CalendarDate)o;
			CalendarDate ret = new CalendarDate();
			ret.setNormalizedDateString(d.getNormalizedDateString());
			ret.setRepeatYearly(d.getRepeatedYearly());
			ret.setRemark(d.getRemark());
			return ret;
		}
		return o;
	}
}
