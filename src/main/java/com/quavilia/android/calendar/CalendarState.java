package com.quavilia.android.calendar;

/**
 * Today's date as PlannerDataManager.getCurrentDate fills it: year, month (1-12) and day, and the
 * week-based year and week under the manager's first-day-of-week settings.
 */
public class CalendarState {
	final PlannerDataManager dataManager;

	public int year;
	public int month;
	public int day;
	public int dataYear;
	public int dataWeek;

	public CalendarState(PlannerDataManager pdatamanager) {
		dataManager = pdatamanager;
	}
}
