/*
 * Debounces calendar content changes: each change not flagged true removes any queued message 1
 * from the service's handler, then sends a fresh one 500 ms later, so a burst of changes triggers
 * a single reload.
 */
package com.quavilia.android.caros2diarylib;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

class CalendarChangeObserver extends ContentObserver {

	CalendarChangeObserver(CarosBaseService service, Handler handler) {
		super(handler);
		this.service = service;
	}

	@Override
	public void onChange(boolean all) {
		super.onChange(all);
		if (!all) {
			Message msg = service.messageHandler.obtainMessage();
			msg.what = 1;
			service.messageHandler.removeMessages(1);
			service.messageHandler.sendMessageDelayed(msg, 500L);
		}
	}

	final CarosBaseService service;
}
