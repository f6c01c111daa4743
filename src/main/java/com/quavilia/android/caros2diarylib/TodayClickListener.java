/*
 * Sets the dialog to today for the this-period button: the date type gets year, month and day, the
 * month type year and month, and the week type the week's year and week number. Start and end date
 * types fall to default and change nothing. Fields and inputs are updated together, and changed is
 * left as it is.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;

import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.cache.YearWeek;

import java.util.Calendar;

class TodayClickListener implements View.OnClickListener
{
	final DateSelectorDialog2 dialog;
	
	TodayClickListener(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

	public void onClick(View v)
    {
		Calendar cal = Calendar.getInstance();
		
		// Applies the planner's first day of week and minimal first-week days before any field is
		// read, so the week computed from cal uses them.
		cal.setFirstDayOfWeek(dialog.store.firstDayOfWeek);
		cal.setMinimalDaysInFirstWeek(dialog.store.minimalDaysInFirstWeek);
		
		int thisYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the + 1: January reads 0 and is shown as 1.
		int thisMonth = cal.get(Calendar.MONTH) + 1;
		int thisDay = cal.get(Calendar.DAY_OF_MONTH);
	
		YearWeek yearWeek = new YearWeek();
		WeekCalendarUtils.fillYearWeekFromCalendar(cal, yearWeek);
		
		int thisYearOfWeek = yearWeek.year;
		int thisWeek = yearWeek.week;
	
		switch (dialog.dialogType)
		{
			case DateSelectorDialog2.DIALOG_TYPE_DATE:
				dialog.year = thisYear;
	    		dialog.month= thisMonth;
	    		dialog.day = thisDay;
	    		
	    		dialog.yearInput.setText(Integer.toString(dialog.year));
	    		dialog.monthInput.setText(Integer.toString(dialog.month));
	    		dialog.dayInput.setText(Integer.toString(dialog.day));
	            break;
			case DateSelectorDialog2.DIALOG_TYPE_MONTH:
				dialog.year = thisYear;
	    		dialog.month = thisMonth;
	    		
	    		dialog.yearInput.setText(Integer.toString(dialog.year));
	    		dialog.monthInput.setText(Integer.toString(dialog.month));
	    		break;
			case DateSelectorDialog2.DIALOG_TYPE_WEEK:
				dialog.year = thisYearOfWeek;
	    		dialog.month = thisWeek;
	    		
	    		dialog.yearInput.setText(Integer.toString(dialog.year));
	    		dialog.monthInput.setText(Integer.toString(dialog.month));
	    		break;
	    	default:
	    		break;
		} 
    }
}
