/*
 * Drives the month-plus button. A press resets monthPlusCount and schedules monthPlusRunnable 100
 * ms later on monthPlusHandler. A release or cancel removes it, and a release before any repeat
 * ran adds one month, or one week in week mode, here.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class MonthPlusTouchListener implements View.OnTouchListener{
	final DateSelectorDialog3 dialog;
        MonthPlusTouchListener(DateSelectorDialog3 dialog){
        	this.dialog=dialog;
        }
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
	    	dialog.monthPlusCount=0;
	    	dialog.monthPlusHandler.removeCallbacks(dialog.monthPlusRunnable);//二重起動を抑止
	    	dialog.monthPlusHandler.postAtTime(dialog.monthPlusRunnable,SystemClock.uptimeMillis()+100);					    
				break;
		case MotionEvent.ACTION_UP:
	    	dialog.monthPlusHandler.removeCallbacks(dialog.monthPlusRunnable);
			if (dialog.monthPlusCount == 0){//繰り返しが始まる前に離した場合は1回だけ実行
		    	// From 12 this gives 1; in week mode 53 gives 1.
		    	dialog.addMonth(1);
		    	dialog.changed=true;
	    	}
			break;
		// A cancelled gesture stops the repeat without a step.
		case MotionEvent.ACTION_CANCEL:
	    	dialog.monthPlusHandler.removeCallbacks(dialog.monthPlusRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			// なにもせず
			break;
		}
		//falseを返し、イベントを消費しない。
		return false;
	}
}
