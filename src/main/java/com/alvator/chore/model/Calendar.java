/*
 * Holds a calendar's name, its repository file and five lists of exclusions, each with the same
 * count, get, set and remove-all members. Lists pass by reference in both directions: the getters
 * return the live list, and the setters keep the caller's list itself.
 */
package com.alvator.chore.model;

import com.alvator.v2.repository.FileObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A scheduler calendar (.cal file): the times excluded by daily intervals, week days, month days,
 * specific dates and cron expressions.
 */
public class Calendar {
	/**
	 * The .cal file this calendar is bound to; it is null until setFileObject is called.
	 */
	private FileObject m_FileObject;
	private String m_Name = "";
	private List<DailyInterval> m_Daily = new ArrayList<DailyInterval>();
	private List<DayOfWeek> m_Weekly = new ArrayList<DayOfWeek>();
	private List<DayOfMonth> m_Monthly = new ArrayList<DayOfMonth>();
	private List<DateString> m_Dates = new ArrayList<DateString>();
	private List<CronExpression> m_Crons = new ArrayList<CronExpression>();

	public FileObject getFileObject() {
		return m_FileObject;
	}

	public void setFileObject(FileObject fo) {
		m_FileObject = fo;
	}

	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
	}

	public int getDailyCalendarCount() {
		return m_Daily.size();
	}

	public List<DailyInterval> getDailyCalendarList() {
		return m_Daily;
	}

	/**
	 * Keeps the given list, not a copy, so later changes by the caller show here; a null list
	 * makes the count method throw.
	 */
	public void setDailyCalendarList(List<DailyInterval> list) {
		m_Daily = list;
	}

	/**
	 * Swaps in a fresh list rather than clearing the old one, so a list obtained earlier from
	 * getDailyCalendarList keeps its entries; the same holds for the other remove-all methods.
	 */
	public void removeAllDailyCalendars() {
		m_Daily = new ArrayList<DailyInterval>();
	}

	public int getWeeklyCalendarCount() {
		return m_Weekly.size();
	}

	public List<DayOfWeek> getWeeklyCalendarList() {
		return m_Weekly;
	}

	public void setWeeklyCalendarList(List<DayOfWeek> list) {
		m_Weekly = list;
	}

	public void removeAllWeeklyCalendars() {
		m_Weekly = new ArrayList<DayOfWeek>();
	}

	public int getMonthlyCalendarCount() {
		return m_Monthly.size();
	}

	public List<DayOfMonth> getMonthlyCalendarList() {
		return m_Monthly;
	}

	public void setMonthlyCalendarList(List<DayOfMonth> list) {
		m_Monthly = list;
	}

	public void removeAllMonthlyCalendars() {
		m_Monthly = new ArrayList<DayOfMonth>();
	}

	public int getSpecificDatesCount() {
		return m_Dates.size();
	}

	public List<DateString> getSpecificDatesList() {
		return m_Dates;
	}

	public void setSpecificDatesList(List<DateString> list) {
		m_Dates = list;
	}

	public void removeAllSpecificDatess() {
		m_Dates = new ArrayList<DateString>();
	}

	public int getCronExpressionsCount() {
		return m_Crons.size();
	}

	public List<CronExpression> getCronExpressionsList() {
		return m_Crons;
	}

	public void setCronExpressionsList(List<CronExpression> list) {
		m_Crons = list;
	}

	public void removeAllCronExpressionss() {
		m_Crons = new ArrayList<CronExpression>();
	}
}
