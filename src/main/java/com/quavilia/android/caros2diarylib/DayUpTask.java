/*
 * Each run raises the dialog's day by one, sets valueChanged, bumps holdFlagThree and requeues
 * itself 100 ms ahead.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class DayUpTask implements Runnable
{
	final DateSelectorDialog dialog;
	
	DayUpTask(DateSelectorDialog dg)
	{
		this.dialog = dg;
	}

 	public void run()
 	{
 		dialog.incrementDay(1);
 		dialog.valueChanged = true;
 		dialog.holdFlagThree++;
 		dialog.dayUpHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
 	}
}
