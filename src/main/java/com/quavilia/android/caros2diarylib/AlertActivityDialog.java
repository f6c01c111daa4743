/*
 * Shows the reminders that are in the fired state and acts on them. onResume reloads the list in
 * the background through AlertLoadTask, and onAlertsLoaded refreshes the notification from it. The
 * static methods read and write the CalendarAlerts table under CrashReporter.LOCK, the same lock
 * AlertServiceBradadex holds while it fires alerts. Rows become fired (state 1) in that service
 * and dismissed (state 2) here, one at a time or all at once. Snoozing goes through
 * SnoozeAlarmService, and alerts of device calendars go through CalendarAlarmHelper instead of the
 * local table.
 */
package com.quavilia.android.caros2diarylib;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.quavilia.android.cache.CalendarAlertDao;
import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.caros2diary.alarm.AlarmRecord;
import com.quavilia.android.caros2diarymain.aceDisplayTask;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.ArrayList;

/**
 * The list of fired reminders, with snooze and dismiss for one or all of them, and the
 * notification that leads to it.
 */
public class AlertActivityDialog extends Activity implements ValueChangeListener, View.OnClickListener {

	/**
	 * Every notification posted here uses this one id, so a new post replaces the previous one and
	 * cancel removes it.
	 */
	static final int NOTIFICATION_ID = 0;
	/**
	 * Both scheduleAlert and addSnoozedAlert set the next alarm this far after the moment of the
	 * snooze.
	 */
	static final long SNOOZE_MILLIS = 5 * DateUtils.MINUTE_IN_MILLIS;

