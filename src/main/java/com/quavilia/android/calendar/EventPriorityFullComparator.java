/*
 * Applies the same ordering as EventPriorityComparator to EventRecord objects, with one extra
 * step. After the dateKind checks, and only when dateKind is not 3, hidden records sort before
 * visible ones; this comes ahead of the done and alarm checks. Title stays the final tie-breaker,
 * and exceptions propagate unchanged.
 */
package com.quavilia.android.calendar;

import com.quavilia.android.plannerbasedef.EventRecord;

import java.util.Comparator;

final class EventPriorityFullComparator implements Comparator {
	@Override
	public int compare(Object eventListItem, Object eventListItem1) {
		// Both arguments must be EventRecord, or the cast throws ClassCastException.
		return compareByPriorityFull((EventRecord)eventListItem, (EventRecord)eventListItem1);
	}

	public int compareByPriorityFull( EventRecord first, EventRecord second) {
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
				// For two records with dateKind 3 an earlier start wins, and equal starts are
				// ordered by title.
				if (first.startTime <= second.startTime) 
				{
					i=first.startTime >= second.startTime?EventRecord.compareTitles(first.title, second.title):-1;
				} else 
				{
					i = 1;
				}
			}
			else if (first.hidden && !second.hidden) 
			{
				i = -1;
			} else if (!first.hidden && second.hidden) 
			{
				i = 1;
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
			e.getMessage();
			throw e;
		}
		return i;
	}
}
