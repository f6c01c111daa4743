/*
 * Each run lowers the year by one (clamped at 1), marks changed, counts the tick and reposts after
 * 100 ms.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class YearDownRepeater2 implements Runnable
{
	final DateSelectorDialog2 dialog;
	
	YearDownRepeater2(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

 	public void run()
 	{
 		dialog.decrementYear(1);
 		dialog.changed = true;
 		dialog.yearDownCount++;
 		dialog.yearDownHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
 	}
}
