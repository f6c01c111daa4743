/*
 * Exercises the reminder path end to end on Robolectric. An entry is stored through
 * PlannerDataManager, and a calendar refresh schedules its alert row in CalendarAlerts.
 * fireAlarm() replays what AlarmManager would deliver: the broadcast to AlertReceiverBradadex,
 * then the AlertServiceBradadex it starts. Tests read alert states from the database, the posted
 * notification and the alert list dialog, and drive snooze, dismiss and tap through services and
 * touch events. Scheduling runs on AlarmScheduleThread instances, so helpers join them before
 * asserting.
 */
package com.quavilia.android.caros2diarylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavilia.android.cache.AlarmScheduleThread;
import com.quavilia.android.cache.CalendarStore;
import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diary.alarm.AlarmRecord;
import com.quavilia.android.caros2diarymain.aceDisplayTask;
import com.quavilia.android.plannerbasedef.EventListItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Reminders fire, are snoozed or dismissed, and are rescheduled after a time change. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private Application app;
	private NotificationManager nm;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Joins every AlarmScheduleThread alive at this moment, for up to 10 seconds each; a thread
	 * started after this snapshot is not waited for.
	 */
	private static void waitForSchedulers() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof AlarmScheduleThread) {
				t.join(10000);
			}
		}
	}

	private SQLiteDatabase db() {
		return SqlDbManager.getInstance(app, "tasknote53.db", 22).getDatabase();
	}

	/**
	 * The condition is pasted into the SQL as is. The tests pass state checks, where 0 is a
	 * scheduled alert, 1 a fired one and 2 one dismissed without firing.
	 */
	private int alertCount(String where) {
		Cursor c = db().rawQuery("SELECT COUNT(*) FROM CalendarAlerts WHERE " + where, null);
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	/**
	 * No place and a start 9 minutes on, so the 10-minute reminder is one minute overdue.
	 */
	private long entryWithDueReminder(String title) throws InterruptedException {
		return entryWithDueReminder(title, "", 9);
	}

	/** A timed entry at a place, starting in the given minutes, whose 10-minute reminder is due now, stored and scheduled as the editor does. */
	private long entryWithDueReminder(String title, String place, int startsIn) throws InterruptedException {
		PlannerDataManager pdm = PlannerDataManager.getInstance(app);
		EventListItem e = new EventListItem();
		e.title = title;
		e.bodyText = place;
		// The memo field carries the calendar id, here the local calendar "1CA".
		e.memo = "1CA";
		e.dateKind = 3;
		// Now is floored to a whole minute, then startsIn minutes are added. At 10:00:30 with
		// startsIn 9 the start is 10:09:00, and the 10-minute reminder falls at 09:59:00, already
		// past, so the alert is due at once.
		e.startTime = (System.currentTimeMillis() / 60000L + startsIn) * 60000L;
		e.endTime = e.startTime + 3600000L;
		e.location = "UTC";
		e.expanded = true;
		e.children = new ArrayList(Arrays.asList(10));
		long id = pdm.insertLocalTask(e);
		CalendarStore.getInstance(app).startRefreshThread(false);
		// The refresh thread schedules the alert off the test thread; joining the scheduler
		// threads here makes the CalendarAlerts row exist before the caller counts it.
		waitForSchedulers();
		return id;
	}

	/** What AlarmManager does when the alarm time comes: the receiver, then the service it starts. */
	private void fireAlarm() throws InterruptedException {
		Intent alarm = new Intent(app, AlertReceiverBradadex.class);
		alarm.setAction(AlertReceiverBradadex.getAlertAction(app));
		new AlertReceiverBradadex().onReceive(app, alarm);
		Intent started = shadowOf(app).getNextStartedService();
		// Skips any other services the app started until it reaches the one aimed at
		// AlertServiceBradadex; started ends null if there was none.
		while (started != null && !AlertServiceBradadex.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(app).getNextStartedService();
		}
		assertNotNull("the receiver starts the alert service", started);
		// Robolectric builds the service, and processMessage runs with the intent's action on this
		// thread, so its work is done when fireAlarm returns.
		AlertServiceBradadex service = Robolectric.buildService(AlertServiceBradadex.class, started).create().get();
		service.processMessage(started.getAction());
	}

	private Notification shown() {
		return shadowOf(nm).getNotification(0);
	}

	@Test
	public void aDueReminderFiresANotificationAndShowsInTheAlertList() throws Exception {
		entryWithDueReminder("Dentist");
		assertEquals(1, alertCount("state=0"));

		fireAlarm();

		assertEquals(1, alertCount("state=1"));
		Notification n = shown();
		assertNotNull(n);
		assertEquals("Dentist", shadowOf(n).getContentTitle().toString());
		ArrayList alerts = AlertActivityDialog.loadAlerts(app);
		assertEquals(1, alerts.size());
		assertEquals("Dentist", ((AlarmRecord) alerts.get(0)).title);
	}

	@Test
	public void aSecondAlertOfTheSameInstanceIsDismissedNotFiredTwice() throws Exception {
		long id = entryWithDueReminder("Dentist");
		Cursor c = db().rawQuery("SELECT begin, end FROM CalendarAlerts", null);
		c.moveToFirst();
		long begin = c.getLong(0);
		long end = c.getLong(1);
		c.close();
		// Adds a second alert for the same instance, 15 minutes before its start and so earlier
		// than the first. Both are due now, yet only one may fire.
		com.quavilia.android.cache.CalendarAlertDao.insertAlert(db(), id, begin, end, begin - 15 * 60000L, 15);

		// The return value is the number fired: 1, with the other alert set to state 2.
		assertEquals(1, AlertServiceBradadex.fireDueAlerts(app, System.currentTimeMillis()));
		assertEquals(1, alertCount("state=1"));
		assertEquals(1, alertCount("state=2"));
	}

	@Test
	public void snoozeMovesTheAlertFiveMinutesOnAndDismissAllClearsIt() throws Exception {
		entryWithDueReminder("Dentist");
		fireAlarm();
		AlarmRecord alert = (AlarmRecord) AlertActivityDialog.loadAlerts(app).get(0);

		// Taken before snoozing, so the new alarm time must lie at least SNOOZE_MILLIS after it.
		long before = System.currentTimeMillis();
		// onHandleIntent is called directly with the intent the dialog would send, and then the
		// rescheduling threads are joined.
		Robolectric.buildService(SnoozeAlarmService.class).create().get().onHandleIntent(AlertActivityDialog.snoozeIntent(app, alert));
		waitForSchedulers();

		assertEquals(0, AlertActivityDialog.loadAlerts(app).size());
		assertNull("no alert left to show", shown());
		Cursor c = db().rawQuery("SELECT alarmTime FROM CalendarAlerts WHERE state=0", null);
		assertTrue(c.moveToFirst());
		assertTrue(c.getLong(0) >= before + AlertActivityDialog.SNOOZE_MILLIS);
		c.close();

		// the snoozed alert comes due again and is dismissed with the others
		AlertServiceBradadex.fireDueAlerts(app, System.currentTimeMillis() + AlertActivityDialog.SNOOZE_MILLIS + 1000);
		DismissAllAlarmsServiceBradadex.dismissAllAlarms(app);
		waitForSchedulers();
		// state<2 covers both scheduled and fired alerts. The snoozed alert fired again one second
		// past its snooze time, and none is left undismissed.
		assertEquals(0, alertCount("state<2"));
	}

	@Test
	public void anUntitledEntrysNotificationReadsNoTitle() throws Exception {
		entryWithDueReminder("");
		fireAlarm();
		assertEquals("(No title)", shadowOf(shown()).getContentTitle().toString());
	}

	/** Runs the main looper until the alert list holds n alerts and is drawn. */
	private static void waitForList(AlertActivityDialog dialog, int n) throws InterruptedException {
		// Up to 50 rounds of a real 100 ms sleep, for loading off the main thread, each followed
		// by idling the main looper to run what was posted; about 5 seconds at most.
		for (int i = 0; i < 50 && dialog.alertList.size() != n; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(n, dialog.alertList.size());
		// One more idle so the ListView redraws its rows for the new adapter contents.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down and up on the middle of the view, as the screen delivers it to the window. */
	private static void tap(AlertActivityDialog dialog, View v) {
		// Coordinates are in window space because the events enter at the decor view, which routes
		// them to v as a real touch would, click handling included.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		View window = dialog.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anAlertRowOpensItsEntryOnATapAndItsButtonsSnoozeAndDismiss() throws Exception {
		// Starts 7, 8 and 9 minutes on give reminders 3, 2 and 1 minutes overdue. The list shows
		// them in that order, Gym first, the untitled one next, Dentist last.
		entryWithDueReminder("Gym", "Fit club", 7);
		entryWithDueReminder("", "", 8);
		entryWithDueReminder("Dentist", "Main St clinic", 9);
		fireAlarm();
		// a tap on the notification opens the alert list
		Intent fromNotification = shadowOf(shown().contentIntent).getSavedIntent();
		// The intent saved in the notification's content PendingIntent starts the dialog, just as
		// a tap on the notification would.
		AlertActivityDialog dialog = Robolectric.buildActivity(AlertActivityDialog.class, fromNotification).setup().get();
		waitForList(dialog, 3);
		ListView list = (ListView) dialog.findViewById(R.id.alert_list);
		AlarmRecord first = (AlarmRecord) dialog.alertList.get(0);
		TextView title = (TextView) list.getChildAt(0).findViewById(ViewIds.event_title);
		assertEquals("Gym", title.getText().toString());

		tap(dialog, title);
		Intent open = shadowOf(dialog).getNextStartedActivity();
		assertNotNull("a tap on the row opens its entry", open);
		assertEquals(aceDisplayTask.class.getName(), open.getComponent().getClassName());
		assertEquals(first.eventId, open.getLongExtra("TaskId", 0));

		Button dismiss = (Button) list.getChildAt(0).findViewById(ViewIds.dismiss_item);
		assertEquals("Dismiss", dismiss.getText().toString());
		tap(dialog, dismiss);
		waitForList(dialog, 2);
		assertEquals(2, AlertActivityDialog.loadAlerts(app).size());

		// snoozing the untitled alert, which has no place, leaves Dentist in its row, place shown
		assertEquals("(No title)", ((TextView) list.getChildAt(0).findViewById(ViewIds.event_title)).getText().toString());
		Button snooze = (Button) list.getChildAt(0).findViewById(ViewIds.snooze_item);
		assertEquals("Snooze", snooze.getText().toString());
		// Cleared so that the next started service read below is the one the snooze tap starts.
		shadowOf(app).clearStartedServices();
		tap(dialog, snooze);
		assertEquals(1, dialog.alertList.size());
		assertEquals(SnoozeAlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		assertEquals("Dentist", ((TextView) row.findViewById(ViewIds.event_title)).getText().toString());
		TextView where = (TextView) row.findViewById(ViewIds.where);
		assertEquals(View.VISIBLE, where.getVisibility());
		assertEquals("Main St clinic", where.getText().toString());
	}

	@Test
	public void aTimeZoneChangeSetsTheNextMidnightCheck() {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager shadow = shadowOf(am);

		// Sent straight to the receiver, as the system would broadcast a time zone change. The
		// scheduled alarms are then searched for a schedule-action alarm set in the future.
		new MessageReceiver().onReceive(app, new Intent(Intent.ACTION_TIMEZONE_CHANGED));

		boolean found = false;
		for (ShadowAlarmManager.ScheduledAlarm a : shadow.getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			found |= MessageReceiver.getScheduleAlarmAction(app).equals(i.getAction())
					&& a.triggerAtTime > System.currentTimeMillis();
		}
		assertTrue(found);
	}
}
