/*
 * Drives the year minus button: touch down resets yearDownCount and posts the repeater 100 ms out
 * after removing any pending copy; cancel only removes it.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class YearDownTouchListener implements View.OnTouchListener
{
	final DateSelectorDialog2 dialog;
	
	YearDownTouchListener(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

 	public boolean onTouch(View v, MotionEvent event) 
 	{
 		switch (event.getAction())
 		{
 		case MotionEvent.ACTION_DOWN:
 	 		dialog.yearDownCount = 0;
 	 		dialog.yearDownHandler.removeCallbacks(dialog.yearDownRunnable);
 	 		dialog.yearDownHandler.postAtTime(dialog.yearDownRunnable, SystemClock.uptimeMillis() + 100);
 	 		break;
 		case MotionEvent.ACTION_UP:
 	 		dialog.yearDownHandler.removeCallbacks(dialog.yearDownRunnable);
 	 		// Release before the first repeat means a tap, so one decrement is applied here;
 	 		// otherwise the repeater already did the stepping.
 	 		if (dialog.yearDownCount == 0)
 	 		{
 	 			dialog.decrementYear(1);
 	 			dialog.changed = true;
 	 		}
 	 		break;
 		case MotionEvent.ACTION_CANCEL:
 	 		dialog.yearDownHandler.removeCallbacks(dialog.yearDownRunnable);
 	 		break;
 		default:
 			break;
 		}
 		
 		return false;
 	}

}
