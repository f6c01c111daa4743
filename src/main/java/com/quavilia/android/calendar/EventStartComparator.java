/*
 * Sorts event list items chronologically.
 */
package com.quavilia.android.calendar;

import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.EventRecord;

import java.util.Comparator;

/**
 * Earlier start comes first, and equal starts are ordered by title; a null title sorts first.
 */
final class EventStartComparator implements Comparator {
	@Override
	public int compare(Object eventListItem, Object eventListItem1) {
		// Both arguments must be EventListItem, or the cast throws ClassCastException.
		return compareByStartThenTitle((EventListItem)eventListItem, (EventListItem)eventListItem1);
	}

	public int compareByStartThenTitle(EventListItem eventlistitem, EventListItem eventlistitem1) {
		int result = 0;

		try {
			// Explicit < and > tests, rather than subtraction, keep the result to -1, 1, or the
			// title comparison when starts are equal.
			result =  eventlistitem.startTime > eventlistitem1.startTime ? 1 : 
				eventlistitem.startTime < eventlistitem1.startTime ? -1: EventRecord.compareTitles(eventlistitem.title, eventlistitem1.title) ;
		} catch ( Exception e) {
			e.getMessage();
			throw e;
		}
		
		return result;
	}
}
