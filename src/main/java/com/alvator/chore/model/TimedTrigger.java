package com.alvator.chore.model;

/** A schedule repeating at a fixed interval; a null repeat count means forever. */
public class TimedTrigger extends TriggerType {
	private String m_Interval;
	private String m_IntervalUnits;
	private Integer m_RepeatCount;

	public String getInterval() {
		return m_Interval;
	}

	public void setInterval(String interval) {
		m_Interval = interval;
	}

	/** One of "days", "hours", "minutes", "seconds". */
	public String getIntervalUnits() {
		return m_IntervalUnits;
	}

	public void setIntervalUnits(String units) {
		m_IntervalUnits = units;
	}

	public Integer getRepeatCount() {
		return m_RepeatCount;
	}

	public void setRepeatCount(Integer count) {
		m_RepeatCount = count;
	}
}
