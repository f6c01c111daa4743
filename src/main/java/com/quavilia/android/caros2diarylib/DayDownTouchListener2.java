/*
 * Drives the day minus button: touch down zeroes dayDownCount, drops any queued run and schedules
 * the repeater after 100 ms; release or cancel removes it.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class DayDownTouchListener2 implements View.OnTouchListener
{
	final DateSelectorDialog2 dialog;
	
	DayDownTouchListener2(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

 	public boolean onTouch(View v, MotionEvent event) 
 	{
 		switch (event.getAction())
 		{
 		case MotionEvent.ACTION_DOWN:
 	 		dialog.dayDownCount = 0;
 	 		dialog.dayDownHandler.removeCallbacks(dialog.dayDownRunnable);
 	 		dialog.dayDownHandler.postAtTime(dialog.dayDownRunnable, SystemClock.uptimeMillis() + 100);
 	 		break;
 		case MotionEvent.ACTION_UP:
 	 		dialog.dayDownHandler.removeCallbacks(dialog.dayDownRunnable);
 	 		// Released before the first repeat ran, so a tap still steps once. A 350 ms hold runs
 	 		// at 100, 200 and 300 ms, with no extra step on release.
 	 		if (dialog.dayDownCount == 0)
 	 		{
 	 			dialog.decrementDay(1);
 	 			dialog.changed = true;
 	 		}
 	 		break;
 		case MotionEvent.ACTION_CANCEL:
 	 		dialog.dayDownHandler.removeCallbacks(dialog.dayDownRunnable);
 	 		break;
 		default:
 			break;
 		}
 		
 		return false;
 	}

}
