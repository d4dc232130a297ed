/*
 * Holds one trigger in memory as plain mutable state: the job path, a disabled flag, parameters,
 * one schedule, calendar references and security settings, plus the file it belongs to and a dirty
 * flag. TriggerLoader fills it when reading, and after writing it points the trigger at the
 * written file and clears the flag. No setter here marks the trigger dirty, so callers set the
 * flag themselves.
 */
package com.alvator.chore.model;

import com.alvator.arch.IDirtyState;
import com.alvator.v2.repository.FileObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A trigger (.trigger file): which job runs with which parameters, on which schedule and calendars.
 */
public class Trigger implements IParameterHolder, IDirtyState {
	private FileObject m_FileObject;
	private boolean m_Disabled;
	private String m_JobName = "";
	/**
	 * The lists are handed out and taken in by reference, so callers and the loaders edit them in
	 * place; JobLoader.writeParameters reads this list through getParameterList.
	 */
	private List<Parameter> m_Parameters = new ArrayList<Parameter>();
	/**
	 * Stays null when a file has neither a cron nor a timed element, and TriggerLoader then writes
	 * no schedule.
	 */
	private TriggerType m_TriggerType;
	private List<CalendarRef> m_Calendars = new ArrayList<CalendarRef>();
	/**
	 * Starts as a default Security, so a trigger read from a file without a security element still
	 * writes one on save.
	 */
	private Security m_Security = new Security();
	private boolean m_Dirty;

	public FileObject getFileObject() {
		return m_FileObject;
	}

	public void setFileObject(FileObject fo) {
		m_FileObject = fo;
	}

	public boolean isDisabled() {
		return m_Disabled;
	}

	public void setDisabled(boolean disabled) {
		m_Disabled = disabled;
	}

	public String getJobName() {
		return m_JobName;
	}

	public void setJobName(String name) {
		m_JobName = name;
	}

	public List<Parameter> getParameterList() {
		return m_Parameters;
	}

	public void setParameterList(List<Parameter> list) {
		m_Parameters = list;
	}

	public TriggerType getTriggerType() {
		return m_TriggerType;
	}

	public void setTriggerType(TriggerType type) {
		m_TriggerType = type;
	}

	public List<CalendarRef> getCalendarList() {
		return m_Calendars;
	}

	public void setCalendarList(List<CalendarRef> list) {
		m_Calendars = list;
	}

	/**
	 * Replaces the list instead of clearing it, so a list fetched earlier from getCalendarList
	 * keeps its entries but no longer belongs to this trigger.
	 */
	public void removeAllCalendars() {
		m_Calendars = new ArrayList<CalendarRef>();
	}

	public Security getSecurity() {
		return m_Security;
	}

	public void setSecurity(Security security) {
		m_Security = security;
	}

	public boolean isDirty() {
		return m_Dirty;
	}

	public void setDirty(boolean dirty) {
		m_Dirty = dirty;
	}
}
