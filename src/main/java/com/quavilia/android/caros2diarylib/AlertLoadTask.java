/*
 * Loads the current alerts off the UI thread and then shows them in an AlertActivityDialog.
 * doInBackground gathers the dialog's stored alerts and, when calendar sync is on and the
 * Option_Disable_Google_Calendar_Alarm flag is off, adds CalendarAlarmHelper's pending alerts.
 * onPostExecute then refills the dialog's list, refreshes its adapter, enables the snooze and
 * dismiss buttons and calls onAlertsLoaded.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;

import com.quavilia.android.plannerbasedef.PrefsHelper;

class AlertLoadTask extends AsyncTask<Void, Void, ArrayList> {
	final AlertActivityDialog dialog;
	Context context;
	
	public AlertLoadTask(final AlertActivityDialog dialogonTest, final Context _context) {
		dialog = dialogonTest;
		context = _context;
	}
	
	@Override
	protected ArrayList doInBackground(final Void... params) {
		return loadAlerts(params);
	}
	
	protected ArrayList loadAlerts(final Void... params) {
		final ArrayList theAlerts = AlertActivityDialog.loadAlerts(context);
		final SharedPreferences prefs = PrefsHelper.getPrefs(context);
		// Both flags default to false, so without saved preferences only the dialog's own alerts
		// are returned.
		final boolean calSyncEnabled = prefs.getBoolean("Option_CalSync_State", false);
		final boolean noAlarmGoogleCalendar = prefs.getBoolean("Option_Disable_Google_Calendar_Alarm", false);
		if (calSyncEnabled && !noAlarmGoogleCalendar) {
			theAlerts.addAll(CalendarAlarmHelper.getPendingAlerts(context));
		}
		
		return theAlerts;
	}
	
	@Override
	protected void onPostExecute(final ArrayList results) {
		showAlerts(results);
	}
	
	protected void showAlerts(final ArrayList alerts) {

		super.onPostExecute(alerts);

		// A dialog that is already finishing is left untouched, so a late result does not update a
		// closing activity.
		if (!dialog.isFinishing()) {

			// Nothing left to show: clean up and close the dialog
			if (alerts.size() < 1) {
				dialog.cleanUp();
				dialog.finish();
			}

			// The existing list object is emptied and refilled in place, and notifyDataSetChanged
			// then asks the adapter to redraw.
			dialog.alertList.clear();
			dialog.alertList.addAll(alerts);
			dialog.alertAdapter.notifyDataSetChanged();

			dialog.snoozeButton.setEnabled(true);
			dialog.dismissButton.setEnabled(true);

			dialog.onAlertsLoaded();
		}
	}
}
