/*
 * Drives the day plus button: touch down resets dayUpCount and queues the repeater 100 ms out;
 * release or cancel removes it from the handler.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class DayUpTouchListener2 implements View.OnTouchListener
{
	final DateSelectorDialog2 dialog;
	
	DayUpTouchListener2(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

 	public boolean onTouch(View v, MotionEvent event) 
 	{
 		switch (event.getAction())
 		{
 		case MotionEvent.ACTION_DOWN:
 	 		dialog.dayUpCount = 0;
 	 		dialog.dayUpHandler.removeCallbacks(dialog.dayUpRunnable);
 	 		dialog.dayUpHandler.postAtTime(dialog.dayUpRunnable, SystemClock.uptimeMillis() + 100);
 	 		break;
 		case MotionEvent.ACTION_UP:
 	 		dialog.dayUpHandler.removeCallbacks(dialog.dayUpRunnable);
 	 		// A zero count means no repeat fired, so the tap earns exactly one step here; longer
 	 		// holds have already stepped.
 	 		if (dialog.dayUpCount == 0)
 	 		{
 	 			dialog.incrementDay(1);
 	 			dialog.changed = true;
 	 		}
 	 		break;
 		case MotionEvent.ACTION_CANCEL:
 	 		dialog.dayUpHandler.removeCallbacks(dialog.dayUpRunnable);
 	 		break;
 		default:
 			break;
 		}
 		
 		// Returns false so the button still gets the event for its own pressed handling.
 		return false;
 	}

}
