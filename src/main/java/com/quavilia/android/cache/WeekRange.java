/*
 * Out-parameter for fillWeekRange: a month's first and last week numbers.
 */
package com.quavilia.android.cache;

public class WeekRange {
	public int firstWeek;
	public int lastWeek;
}
