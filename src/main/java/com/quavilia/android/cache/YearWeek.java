/*
 * Out-parameter pairing a week-based year with its WEEK_OF_YEAR number.
 */
package com.quavilia.android.cache;

public class YearWeek {
	public int year;
	public int week;
}
