/*
 * Touch handler for the day-minus button. A press schedules the dialog's day-down task 100 ms
 * later, and a release cancels it; if holdFlagFour is still 0, the release steps the day down once
 * and marks a change.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class DayDownTouchListener implements View.OnTouchListener {
	final DateSelectorDialog owner;

	DayDownTouchListener(DateSelectorDialog owner_) {
		owner = owner_;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			owner.holdFlagFour = 0;
			owner.dayDownHandler.removeCallbacks(owner.dayDownTask);
			owner.dayDownHandler.postAtTime(owner.dayDownTask, SystemClock.uptimeMillis() + 100);
			break;
		case MotionEvent.ACTION_UP:
			owner.dayDownHandler.removeCallbacks(owner.dayDownTask);
			if ( owner.holdFlagFour == 0 ) {
				owner.decrementDay(1);
				owner.valueChanged = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			owner.dayDownHandler.removeCallbacks(owner.dayDownTask);
			break;
		}

		// Returns false so that the button's own touch handling still runs after this one.
		return false;
	}
}
