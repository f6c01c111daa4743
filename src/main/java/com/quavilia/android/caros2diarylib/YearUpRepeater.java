/*
 * Each run steps the year up by 1 (capped at 3000), marks a change, counts a tick and re-posts
 * itself after 100 ms.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class YearUpRepeater implements Runnable {

	final DateSelectorDialog owner;

	YearUpRepeater(DateSelectorDialog owner_) {
		owner = owner_;
	}

	public void run() {
		owner.incrementYear(1);
		owner.valueChanged = true;
		owner.yearUpTicks++;
		owner.yearUpHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
	}
}
