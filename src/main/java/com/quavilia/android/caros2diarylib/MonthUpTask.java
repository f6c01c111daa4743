/*
 * Each run raises the dialog's month by one, sets valueChanged, bumps holdFlagOne and requeues
 * itself 100 ms ahead.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class MonthUpTask implements Runnable
{
	final DateSelectorDialog dialog;
	
	MonthUpTask(DateSelectorDialog dg)
	{
		this.dialog = dg;
	}

 	public void run()
 	{
 		dialog.incrementMonth(1);
 		dialog.valueChanged = true;
 		dialog.holdFlagOne++;
 		dialog.monthUpHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
 	}
}
