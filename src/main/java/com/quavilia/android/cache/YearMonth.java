/*
 * Out-parameter for fillMonthOfWeek: a year and a 1-based month.
 */
package com.quavilia.android.cache;

public class YearMonth {
	public int year;
	public int month;
}
