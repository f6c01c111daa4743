/*
 * Static helpers that turn year, month and week numbers into display text, mostly by passing them
 * to DateLabelFormatter.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

import com.quavilia.android.calendar.DateLabelFormatter;

public class DateTextFormat {
	public static String formatYearMonth(final Resources res, final int year, final int month) {
		// Only the language is compared, so every Korean region gets the year-then-month pattern.
		// Other locales get the month name, then year, month and year again: year 2030 with month
		// 3 gives "<name> 2030 (3-2030)".
		if (res.getConfiguration().locale.getLanguage().equals(Locale.KOREAN.getLanguage()))
			return String.format("%d년 %d월", year, month); 
		else
			return String.format("%s %d (%d-%d)", DateLabelFormatter.fullMonthName(res, month), year, month, year);
	}
	
	public static String formatPeriod(final Context context, final Resources res, final int today, final int week) {
		return DateLabelFormatter.formatWeekLabel(context, res, today, week, false);
	}
	
	public static String formatTitle(final Context context, final int today, final int week) {
		// Only the first element of the array returned by the formatter is used.
		return DateLabelFormatter.formatYearShortMonthHighlight(context, context.getResources(), today, week, false, false)[0];
	}
	
	/**
	 * Makes the same call as formatPeriod, except that the resources come from the context.
	 */
	public static String formatPeriodShort(final Context context, final int today, final int week) {
		return DateLabelFormatter.formatWeekLabel(context, context.getResources(), today, week, false);		
	}
}
