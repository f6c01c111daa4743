/*
 * Repeat step for a held control: subtracts one year, marks the dialog changed, bumps
 * yearMinusCount and re-posts itself on yearMinusHandler 100 ms later until its callbacks are
 * removed.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class FirstFieldRepeatRunnable implements Runnable {

	FirstFieldRepeatRunnable(DateSelectorDialog3 dateSelector) {
		this.dialog = dateSelector;
	}

	@Override
	public void run() {
		dialog.subtractYear(1);
		dialog.changed = true;
		dialog.yearMinusCount++;
		this.dialog.yearMinusHandler.postAtTime(this, SystemClock.uptimeMillis() + 100L);
	}

	final DateSelectorDialog3 dialog;
}
