/*
 * Started service that refreshes one widget. It reads EXTRA_APPWIDGET_ID from the intent, starts a
 * thread running WidgetUpdateTask with this service and that id, and stops itself straight away.
 * updateWidgetById loads the stored settings for an id and renders the widget only when settings
 * exist.
 */
package com.quavilia.android.caros2diarymain;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that updates a single widget given by its id.
 *
 */

public class WidgetUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void updateWidgetFromIntent(Intent intent, int startId) {
		if (intent == null) {
			stopSelf();
		} else {
			try {
				int widgetId = intent.getIntExtra(
						AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
				// A missing extra gives -1 and starts no thread.
				if (widgetId >= 0) {
					// Rendering runs on its own thread; stopSelf in the finally block runs right
					// after start and does not wait for it.
					Thread th = new Thread(new WidgetUpdateTask(this,widgetId,this));
					th.start();
				}
			} catch (Exception ex) {
				throw (new RuntimeException(ex));
			} finally {
				stopSelf();
			}
		}
	}

	final void updateWidgetById(int widgetId) {
		if (widgetId != -1) {
			WidgetSettings st = WidgetPrefs.loadWidgetSettings(this, widgetId);
			// An id with no stored settings is skipped rather than drawn with defaults.
			if(st != null){
			WidgetRenderer.updateWidget(this, st);
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		updateWidgetFromIntent(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		updateWidgetFromIntent(intent, startId);
		// With START_STICKY the system may restart the service with a null intent, which
		// updateWidgetFromIntent handles by stopping.
		return START_STICKY;
	}

}
