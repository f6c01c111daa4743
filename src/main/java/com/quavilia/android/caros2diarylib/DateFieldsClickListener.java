/*
 * Sets the dialog's fields and their text views to today, choosing which fields by the dialog's
 * select mode, with the week rules taken from the store.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;

import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.cache.YearWeek;

import java.util.Calendar;

class DateFieldsClickListener implements android.view.View.OnClickListener {

	DateFieldsClickListener(DateSelectorDialog3 dateSelector) {
		this.dialog = dateSelector;
	}

	@Override
	public void onClick(View v) {
		Calendar cdr = Calendar.getInstance();

		// First day of week and minimal days in the first week come from the store, so the week
		// number computed below follows its settings.
		cdr.setFirstDayOfWeek(dialog.store.firstDayOfWeek);
		cdr.setMinimalDaysInFirstWeek(dialog.store.minimalDaysInFirstWeek);

		int currentYear = cdr.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to get 1 to 12.
		int currentMonth = cdr.get(Calendar.MONTH) + 1;
		int currentDay = cdr.get(Calendar.DAY_OF_MONTH);

		YearWeek value = new YearWeek();
		WeekCalendarUtils.fillYearWeekFromCalendar(cdr, value);
		int currentWeekYear = value.year;
		int currentWeek = value.week;

		// Modes other than 0, 1 and 2 leave the dialog unchanged.
		switch (dialog.selectMode) {
		case 0:
			dialog.year = currentYear;
			dialog.month = currentMonth;
			dialog.day = currentDay;
			dialog.yearText.setText(Integer.toString(dialog.year));
			dialog.monthText.setText(Integer.toString(dialog.month));
			dialog.dayText.setText(Integer.toString(dialog.day));
			break;

		case 1:
			dialog.year = currentYear;
			dialog.month = currentMonth;
			dialog.yearText.setText(Integer.toString(dialog.year));
			dialog.monthText.setText(Integer.toString(dialog.month));
			break;

		// In week mode the year and month fields hold the week-based year and week number from
		// WeekCalendarUtils rather than a calendar year and month.
		case 2:
			dialog.year = currentWeekYear;
			dialog.month = currentWeek;
			dialog.yearText.setText(Integer.toString(dialog.year));
			dialog.monthText.setText(Integer.toString(dialog.month));
			break;
		}
	}

	final DateSelectorDialog3 dialog;
}
