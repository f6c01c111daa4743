/*
 * Drives the day-plus button. A press resets dayPlusCount and schedules dayPlusRunnable 100 ms
 * later on dayPlusHandler. A release or cancel removes it, and a release before any repeat ran
 * adds one day here.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class DayPlusTouchListener implements View.OnTouchListener{
	final DateSelectorDialog3 dialog;
        DayPlusTouchListener(DateSelectorDialog3 dialog){
        	this.dialog=dialog;
        }
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
	    	dialog.dayPlusCount=0;
	    	dialog.dayPlusHandler.removeCallbacks(dialog.dayPlusRunnable);//二重起動を抑止
	    	// postAtTime takes an uptimeMillis timestamp, the clock that Handler scheduling uses.
	    	dialog.dayPlusHandler.postAtTime(dialog.dayPlusRunnable,SystemClock.uptimeMillis()+100);					    
				break;
		case MotionEvent.ACTION_UP:
	    	dialog.dayPlusHandler.removeCallbacks(dialog.dayPlusRunnable);
			if (dialog.dayPlusCount == 0){//繰り返しが始まる前に離した場合は1回だけ実行
		    	// Adding to day 31 wraps to 1.
		    	dialog.addDay(1);
		    	dialog.changed=true;
	    	}
			break;
		// A cancelled gesture stops the repeat without a step.
		case MotionEvent.ACTION_CANCEL:
	    	dialog.dayPlusHandler.removeCallbacks(dialog.dayPlusRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			// なにもせず
			break;
		}
		//falseを返し、イベントを消費しない。
		return false;
	}
}
