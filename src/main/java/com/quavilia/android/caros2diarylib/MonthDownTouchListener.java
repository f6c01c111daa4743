/*
 * Touch handler for the month-minus button. A press schedules the month-down task 100 ms later,
 * and a release cancels it; if holdFlagTwo is still 0, the release steps the month or week down
 * once and marks a change.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class MonthDownTouchListener implements View.OnTouchListener {
	final DateSelectorDialog owner;

	MonthDownTouchListener(DateSelectorDialog owner_) {
		owner = owner_;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			owner.holdFlagTwo = 0;
			owner.monthDownHandler.removeCallbacks(owner.monthDownTask);
			owner.monthDownHandler.postAtTime(owner.monthDownTask, SystemClock.uptimeMillis() + 100);
			break;
		case MotionEvent.ACTION_UP:
			owner.monthDownHandler.removeCallbacks(owner.monthDownTask);
			if ( owner.holdFlagTwo == 0 ) {
				owner.decrementMonth(1);
				owner.valueChanged = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			owner.monthDownHandler.removeCallbacks(owner.monthDownTask);
			break;
		}

		// Returns false so that the button's own touch handling still runs after this one.
		return false;
	}
}
