package com.quavilia.android.caros2diary.alarm;

/**
 * One alert of an event instance: the alert row, the event it belongs to and what the alert list
 * shows of it.
 */
public class AlarmRecord {
	/** Row id of the alert (CalendarAlerts). */
	public long alarmId;
	/** Id of the task or provider event. */
	public long eventId;
	public String title;
	/** Calendar key, "nCA" for a local calendar or "nGG" for a device calendar. */
	public String calId;
	public long startTime;
	public long endTime;
	/** 1 all-day, 3 timed. */
	public int dateKind;
	public String rrule;
	public String location;
}
