/*
 * Pairs a recurrence rule, fixed once constructed, with a label and an index that callers may
 * reassign later.
 */
package com.quavilia.android.calendar2;

import com.quavilia.android.recurrence.RecurrenceRule;

class CacheEntry {
	public CacheEntry(RecurrenceRule resources, String label, int index) {
		this.resources = resources;
		this.label = label;
		this.index = index;
	}
	final RecurrenceRule resources;
	String label;
	int index;
}
