/*
 * When a DateSelectorDialog is dismissed without being cancelled, this clamps the chosen week to
 * the year's range and passes the year and week to the owner's navigator; a cancelled dialog
 * changes nothing.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.caros2diarylib.DateSelectorDialog;

/**
 * Applies the year and week picked in the date selector dialog
 */
class DialogDismissListener2 implements DialogInterface.OnDismissListener {
	final WeekFragment owner;

	DialogDismissListener2(WeekFragment owner0) {
		owner = owner0;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		DateSelectorDialog dlg = (DateSelectorDialog) dialog;

		if (!dlg.cancelled) {

			int newYear = dlg.year;
			// The dialog's month field is read as the week number.
			int newWeek = dlg.month;
			// Clamps into 1..getWeekCount(newYear): week 0 becomes 1, and week 54 in a 52-week
			// year becomes 52.
			if (newWeek <= 0)
				newWeek = 1;
			int nWeeks = WeekCalendarUtils.getWeekCount(newYear);
			if (newWeek > nWeeks)
				newWeek = nWeeks;

			owner.navigator.onRangeChanged(newYear, newWeek);
		}
	}
}
