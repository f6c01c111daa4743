package com.quavilia.android.caros2diarylib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.CalendarContract;

import com.quavilia.android.calendar.PlannerDataManager;

/**
 * Follows the device calendars while calendar sync is on: a CalendarChangeObserver on the
 * calendar provider posts message 1 (500 ms after the last change) to messageHandler, which
 * reloads the calendar list and asks the screens to resync. Started at application start, on boot,
 * from the main screen and when the sync setting changes; each start re-checks the setting.
 */
public class CarosBaseService extends Service {

	PlannerDataManager dataManager;
	ServiceMessageHandler messageHandler;
	private CalendarChangeObserver observer;

	@Override
	public void onCreate() {
		super.onCreate();
		dataManager = PlannerDataManager.getInstance(getApplicationContext());
		// Built here, on the main thread, because the handler takes the current looper.
		messageHandler = new ServiceMessageHandler(this);
		updateObserver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		updateObserver();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}
		messageHandler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Registers the observer while calendar sync is on; unregisters it otherwise. */
	private void updateObserver() {
		boolean follow = dataManager.getCalSyncEnabled();
		if (follow && observer == null) {
			observer = new CalendarChangeObserver(this, messageHandler);
			getContentResolver().registerContentObserver(CalendarContract.CONTENT_URI, true, observer);
		} else if (!follow && observer != null) {
			getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}
	}
}
