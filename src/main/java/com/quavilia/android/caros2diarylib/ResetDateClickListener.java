/*
 * Resets the dialog's pickers to the current date on click, choosing fields by viewType: 0 fills
 * year, month and day, 1 year and month, 2 week-based year and week; other values change nothing.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;

import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.cache.YearWeek;

import java.util.Calendar;

class ResetDateClickListener implements View.OnClickListener
{
	final DateSelectorDialog dialog;
	
	ResetDateClickListener(DateSelectorDialog dg)
	{
		this.dialog = dg;
	}

	public void onClick(View v)
    {
		Calendar cal = Calendar.getInstance();
		
		// Applies the dialog helper's week settings first, so the week filled below follows them.
		cal.setFirstDayOfWeek(dialog.helper.firstDayOfWeek);
		cal.setMinimalDaysInFirstWeek(dialog.helper.minimalDaysInFirstWeek);
		
		int thisYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March reads 2 and is stored as 3.
		int thisMonth = cal.get(Calendar.MONTH) + 1;
		int thisDay = cal.get(Calendar.DAY_OF_MONTH);
	
		YearWeek yearWeek = new YearWeek();
		WeekCalendarUtils.fillYearWeekFromCalendar(cal, yearWeek);
		
		int thisYearOfWeek = yearWeek.year;
		int thisWeek = yearWeek.week;
	
		switch (dialog.viewType)
		{
			case 0:
				dialog.year = thisYear;
	    		dialog.month= thisMonth;
	    		dialog.day = thisDay;
	    		
	    		dialog.leftText.setText(Integer.toString(dialog.year));
	    		dialog.middleText.setText(Integer.toString(dialog.month));
	    		dialog.rightText.setText(Integer.toString(dialog.day));
	            break;
			case 1:
				dialog.year = thisYear;
	    		dialog.month = thisMonth;
	    		
	    		dialog.leftText.setText(Integer.toString(dialog.year));
	    		dialog.middleText.setText(Integer.toString(dialog.month));
	    		break;
			case 2:
				// Takes the year from yearWeek rather than thisYear so it pairs with the week
				// number filled from the same calendar.
				dialog.year = thisYearOfWeek;
	    		dialog.month = thisWeek;
	    		
	    		dialog.leftText.setText(Integer.toString(dialog.year));
	    		dialog.middleText.setText(Integer.toString(dialog.month));
	    		break;
	    	default:
	    		break;
		} 
    }
}
