/*
 * Drives the month plus button, which steps the week number in week mode. Touch down resets
 * monthUpCount and schedules the repeater for 100 ms later; release or cancel removes it.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class MonthUpTouchListener2 implements View.OnTouchListener
{
	final DateSelectorDialog2 dialog;
	
	MonthUpTouchListener2(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

 	public boolean onTouch(View v, MotionEvent event) 
 	{
 		switch (event.getAction())
 		{
 		case MotionEvent.ACTION_DOWN:
 	 		dialog.monthUpCount = 0;
 	 		dialog.monthUpHandler.removeCallbacks(dialog.monthUpRunnable);
 	 		dialog.monthUpHandler.postAtTime(dialog.monthUpRunnable, SystemClock.uptimeMillis() + 100);
 	 		break;
 		case MotionEvent.ACTION_UP:
 	 		dialog.monthUpHandler.removeCallbacks(dialog.monthUpRunnable);
 	 		// A zero count means the release came before the first repeat at 100 ms, so one step
 	 		// is taken for the tap.
 	 		if (dialog.monthUpCount == 0)
 	 		{
 	 			dialog.incrementMonth(1);
 	 			dialog.changed = true;
 	 		}
 	 		break;
 		case MotionEvent.ACTION_CANCEL:
 	 		dialog.monthUpHandler.removeCallbacks(dialog.monthUpRunnable);
 	 		break;
 		default:
 			break;
 		}
 		
 		return false;
 	}

}
