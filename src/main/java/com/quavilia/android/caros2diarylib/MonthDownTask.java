/*
 * Each run lowers the dialog's month by one, sets valueChanged, bumps holdFlagTwo and reposts
 * itself 100 ms later.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class MonthDownTask implements Runnable
{
	final DateSelectorDialog dialog;
	
	MonthDownTask(DateSelectorDialog dg)
	{
		this.dialog = dg;
	}

 	public void run()
 	{
 		dialog.decrementMonth(1);
 		dialog.valueChanged = true;
 		dialog.holdFlagTwo++;
 		dialog.monthDownHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
 	}
}
