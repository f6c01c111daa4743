/*
 * Repeat step for a held control: subtracts one month, marks the dialog changed, bumps
 * monthMinusCount and re-posts itself on monthMinusHandler 100 ms later until its callbacks are
 * removed.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class ThirdFieldRepeatRunnable implements Runnable {

	ThirdFieldRepeatRunnable(DateSelectorDialog3 dateSelector) {
		this.dialog = dateSelector;
	}

	@Override
	public void run() {
		dialog.subtractMonth(1);
		dialog.changed = true;
		dialog.monthMinusCount++;
		this.dialog.monthMinusHandler.postAtTime(this, SystemClock.uptimeMillis() + 100L);
	}

	final DateSelectorDialog3 dialog;
}
