/*
 * Pairs a CalendarStore reference with two int bounds, minInstance and maxInstance.
 */
package com.quavilia.android.cache;

class InstanceCounter

{

	final CalendarStore scheduler;

	int maxInstance;
	int minInstance;

	InstanceCounter(CalendarStore myScheduler) {
		scheduler = myScheduler;
	}

}
