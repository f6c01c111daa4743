/*
 * Each run raises the month, or the week in week mode, by one, marks changed, counts the tick and
 * reposts after 100 ms.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class MonthUpRepeater implements Runnable
{
	final DateSelectorDialog2 dialog;
	
	MonthUpRepeater(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

 	public void run()
 	{
 		dialog.incrementMonth(1);
 		dialog.changed = true;
 		dialog.monthUpCount++;
 		dialog.monthUpHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
 	}
}
