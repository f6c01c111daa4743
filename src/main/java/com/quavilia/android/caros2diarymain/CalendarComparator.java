/*
 * Orders CalendarConfig objects by account, then by display name, both with String.compareTo;
 * other types throw ClassCastException and a null account or name throws NullPointerException.
 */
package com.quavilia.android.caros2diarymain;

import com.quavilia.android.plannerbasedef.CalendarConfig;

import java.util.Comparator;

final class CalendarComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		CalendarConfig cal1 = (CalendarConfig)o1;
		CalendarConfig cal2 = (CalendarConfig)o2;
		return compareCalendars(cal1, cal2);
	}
	public int compareCalendars(CalendarConfig cal1, CalendarConfig cal2) {
		int cmp = cal1.account.compareTo(cal2.account);
		if (cmp == 0) {
			cmp = cal1.displayName.compareTo(cal2.displayName);
		}
		return cmp;
	}
}
