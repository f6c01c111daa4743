package com.quavilia.android.calendar;

import com.quavilia.android.plannerbasedef.EventListItem;

import java.util.Comparator;

/**
 * Earlier start comes first, and equal starts are ordered by title. Any exception, such as a null
 * title, makes the pair compare as equal.
 */
final class EventStartComparator implements Comparator {
	@Override
	public int compare(Object eventListItem, Object eventListItem1) {
		return compareByStartThenTitle((EventListItem)eventListItem, (EventListItem)eventListItem1);
	}

	public int compareByStartThenTitle(EventListItem eventlistitem, EventListItem eventlistitem1) {
		int result = 0;

		try {
			result =  eventlistitem.startTime > eventlistitem1.startTime ? 1 : 
				eventlistitem.startTime < eventlistitem1.startTime ? -1: eventlistitem.title.compareTo(eventlistitem1.title) ;
		} catch ( Exception e) {
			e.getMessage();
			result = 0;
		}
		
		return result;
	}
}
