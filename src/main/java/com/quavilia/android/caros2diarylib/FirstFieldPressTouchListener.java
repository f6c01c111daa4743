/*
 * Press-and-hold handling for the yearPlus control: down resets the count and schedules the repeat
 * runnable after 100 ms, up or cancel removes it, and a release before any repeat counted adds one
 * year so a tap still counts. Returns false, so the touch is not consumed.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class FirstFieldPressTouchListener implements android.view.View.OnTouchListener {

	FirstFieldPressTouchListener(DateSelectorDialog3 dateSelector) {
		this.dialog = dateSelector;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Moves are ignored.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dialog.yearPlusCount = 0;
			dialog.yearPlusHandler.removeCallbacks(dialog.yearPlusRunnable);
			dialog.yearPlusHandler.postAtTime(dialog.yearPlusRunnable, SystemClock.uptimeMillis() + 100L);
			break;

		case MotionEvent.ACTION_UP:
			dialog.yearPlusHandler.removeCallbacks(dialog.yearPlusRunnable);
			// A count of 0 means no repeat counted a step, as on a release within 100 ms, so the
			// single step is applied here instead.
			if (dialog.yearPlusCount == 0) {
				dialog.addYear(1);
				dialog.changed = true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			dialog.yearPlusHandler.removeCallbacks(dialog.yearPlusRunnable);
			break;

		case MotionEvent.ACTION_MOVE:
		default:
			break;
		}
		return false;
	}

	final DateSelectorDialog3 dialog;
}
