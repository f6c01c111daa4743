/*
 * Repeat step for a held control: subtracts one day, marks the dialog changed, bumps dayMinusCount
 * and re-posts itself on dayMinusHandler 100 ms later until its callbacks are removed.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class FifthFieldRepeatRunnable implements Runnable {

	FifthFieldRepeatRunnable(DateSelectorDialog3 dateSelector) {
		this.dialog = dateSelector;
	}

	@Override
	public void run() {
		dialog.subtractDay(1);
		dialog.changed = true;
		dialog.dayMinusCount++;
		this.dialog.dayMinusHandler.postAtTime(this, SystemClock.uptimeMillis() + 100L);
	}

	final DateSelectorDialog3 dialog;

}
