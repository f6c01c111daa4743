/*
 * Orders event list items for display. Items whose isMdCalendar holds come first, then those whose
 * isCaCalendar holds, each group sorted by title. The rest go by ascending dateKind. Then two
 * items with dateKind 3 go by start time, and any others put not-done before done and alarm-on
 * before alarm-off, with title as the last tie-breaker.
 */
package com.quavilia.android.calendar;

import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.EventRecord;

import java.util.Comparator;

final class EventPriorityComparator implements Comparator {
	@Override
	public int compare(Object eventListItem, Object eventListItem1) {
		// Both arguments must be EventListItem, or the cast throws ClassCastException.
		return compareByPriority((EventListItem)eventListItem, (EventListItem)eventListItem1);
	}

	public int compareByPriority( EventListItem first, EventListItem second) {
		int i;
		try {
			if (first.isMdCalendar() &&  !second.isMdCalendar()) i = -1;
			else if (!first.isMdCalendar() &&  second.isMdCalendar()) i = 1;
			else if (first.isMdCalendar() && second.isMdCalendar()) i = EventRecord.compareTitles(first.title, second.title);
			else if (first.isCaCalendar() &&  !second.isCaCalendar()) i = -1;
			else if (!first.isCaCalendar() &&  second.isCaCalendar()) i = 1;
			else if (first.isCaCalendar() && second.isCaCalendar()) i = EventRecord.compareTitles(first.title, second.title);
			else if (first.dateKind < second.dateKind) i = -1;
			else if (first.dateKind > second.dateKind) i = 1;
			else if (first.dateKind != second.dateKind || first.dateKind == 3) 
			{
				// Reached only when both items have dateKind 3: an earlier first start gives -1,
				// and equal starts fall through to the title comparison.
				if (first.startTime <= second.startTime) 
				{
					i=first.startTime >= second.startTime?EventRecord.compareTitles(first.title, second.title):-1;
				} else 
				{
					i = 1;
				}
			}
			else if (!first.done && second.done) 
			{
				i = -1;
			} else if (first.done && !second.done) 
			{
				i = 1;
			}
			else if (first.alarmOn && !second.alarmOn) 
			{
				i = -1;
			} else if (!first.alarmOn && second.alarmOn) 
			{
				i = 1;
			}
			else i = EventRecord.compareTitles(first.title, second.title);
		} catch ( Exception e) {
			throw e;
		}
		return i;
	}
}
