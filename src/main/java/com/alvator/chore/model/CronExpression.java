package com.alvator.chore.model;

/** A cron expression of a calendar, with a remark (not the parser com.alvator.chore.util.CronExpression). */
public class CronExpression {
	private String m_Value = "";
	private String m_Remark = "";

	public String getValue() {
		return m_Value;
	}

	public void setValue(String value) {
		m_Value = value;
	}

	public String getRemark() {
		return m_Remark;
	}

	public void setRemark(String remark) {
		m_Remark = remark;
	}
}