	/**
	 * Raw list of AlarmRecord objects that the adapter also shows; each change to it here is
	 * followed by notifyDataSetChanged.
	 */
	final ArrayList alertList = new ArrayList();
	AlertListAdapter alertAdapter;
	Button snoozeButton;
	Button dismissButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.alert_activity_dialog);
		setTitle(StringResourceIds.alert_popup_title);
		alertAdapter = new AlertListAdapter(this, LayoutIds.alert_activity_dialog_item, alertList);
		((ListView) findViewById(R.id.alert_list)).setAdapter(alertAdapter);
		snoozeButton = (Button) findViewById(ViewIds.snooze_all);
		dismissButton = (Button) findViewById(ViewIds.dismiss_all);
		snoozeButton.setOnClickListener(this);
		dismissButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both buttons are turned off on every resume, before AlertLoadTask reads the alerts
		// again.
		snoozeButton.setEnabled(false);
		dismissButton.setEnabled(false);
		new AlertLoadTask(this, getApplicationContext()).execute();
	}

	void cleanUp() {
		alertList.clear();
		alertAdapter.notifyDataSetChanged();
	}

	void onAlertsLoaded() {
		showAlerts(this, alertList);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ViewIds.snooze_all) {
			// Snooze all starts one snooze request per listed alert; any other click is the
			// dismiss-all button, which dismisses through a single service start.
			for (Object alert : alertList) {
				startService(snoozeIntent(this, (AlarmRecord) alert));
			}
		} else {
			startService(new Intent(this, DismissAllAlarmsServiceBradadex.class));
		}
		// The list is emptied before finishing, so the adapter holds nothing once the requests
		// have been sent.
		cleanUp();
		finish();
	}

	@Override
	public void onValueChanged(int viewId, int position) {
		// position indexes alertList directly, so it must be a row of the list as it is now.
		AlarmRecord alert = (AlarmRecord) alertList.get(position);
		if (viewId == ViewIds.snooze_item) {
			startService(snoozeIntent(this, alert));
			// A snoozed row is removed from the list at once, without a reload.
			alertList.remove(position);
			alertAdapter.notifyDataSetChanged();
		} else if (viewId == ViewIds.dismiss_item) {
			// Alerts of local calendars have their row marked dismissed in CalendarAlerts; alerts
			// of device calendars are dismissed through CalendarAlarmHelper. Either way the list
			// is then reloaded rather than edited.
			if (CalendarConfig.isCaCalId(alert.calId)) {
				cancelAlert(this, alert.alarmId);
			} else {
				CalendarAlarmHelper.dismissAlert(this, alert.alarmId);
			}
			new AlertLoadTask(this, getApplicationContext()).execute();
		} else if (viewId == ViewIds.task_container) {
			// A tap on the row body opens the task, passing the times of this instance.
			Intent i = new Intent(this, aceDisplayTask.class);
			i.putExtra("TaskId", alert.eventId);
			i.putExtra("CalendarId", alert.calId);
			i.putExtra("DateType", alert.dateKind);
			i.putExtra("EVENT_BEGIN_TIME", alert.startTime);
			i.putExtra("EVENT_END_TIME", alert.endTime);
			startActivity(i);
		}
	}

	/**
	 * Carries the alert id, its task, calendar and instance times to SnoozeAlarmService; used for
	 * both single and bulk snooze.
	 */
	static Intent snoozeIntent(Context context, AlarmRecord alert) {
		Intent i = new Intent(context, SnoozeAlarmService.class);
		i.putExtra("AlertId", alert.alarmId);
		i.putExtra("TaskId", alert.eventId);
		i.putExtra("CalendarId", alert.calId);
		i.putExtra("BeginTime", alert.startTime);
		i.putExtra("EndTime", alert.endTime);
		return i;
	}

	/**
	 * The fired alerts of the local calendars, with their tasks.
	 */
	public static ArrayList loadAlerts(Context context) {
		ArrayList alerts = new ArrayList();
		// The same lock guards the writes in cancelAlert and scheduleAlert and the alert service's
		// processing.
		synchronized (CrashReporter.LOCK) {
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			// Only rows in state 1 (fired) are read. The inner join drops an alert whose task row
			// no longer exists, and ordering by begin makes the first element the one the
			// notification is titled with.
			Cursor c = db.rawQuery("SELECT a._id, a.event_id, t.task, t.calendar_id, a.begin, a.end,"
					+ " t.target_datetype, t.event_recurrence, t.task_location"
					+ " FROM CalendarAlerts a JOIN taskList t ON t.task_id = a.event_id"
					+ " WHERE a.state = ? ORDER BY a.begin ASC", new String[] { "1" });
			try {
				while (c.moveToNext()) {
					AlarmRecord alert = new AlarmRecord();
					alert.alarmId = c.getLong(0);
					alert.eventId = c.getLong(1);
					alert.title = c.getString(2);
					alert.calId = c.getString(3);
					alert.startTime = c.getLong(4);
					alert.endTime = c.getLong(5);
					alert.dateKind = c.getInt(6);
					alert.rrule = c.getString(7);
					alert.location = c.getString(8);
					alerts.add(alert);
				}
			} finally {
				c.close();
			}
		}
		return alerts;
	}

	/**
	 * Brings the notification up to date with the alerts, without sound.
	 */
	public static void showAlerts(Context context, ArrayList alerts) {
		postNotification(context, alerts, false);
	}

	/**
	 * Posts notification 0 for the alerts (cancels it when there are none); with ring set it
	 * sounds and vibrates as the alarm settings say.
	 */
	static void postNotification(Context context, ArrayList alerts, boolean ring) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (alerts.isEmpty()) {
			nm.cancel(NOTIFICATION_ID);
			return;
		}
		AlarmRecord first = (AlarmRecord) alerts.get(0);
		// All-day alerts (dateKind 1) are formatted in UTC and without a time, matching how their
		// day is stored; timed ones show date and time in the local zone.
		String text = DateUtils.formatDateRange(context, first.startTime, first.endTime,
				first.dateKind == 1 ? DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_UTC
						: DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
		// With several alerts the text becomes a count of the others: three alerts give the
		// quantity string for 2, while the title still names the first alert.
		if (alerts.size() > 1) {
			text = context.getResources().getQuantityString(ListRow.alert_contenttitle_for_multiple_more,
					alerts.size() - 1, alerts.size() - 1);
		}
		// Tapping the notification opens this list; clearing it starts
		// DismissAllAlarmsServiceBradadex.
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_popup_reminder)
				.setContentTitle(TextUtils.isEmpty(first.title) ? context.getString(StringResourceIds.no_title_label) : first.title)
				.setContentText(text)
				.setNumber(alerts.size())
				.setContentIntent(PendingIntent.getActivity(context, 0,
						new Intent(context, AlertActivityDialog.class), 0))
				.setDeleteIntent(PendingIntent.getService(context, 0,
						new Intent(context, DismissAllAlarmsServiceBradadex.class), 0));
		if (ring) {
			SharedPreferences prefs = PrefsHelper.getPrefs(context);
			// An empty ringtone setting means no sound; when the setting is absent the system
			// notification sound is used.
			String ringtone = prefs.getString("preferences_alerts_ringtone", "content://settings/system/notification_sound");
			if (!TextUtils.isEmpty(ringtone)) {
				builder.setSound(Uri.parse(ringtone));
			}
			String vibrateWhen = prefs.getString("preferences_alerts_vibrateWhen", "silent");
			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Vibration is on when the setting is always, or when it is silent (the default) and
			// the ringer is in vibrate mode; any other value does not vibrate.
			if ("always".equals(vibrateWhen)
					|| "silent".equals(vibrateWhen) && audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
			}
		}
		nm.notify(NOTIFICATION_ID, builder.getNotification());
	}

	/**
	 * Dismisses one local alert.
	 */
	public static void cancelAlert(Context context, long alertId) {
		synchronized (CrashReporter.LOCK) {
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			ContentValues values = new ContentValues();
			values.put("state", 2);
			// Only the given row changes; other alerts of the same task keep their state.
			db.update("CalendarAlerts", values, "_id=?", new String[] { Long.toString(alertId) });
		}
	}

	/**
	 * Snoozes a local alert: a new alert five minutes from now, and the alarm set for it.
	 */
	public static void scheduleAlert(Context context, AlarmRecord alert) {
		// The time is taken once, so the stored alert and the alarm set for it agree.
		long alarmTime = System.currentTimeMillis() + SNOOZE_MILLIS;
		synchronized (CrashReporter.LOCK) {
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			// The row is inserted under the lock; the alarm is set after the lock is released.
			CalendarAlertDao.insertAlert(db, alert.eventId, alert.startTime, alert.endTime, alarmTime, 0);
		}
		((BradadexStaticData) context.getApplicationContext()).scheduleAlarm(alarmTime);
	}

	/**
	 * A snoozed alert of a device calendar: CalendarAlarmHelper has put it back into the provider;
	 * the app is woken when it is due.
	 */
	public static void addSnoozedAlert(Context context, AlarmRecord alert) {
		((BradadexStaticData) context.getApplicationContext()).scheduleAlarm(System.currentTimeMillis() + SNOOZE_MILLIS);
	}

	public static void dismissAll(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("state", 2);
		// Every fired row (state 1) becomes dismissed, and scheduled rows are untouched. The
		// caller supplies the database, and no lock is taken here.
		db.update("CalendarAlerts", values, "state=?", new String[] { "1" });
	}
}
