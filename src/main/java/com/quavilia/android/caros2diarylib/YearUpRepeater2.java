/*
 * Each run raises the year by one (clamped at 3000), marks changed, counts the tick and reposts
 * after 100 ms.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class YearUpRepeater2 implements Runnable
{
	final DateSelectorDialog2 dialog;
	
	YearUpRepeater2(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

 	public void run()
 	{
 		dialog.incrementYear(1);
 		dialog.changed = true;
 		dialog.yearUpCount++;
 		dialog.yearUpHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
 	}
}
