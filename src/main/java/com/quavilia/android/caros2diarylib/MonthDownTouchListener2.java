/*
 * Drives the month minus button, which steps the week number in week mode. Touch down zeroes
 * monthDownCount, removes any queued run so two copies cannot stack, and posts the repeater for
 * 100 ms later.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class MonthDownTouchListener2 implements View.OnTouchListener
{
	final DateSelectorDialog2 dialog;
	
	MonthDownTouchListener2(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

 	public boolean onTouch(View v, MotionEvent event) 
 	{
 		switch (event.getAction())
 		{
 		case MotionEvent.ACTION_DOWN:
 	 		dialog.monthDownCount = 0;
 	 		dialog.monthDownHandler.removeCallbacks(dialog.monthDownRunnable);
 	 		dialog.monthDownHandler.postAtTime(dialog.monthDownRunnable, SystemClock.uptimeMillis() + 100);
 	 		break;
 		case MotionEvent.ACTION_UP:
 	 		dialog.monthDownHandler.removeCallbacks(dialog.monthDownRunnable);
 	 		// No repeat ran before release, so the tap is applied as one decrement here; a 250 ms
 	 		// hold already stepped twice.
 	 		if (dialog.monthDownCount == 0)
 	 		{
 	 			dialog.decrementMonth(1);
 	 			dialog.changed = true;
 	 		}
 	 		break;
 		case MotionEvent.ACTION_CANCEL:
 	 		dialog.monthDownHandler.removeCallbacks(dialog.monthDownRunnable);
 	 		break;
 		default:
 			break;
 		}
 		
 		return false;
 	}

}
