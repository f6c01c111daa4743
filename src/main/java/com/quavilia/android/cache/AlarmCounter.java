package com.quavilia.android.cache;

/**
 * Holds a min and max count with its owning CalendarStore.
 */
class AlarmCounter

{

	final CalendarStore scheduler;

	int minCount;
	int maxCount;

	AlarmCounter(CalendarStore myScheduler) {
		scheduler = myScheduler;
	}

}
