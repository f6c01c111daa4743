/*
 * Each run steps the year down by 1, marks a change, counts yearDownTicks and re-posts itself 100
 * ms later, so it repeats until removed.
 */
package com.quavilia.android.caros2diarylib;

import android.os.SystemClock;

class YearDownRepeater implements Runnable {

    final DateSelectorDialog owner;

    YearDownRepeater(DateSelectorDialog owner_) {

        owner = owner_;
    }

    public void run() {
        owner.decrementYear(1);
        owner.valueChanged = true;
        owner.yearDownTicks++;
        owner.yearDownHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
    }
}
