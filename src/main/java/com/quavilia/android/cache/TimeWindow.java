package com.quavilia.android.cache;

/**
 * One instance of a task (its id, begin and end) or, for an exception row, the original task
 * it replaces, with their CalendarStore.
 */
class TimeWindow

{

	final CalendarStore scheduler;

	long taskId;
	long begin;
	long end;
	long originalTaskId;

	TimeWindow(CalendarStore myScheduler) {
		scheduler = myScheduler;
	}

}
