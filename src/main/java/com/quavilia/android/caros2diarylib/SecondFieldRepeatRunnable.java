/*
 * Repeat step for a held control: adds one month, marks the dialog changed, bumps monthPlusCount
 * and re-posts itself on monthPlusHandler 100 ms later until its callbacks are removed.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class SecondFieldRepeatRunnable implements Runnable {

	SecondFieldRepeatRunnable(DateSelectorDialog3 dateSelector) {
		this.dialog = dateSelector;
	}

	@Override
	public void run() {
		dialog.addMonth(1);
		dialog.changed = true;
		dialog.monthPlusCount++;
		this.dialog.monthPlusHandler.postAtTime(this, SystemClock.uptimeMillis() + 100L);
	}

	final DateSelectorDialog3 dialog;
}
