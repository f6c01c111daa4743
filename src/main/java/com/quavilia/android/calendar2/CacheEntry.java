package com.quavilia.android.calendar2;

class CacheEntry {
	public CacheEntry(TimeStringParser resources, String label, int index) {
		this.resources = resources;
		this.label = label;
		this.index = index;
	}
	/**
	 * Fixed at construction; label and index stay writable after the entry is built.
	 */
	final TimeStringParser resources;
	String label;
	int index;
}
