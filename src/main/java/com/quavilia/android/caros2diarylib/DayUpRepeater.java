/*
 * Each run raises the day by one, flags the dialog changed, counts the tick in dayUpCount and
 * reposts itself after 100 ms.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class DayUpRepeater implements Runnable
{
	final DateSelectorDialog2 dialog;
	
	DayUpRepeater(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

 	public void run()
 	{
 		dialog.incrementDay(1);
 		dialog.changed = true;
 		dialog.dayUpCount++;
 		dialog.dayUpHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
 	}
}
