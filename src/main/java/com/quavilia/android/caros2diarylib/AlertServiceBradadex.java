/*
 * Runs its work off the main thread. Each start is queued on a background HandlerThread, and each
 * message runs on a separate AlertMessageThread that the handler waits for, so starts are handled
 * one after another. For each start it moves due local alerts to fired and adds the new-alarm
 * count from the device calendars. It then rebuilds the notification from all fired alerts and may
 * open the alert list.
 */
package com.quavilia.android.caros2diarylib;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.quavilia.android.cache.CalendarStore;
import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.caros2diary.alarm.AlarmBatch;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Handles a fired reminder alarm: marks the due alerts fired, posts the notification (or opens the
 * alert list) as the alarm settings say, and schedules the next alarm.
 */
public class AlertServiceBradadex extends Service {

	private volatile Looper serviceLooper;
	private volatile AlertServiceHandler serviceHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread("AlertServiceBradadex", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		serviceLooper = thread.getLooper();
		serviceHandler = new AlertServiceHandler(this, serviceLooper);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Message msg = serviceHandler.obtainMessage();
		msg.arg1 = startId;
		// Only the action is kept from the intent; the start id travels in arg1.
		msg.obj = intent != null ? intent.getAction() : null;
		serviceHandler.sendMessage(msg);
		// If the process dies before a start is finished, the system delivers the same intent
		// again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		serviceLooper.quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void processMessage(Message msg) {
		// join makes the handler thread wait for the worker, so the next queued start does not run
		// until this one is done; an interrupt is kept as the thread's flag.
		Thread worker = new AlertMessageThread(this, getApplicationContext(), (String) msg.obj);
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Runs under CrashReporter.LOCK (AlertMessageThread).
	 */
	void processMessage(String action) {
		Context context = getApplicationContext();
		int newAlerts = fireDueAlerts(context, System.currentTimeMillis());
		AlarmBatch googleAlerts = CalendarAlarmHelper.getAlertSummary(context);
		if (googleAlerts != null) {
			newAlerts += googleAlerts.newAlarmCount;
		}

		SharedPreferences prefs = PrefsHelper.getPrefs(context);
		ArrayList alerts = AlertActivityDialog.loadAlerts(context);
		// Device-calendar alerts join the list only while calendar sync is on and their alarms are
		// not turned off; local fired alerts are always included.
		if (prefs.getBoolean("Option_CalSync_State", false)
				&& !prefs.getBoolean("Option_Disable_Google_Calendar_Alarm", false)) {
			alerts.addAll(CalendarAlarmHelper.getPendingAlerts(context));
		}
		// Sound and vibration happen only when something newly fired; otherwise the notification
		// is just refreshed.
		AlertActivityDialog.postNotification(context, alerts, newAlerts > 0);
		String dialogType = context.getString(StringResourceIds.preferences_alerts_type_dialog);
		// The list opens by itself only for new alerts, and only if the popup option is on or the
		// alert type setting equals the dialog choice.
		if (newAlerts > 0 && !alerts.isEmpty() && (prefs.getBoolean("Option_Enable_Popup_Alert", false)
				|| dialogType.equals(prefs.getString("preferences_alerts_type", "")))) {
			Intent popup = new Intent(context, AlertActivityDialog.class);
			popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(popup);
		}
		CalendarStore.getInstance(context).startRefreshThread(false);
	}

	/**
	 * Moves the local alerts that are due to fired; of several alerts of one instance only the
	 * first fires, the others are dismissed. Returns how many went from scheduled to fired.
	 */
	static int fireDueAlerts(Context context, long now) {
		SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
		Cursor cursor = db.query("CalendarAlerts", new String[] { "_id", "event_id", "begin", "state" },
				"state IN (0,1) AND alarmTime<=?", new String[] { Long.toString(now) }, null, null,
				"alarmTime ASC");
		int fired = 0;
		HashSet<String> seen = new HashSet<String>();
		try {
			while (cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				// An instance is keyed by task id and begin time. With rows (7, 1000, alarmTime
				// 50) and (7, 1000, alarmTime 60), the first becomes fired and is counted, the
				// second is dismissed, and 1 is returned. If the first was already fired, it is
				// skipped without an update or a count, and later duplicates are still dismissed.
				if (seen.add(cursor.getLong(1) + ":" + cursor.getLong(2))) {
					if (cursor.getInt(3) == 1) {
						continue;
					}
					values.put("state", 1);
					values.put("receivedTime", now);
					values.put("notifyTime", now);
					fired++;
				} else {
					values.put("state", 2);
				}
				db.update("CalendarAlerts", values, "_id=?", new String[] { Long.toString(cursor.getLong(0)) });
			}
		} finally {
			cursor.close();
		}
		return fired;
	}
}
