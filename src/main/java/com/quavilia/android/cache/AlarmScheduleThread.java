/*
 * Background thread that, while holding CrashReporter.LOCK, opens the writable database, sorts the
 * displayed calendars by id suffix into alarm calendars ('CA') and a memorial flag ('MD'), and
 * asks CalendarStore to schedule alarms. SQL failures are reported and not rethrown.
 */
package com.quavilia.android.cache;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.CrashReporter;

import java.util.ArrayList;

public class AlarmScheduleThread

extends
	Thread {

	final CalendarStore scheduler;
	boolean reschedule;

	public AlarmScheduleThread(CalendarStore scheduler, boolean reschedule) {
		super();
		this.scheduler = scheduler;
		this.reschedule = reschedule;
	}

	@Override
	public void run() {
		boolean hasMemorial = false;
		// The whole run stays inside this monitor, so it never overlaps other blocks synchronized
		// on CrashReporter.LOCK.
		synchronized (CrashReporter.LOCK) {
			try {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				SQLiteDatabase database = SqlDbManager.getInstance(scheduler.appContext, "tasknote53.db", 22)
						.openWritableDatabase();
				ArrayList<CalendarConfig> enabledCals = scheduler.
						queryDisplayedCalendarsNoGoogle(database);
				ArrayList<String> alarmCals = new ArrayList<String>();
				for (CalendarConfig thisCal : enabledCals) {
					if (thisCal.calId.endsWith("CA")) {
						alarmCals.add(thisCal.calId);
					} else if (thisCal.calId.endsWith("MD")) {
						hasMemorial = true;
					}
				}

				// With no 'CA' calendar nothing is scheduled, even when a memorial calendar
				// exists.
				if (alarmCals.size() > 0) {
					scheduler.scheduleAlarms(database, reschedule, alarmCals, hasMemorial);
				}

			} catch (SQLException e) {
				String message = String.format("Exception in AlarmScheduler");
				CrashReporter.reportWithTrace(scheduler.appContext, e, message);
			}
		}
	}

}
