package com.quavilia.android.caros2diarymain;

import java.util.TimeZone;

/**
 * One row of TimezoneAdapter: a zone id and its label, shown as "(GMT+hh:mm) label" with the
 * zone's current offset.
 */
class ContentsListItem {
	final String timezoneId;
	final String label;

	ContentsListItem(String timezoneId, String label) {
		this.timezoneId = timezoneId;
		this.label = label;
	}

	@Override
	public String toString() {
		int offsetMinutes = TimeZone.getTimeZone(timezoneId).getOffset(System.currentTimeMillis()) / 60000;
		char sign = offsetMinutes < 0 ? '-' : '+';
		offsetMinutes = Math.abs(offsetMinutes);
		return String.format("(GMT%c%02d:%02d) %s", sign, offsetMinutes / 60, offsetMinutes % 60, label);
	}
}
