/*
 * Drives the year minus button of DateSelectorDialog: touch down zeroes yearDownTicks and queues
 * yearDownTask for 100 ms later; release or cancel dequeues it.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class YearDownHoldListener implements View.OnTouchListener
{
	final DateSelectorDialog dialog;
	
	YearDownHoldListener(DateSelectorDialog dg)
	{
		this.dialog = dg;
	}

 	public boolean onTouch(View v, MotionEvent event) 
 	{
 		switch (event.getAction())
 		{
 		case MotionEvent.ACTION_DOWN:
 	 		dialog.yearDownTicks = 0;
 	 		dialog.yearDownHandler.removeCallbacks(dialog.yearDownTask);
 	 		dialog.yearDownHandler.postAtTime(dialog.yearDownTask, SystemClock.uptimeMillis() + 100);
 	 		break;
 		case MotionEvent.ACTION_UP:
 	 		dialog.yearDownHandler.removeCallbacks(dialog.yearDownTask);
 	 		// No tick ran, so the press was a tap: step the year down once and set valueChanged; a
 	 		// longer hold has already stepped.
 	 		if (dialog.yearDownTicks == 0)
 	 		{
 	 			dialog.decrementYear(1);
 	 			dialog.valueChanged = true;
 	 		}
 	 		break;
 		case MotionEvent.ACTION_CANCEL:
 	 		dialog.yearDownHandler.removeCallbacks(dialog.yearDownTask);
 	 		break;
 		default:
 			break;
 		}
 		
 		return false;
 	}

}
