/*
 * Result of getCalendarAccess: three permission flags describing one event.
 */
package com.quavilia.android.caros2diarylib;

public class CalendarAccessInfo {
	public boolean hasFullAccess;
	public boolean canEditEvent;
	public boolean isNotOrganizer;
}
