/*
 * For message 1, reloads the data manager's calendars, refreshes range 3, then requests a sync of
 * data type 4; other message codes are ignored.
 */
package com.quavilia.android.caros2diarylib;

import android.os.Handler;
import android.os.Message;

class ServiceMessageHandler extends Handler {

	ServiceMessageHandler(CarosBaseService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.service.dataManager.reloadGoogleCalendars();
			this.service.dataManager.refreshRange(3);
			
			BaseActivity.requestDataTypeSync(this.service.getApplicationContext(), 4);
			break;
		}
	}

	final CarosBaseService service;
}
