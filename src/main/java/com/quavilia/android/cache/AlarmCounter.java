package com.quavilia.android.cache;

/**
 * Holds the year and month of a monthly occurrence with its owning CalendarStore.
 */
class AlarmCounter

{

	final CalendarStore scheduler;

	int year;
	int month;

	AlarmCounter(CalendarStore myScheduler) {
		scheduler = myScheduler;
	}

}
