/*
 * Each run lowers the day by one, marks the dialog changed, counts the tick and reposts itself 100
 * ms later until removed.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class DayDownRepeater implements Runnable
{
	final DateSelectorDialog2 dialog;
	
	DayDownRepeater(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

 	public void run()
 	{
 		dialog.decrementDay(1);
 		dialog.changed = true;
 		dialog.dayDownCount++;
 		dialog.dayDownHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
 	}
}
