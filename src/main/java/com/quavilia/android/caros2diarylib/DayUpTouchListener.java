/*
 * Touch handler for the day-plus button. A press schedules the day-up task 100 ms later, and a
 * release cancels it; if holdFlagThree is still 0, the release steps the day up once and marks a
 * change.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class DayUpTouchListener implements View.OnTouchListener {
	final DateSelectorDialog owner;

	DayUpTouchListener(DateSelectorDialog owner_) {
		owner = owner_;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			owner.holdFlagThree = 0;
			owner.dayUpHandler.removeCallbacks(owner.dayUpTask);
			owner.dayUpHandler.postAtTime(owner.dayUpTask, SystemClock.uptimeMillis() + 100);
			break;
		case MotionEvent.ACTION_UP:
			owner.dayUpHandler.removeCallbacks(owner.dayUpTask);
			if ( owner.holdFlagThree == 0 ) {
				owner.incrementDay(1);
				owner.valueChanged = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			owner.dayUpHandler.removeCallbacks(owner.dayUpTask);
			break;
		}

		// Returns false so that the button's own touch handling still runs after this one.
		return false;
	}
}
