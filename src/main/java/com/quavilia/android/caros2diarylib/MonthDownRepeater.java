/*
 * Each run lowers the month, or the week in week mode, by one, marks changed, counts the tick and
 * reposts after 100 ms.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class MonthDownRepeater implements Runnable
{
	final DateSelectorDialog2 dialog;
	
	MonthDownRepeater(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

 	public void run()
 	{
 		dialog.decrementMonth(1);
 		dialog.changed = true;
 		dialog.monthDownCount++;
 		dialog.monthDownHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
 	}
}
