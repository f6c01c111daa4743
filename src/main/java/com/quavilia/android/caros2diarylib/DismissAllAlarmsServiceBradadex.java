/*
 * On each intent, on the IntentService worker thread, clears notification 0, runs
 * AlertActivityDialog.dismissAll against the "tasknote53.db" database at version 22, then
 * dismisses calendar alerts and starts a CalendarStore refresh. The static method can also be
 * called directly with any Context.
 */
package com.quavilia.android.caros2diarylib;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.android.cache.CalendarStore;
import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.plannerbasedef.CrashReporter;

/**
 * Service that dismisses all alarms in the alerts table of the database.
 */
public class DismissAllAlarmsServiceBradadex extends IntentService {

    public DismissAllAlarmsServiceBradadex() {
        super("DismissAllAlarmsService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        dismissAllAlarms(this);
    }

    public static void dismissAllAlarms(Context context) {
        // Clear the notification
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only notification id 0 is cancelled here; other notifications are left alone.
        nm.cancel(0);

        final int version = 22;
        // CHECKSTYLE:OFF
        synchronized (CrashReporter.LOCK) {
            SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", version).getDatabase();

            // The steps run in this order: getDatabase, onCreate(db), dismissAll, release, and
            // then onUpgrade(db) in finally, which runs even when dismissAll throws.
            SqlDbManager.getInstance(context, "tasknote53.db", version).onCreate(db);
            try {
                AlertActivityDialog.dismissAll(db);
                SqlDbManager.getInstance(context, "tasknote53.db", version).release();

            } catch (Exception e) {
                // The exception is reported and not rethrown, so the calendar alert dismissal and
                // the refresh below still run.
                CrashReporter.reportWithTrace(context, e, String.format("Catch Exception"));
            } finally {
                SqlDbManager.getInstance(context, "tasknote53.db", version).onUpgrade(db);
            }
        }
        // CHECKSTYLE:ON

        CalendarAlarmHelper.dismissAllAlerts(context);
        final CalendarStore cs = CalendarStore.getInstance(context);
        // Starts a refresh so cached calendar data reflects the dismissed alarms.
        cs.startRefreshThread(false);
    }
}
