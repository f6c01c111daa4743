/*
 * Repeat step for a held control: adds one day, marks the dialog changed, bumps dayPlusCount and
 * re-posts itself on dayPlusHandler 100 ms later until its callbacks are removed.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class FourthFieldRepeatRunnable implements Runnable {

	FourthFieldRepeatRunnable(DateSelectorDialog3 dateSelector) {
		this.dialog = dateSelector;
	}

	@Override
	public void run() {
		dialog.addDay(1);
		dialog.changed = true;
		dialog.dayPlusCount++;
		this.dialog.dayPlusHandler.postAtTime(this, SystemClock.uptimeMillis() + 100L);
	}

	final DateSelectorDialog3 dialog;
}
