/*
 * Drives the year plus button: touch down zeroes yearUpCount, clears any queued run and posts the
 * repeater for 100 ms later; release or cancel removes it.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class YearUpTouchListener implements View.OnTouchListener
{
	final DateSelectorDialog2 dialog;
	
	YearUpTouchListener(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

 	public boolean onTouch(View v, MotionEvent event) 
 	{
 		switch (event.getAction())
 		{
 		case MotionEvent.ACTION_DOWN:
 	 		dialog.yearUpCount = 0;
 	 		dialog.yearUpHandler.removeCallbacks(dialog.yearUpRunnable);
 	 		dialog.yearUpHandler.postAtTime(dialog.yearUpRunnable, SystemClock.uptimeMillis() + 100);
 	 		break;
 		case MotionEvent.ACTION_UP:
 	 		dialog.yearUpHandler.removeCallbacks(dialog.yearUpRunnable);
 	 		// A release before the first repeat fired counts as a tap and steps once; a 150 ms
 	 		// hold already stepped once, so nothing is added.
 	 		if (dialog.yearUpCount == 0)
 	 		{
 	 			dialog.incrementYear(1);
 	 			dialog.changed = true;
 	 		}
 	 		break;
 		case MotionEvent.ACTION_CANCEL:
 	 		dialog.yearUpHandler.removeCallbacks(dialog.yearUpRunnable);
 	 		break;
 		default:
 			break;
 		}
 		
 		return false;
 	}

}
