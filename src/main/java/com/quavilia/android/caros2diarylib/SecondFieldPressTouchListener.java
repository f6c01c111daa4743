/*
 * Press-and-hold handling for the yearMinus control: down resets the count and schedules the
 * repeat runnable after 100 ms, up or cancel removes it, and a release before any repeat counted
 * subtracts one year so a tap still counts. Returns false, so the touch is not consumed.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class SecondFieldPressTouchListener implements android.view.View.OnTouchListener {

	SecondFieldPressTouchListener(DateSelectorDialog3 dateSelector) {
		this.dialog = dateSelector;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dialog.yearMinusCount = 0;
			dialog.yearMinusHandler.removeCallbacks(dialog.yearMinusRunnable);
			dialog.yearMinusHandler.postAtTime(dialog.yearMinusRunnable, SystemClock.uptimeMillis() + 100L);
			break;

		case MotionEvent.ACTION_UP:
			dialog.yearMinusHandler.removeCallbacks(dialog.yearMinusRunnable);
			// A count of 0 means no repeat counted a step, as on a release within 100 ms, so the
			// single step is applied here instead.
			if (dialog.yearMinusCount == 0) {
				dialog.subtractYear(1);
				dialog.changed = true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			dialog.yearMinusHandler.removeCallbacks(dialog.yearMinusRunnable);
			break;

		case MotionEvent.ACTION_MOVE:
		default:
			break;
		}
		return false;
	}

	final DateSelectorDialog3 dialog;
}
