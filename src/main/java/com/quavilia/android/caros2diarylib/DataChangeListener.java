/*
 * Passes each time from onTimeReached, unchanged, to the owner's scheduleAlarm.
 */
package com.quavilia.android.caros2diarylib;

import com.quavilia.android.cache.TimeListener;

class DataChangeListener implements TimeListener {
	final BradadexStaticData owner;
	DataChangeListener (BradadexStaticData owner) {
		this.owner = owner;
	}

	@Override
	public void onTimeReached(long time) {
		owner.scheduleAlarm(time);
	}
	
}
