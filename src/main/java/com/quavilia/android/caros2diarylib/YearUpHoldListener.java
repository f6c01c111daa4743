/*
 * Drives the year plus button of DateSelectorDialog: touch down zeroes yearUpTicks and posts
 * yearUpTask for 100 ms later; release or cancel removes it.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class YearUpHoldListener implements View.OnTouchListener
{
	final DateSelectorDialog dialog;
	
	YearUpHoldListener(DateSelectorDialog dg)
	{
		this.dialog = dg;
	}

 	public boolean onTouch(View v, MotionEvent event) 
 	{
 		switch (event.getAction())
 		{
 		case MotionEvent.ACTION_DOWN:
 	 		dialog.yearUpTicks = 0;
 	 		dialog.yearUpHandler.removeCallbacks(dialog.yearUpTask);
 	 		dialog.yearUpHandler.postAtTime(dialog.yearUpTask, SystemClock.uptimeMillis() + 100);
 	 		break;
 		case MotionEvent.ACTION_UP:
 	 		dialog.yearUpHandler.removeCallbacks(dialog.yearUpTask);
 	 		// Zero ticks means the finger lifted before the first repeat, so the year goes up once
 	 		// and valueChanged is set.
 	 		if (dialog.yearUpTicks == 0)
 	 		{
 	 			dialog.incrementYear(1);
 	 			dialog.valueChanged = true;
 	 		}
 	 		break;
 		case MotionEvent.ACTION_CANCEL:
 	 		dialog.yearUpHandler.removeCallbacks(dialog.yearUpTask);
 	 		break;
 		default:
 			break;
 		}
 		
 		return false;
 	}
}
