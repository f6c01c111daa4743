package com.quavilia.android.cache;

/**
 * Holds alarm, start, end and notify times with their CalendarStore.
 */
class TimeWindow

{

	final CalendarStore scheduler;

	long alarmTime;
	long startTime;
	long endTime;
	long notifyTime;

	TimeWindow(CalendarStore myScheduler) {
		scheduler = myScheduler;
	}

}
