/*
 * Stores one excluded date as text, with a yearly flag and a remark.
 */
package com.alvator.chore.model;

/** A specific date ("yyyy-MM-dd") of a calendar, possibly repeated every year. */
public class DateString {
	private String m_Value = "";
	private boolean m_RepeatedYearly;
	private String m_Remark = "";

	public String getValue() {
		return m_Value;
	}

	public void setValue(String value) {
		m_Value = value;
	}

	public boolean isRepeatedYearly() {
		return m_RepeatedYearly;
	}

	/**
	 * Takes a Boolean so that null becomes false rather than failing on unboxing.
	 */
	public void setRepeatedYearly(Boolean repeated) {
		m_RepeatedYearly = Boolean.TRUE.equals(repeated);
	}

	public String getRemark() {
		return m_Remark;
	}

	public void setRemark(String remark) {
		m_Remark = remark;
	}
}
