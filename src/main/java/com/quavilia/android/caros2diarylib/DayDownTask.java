/*
 * Each run lowers the dialog's day by one, sets valueChanged, bumps holdFlagFour and reposts
 * itself for 100 ms later.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class DayDownTask implements Runnable
{
	final DateSelectorDialog dialog;
	
	DayDownTask(DateSelectorDialog dg)
	{
		this.dialog = dg;
	}

 	public void run()
 	{
 		dialog.decrementDay(1);
 		dialog.valueChanged = true;
 		dialog.holdFlagFour++;
 		dialog.dayDownHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
 	}
}
