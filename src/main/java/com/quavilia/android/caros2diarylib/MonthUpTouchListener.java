/*
 * Touch handler for the month-plus button. A press schedules the month-up task 100 ms later, and a
 * release cancels it; if holdFlagOne is still 0, the release steps the month or week up once and
 * marks a change.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class MonthUpTouchListener implements View.OnTouchListener {
	final DateSelectorDialog owner;

	MonthUpTouchListener(DateSelectorDialog owner_) {
		owner = owner_;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			owner.holdFlagOne = 0;
			owner.monthUpHandler.removeCallbacks(owner.monthUpTask);
			owner.monthUpHandler.postAtTime(owner.monthUpTask, SystemClock.uptimeMillis() + 100);
			break;
		case MotionEvent.ACTION_UP:
			owner.monthUpHandler.removeCallbacks(owner.monthUpTask);
			if ( owner.holdFlagOne == 0 ) {
				owner.incrementMonth(1);	
				owner.valueChanged = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			owner.monthUpHandler.removeCallbacks(owner.monthUpTask);
			break;
		}

		// Returns false so that the button's own touch handling still runs after this one.
		return false;
	}
}
