/*
 * Background service that re-schedules one alert for a snooze and then shows the pending alerts
 * again. onHandleIntent builds an AlarmRecord from the extras and routes it by calendar id:
 * isCaCalId ids go to AlertActivityDialog, and isGoogleCalId ids go to CalendarAlarmHelper. It
 * then starts a CalendarStore refresh and calls showAlerts. showAlerts gathers alerts with the
 * same preference rule as AlertLoadTask and passes them to AlertActivityDialog.showAlerts.
 */
package com.quavilia.android.caros2diarylib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

import com.quavilia.android.cache.CalendarStore;
import com.quavilia.android.caros2diary.alarm.AlarmRecord;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.PrefsHelper;

public class SnoozeAlarmService extends IntentService {
	
	public SnoozeAlarmService() {
		super("SnoozeAlarmService");
	}
	
	@Override
	public void onHandleIntent(final Intent intent) {

		if (intent != null) {
			
			final AlarmRecord alarmRecord = new AlarmRecord();
			// Missing numeric extras default to 0, and a missing CalendarId leaves calId null.
			alarmRecord.alarmId = intent.getLongExtra("AlertId", 0);
			alarmRecord.eventId = intent.getLongExtra("TaskId", 0);
			alarmRecord.calId = intent.getStringExtra("CalendarId");
			
			alarmRecord.startTime = intent.getLongExtra("BeginTime", 0);
			alarmRecord.endTime = intent.getLongExtra("EndTime", 0);			

			final Context context = getApplicationContext();
			// An empty or missing calendar id skips re-scheduling, as does an id that matches
			// neither check; the refresh and showAlerts below still run.
			if(!TextUtils.isEmpty(alarmRecord.calId)){
				if (CalendarConfig.isCaCalId(alarmRecord.calId)){	
					// The old alert is cancelled before the snoozed one is scheduled from the same
					// record.
					AlertActivityDialog.cancelAlert(context, alarmRecord.alarmId);
					AlertActivityDialog.scheduleAlert(context, alarmRecord);
				}	
				else if (CalendarConfig.isGoogleCalId(alarmRecord.calId)) {
					
					// This path dismisses through CalendarAlarmHelper, schedules again, and also
					// records the snooze with addSnoozedAlert.
					CalendarAlarmHelper.dismissAlert(context, alarmRecord.alarmId);
					CalendarAlarmHelper.scheduleAlert(context, alarmRecord);
					AlertActivityDialog.addSnoozedAlert(context, alarmRecord);
				}
			}
			CalendarStore.getInstance(getApplicationContext()).startRefreshThread(false);
			showAlerts(getApplicationContext());
		}	
	}
	
	public void showAlerts(final Context context) {
		// Collect the pending alerts and hand them to the alert dialog
		final ArrayList theAlerts = AlertActivityDialog.loadAlerts(getApplicationContext());
		
		final SharedPreferences prefs = PrefsHelper.getPrefs(context);
		final boolean calSyncEnabled = prefs.getBoolean("Option_CalSync_State", false);
		final boolean noAlarmGoogleCalendar = prefs.getBoolean("Option_Disable_Google_Calendar_Alarm", false);
		// Both flags default to false, so with no saved preferences only the dialog's own alerts
		// are shown.
		if (calSyncEnabled && !noAlarmGoogleCalendar) {
			theAlerts.addAll(CalendarAlarmHelper.getPendingAlerts(context));
		}		
		AlertActivityDialog.showAlerts(context, theAlerts);		
	}
	
}
