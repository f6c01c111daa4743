/*
 * Tests PlannerDataManager's path into the device calendar provider. DeviceCalendarProvider is
 * registered under the CalendarContract authority, and one account calendar is inserted as a sync
 * adapter would. Sync is switched on in the preferences before the manager reloads the device's
 * calendars, and entries are then written, read back, listed by range, and alerted through
 * CalendarAlarmHelper. All times use UTC, so day steps are exactly 86400000 ms.
 */
package com.quavilia.android.calendar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;

import com.android.calendar.standin.DeviceCalendarProvider;
import com.quavilia.android.cache.CalendarStoreTest;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diary.alarm.AlarmBatch;
import com.quavilia.android.caros2diarylib.CalendarAlarmHelper;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.EventRecord;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Entries kept in a calendar of the device (the calendar provider), through PlannerDataManager. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCalendarTest {
	private static final String ZONE = "UTC";
	/**
	 * Used only for its static at() helper and its tearDown, which this class's tearDown calls.
	 */
	private final CalendarStoreTest store = new CalendarStoreTest();
	private Context context;
	private ContentResolver resolver;
	private PlannerDataManager pdm;
	private String calendarId;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
		resolver = context.getContentResolver();
		// the account's calendar, as its sync adapter would have made it
		ContentValues cal = new ContentValues();
		cal.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
		cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
		cal.put(CalendarContract.Calendars.NAME, "Work");
		cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
		cal.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xff3366cc);
		cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
		// parseId takes the new calendar's row id from the returned URI, and "GG" is appended as
		// it stands. Entries carry this string in memo, and back.memo must equal it.
		calendarId = ContentUris.parseId(resolver.insert(CalendarContract.Calendars.CONTENT_URI, cal)) + "GG";
		// device-calendar sync switched on in the settings, which then reload the device's calendars
		PrefsHelper.getPrefs(context).edit().putBoolean("Option_CalSync_State", true).commit();
		pdm = PlannerDataManager.getInstance(context.getApplicationContext());
		pdm.reloadGoogleCalendars();
	}

	@After
	public void tearDown() throws Exception {
		store.tearDown();
	}

	/**
	 * Every entry goes into the test calendar in UTC with reminders of 10 and 30 minutes, and its
	 * rule, which may be null, goes in extraText.
	 */
	private EventListItem entry(String title, int kind, long start, long end, String rule) {
		EventListItem e = new EventListItem();
		e.title = title;
		e.memo = calendarId;
		e.dateKind = kind;
		e.startTime = start;
		e.endTime = end;
		e.location = ZONE;
		e.bodyText = "Room 4";
		e.extraText = rule;
		e.expanded = true;
		e.children = new ArrayList(Arrays.asList(10, 30));
		return e;
	}

	@Test
	public void entriesWithRemindersAreStoredAndReadBack() {
		EventListItem allDay = entry("Holiday", 1, CalendarStoreTest.at(ZONE, 2024, 5, 10, 0), CalendarStoreTest.at(ZONE, 2024, 5, 11, 0), null);
		EventListItem weekly = entry("Review", 3, CalendarStoreTest.at(ZONE, 2024, 5, 6, 14), CalendarStoreTest.at(ZONE, 2024, 5, 6, 15), "FREQ=WEEKLY;COUNT=3");
		// Each insert fills in the entry's id, which the reads below use both for the event and
		// for its reminders.
		pdm.insertGoogleEvent(allDay);
		pdm.insertGoogleEvent(weekly);

		EventListItem back = pdm.queryGoogleTask(resolver, weekly.id, weekly.startTime, weekly.endTime);
		assertNotNull(back);
		assertEquals("Review", back.title);
		assertEquals(calendarId, back.memo);
		assertEquals("Room 4", back.bodyText);
		assertEquals("FREQ=WEEKLY;COUNT=3", back.extraText);
		assertEquals(Arrays.asList(10, 30), CalendarAlarmHelper.queryReminderMinutes(context, resolver, weekly.id));
		assertEquals(Arrays.asList(10, 30), CalendarAlarmHelper.queryReminderMinutes(context, resolver, allDay.id));

		// the month's list of 2024-05 as the views get it: all-day entries first, then the three weekly instances
		long from = CalendarStoreTest.at(ZONE, 2024, 5, 1, 0), to = CalendarStoreTest.at(ZONE, 2024, 6, 1, 0);
		ArrayList titles = new ArrayList();
		// The same from and to - 1 pair is passed for each of the three ranges. With COUNT=3 and
		// UTC, the weekly instances fall on 6, 13 and 20 May at 14:00, exactly 7 × 86400000 ms
		// apart.
		for (Object o : TaskQueries.queryTasksInRange(context, from, to, from, to - 1, from, to - 1))
			titles.add(((EventRecord) o).title + "@" + ((EventRecord) o).startTime);
		assertEquals(Arrays.asList("Holiday@" + allDay.startTime, "Review@" + weekly.startTime,
				"Review@" + (weekly.startTime + 7 * 86400000L), "Review@" + (weekly.startTime + 14 * 86400000L)), titles);
	}

	// the device's alerts of two instances of a repeating entry, both due: each one fires
	@Test
	public void dueAlertsOfTwoInstancesBothFire() {
		// the device calendar's alarms switched on in the alarm settings
		PrefsHelper.getPrefs(context).edit().putBoolean("Option_Disable_Google_Calendar_Alarm", false).commit();
		// This rounds the current time down to the minute, adds five minutes, and steps back one
		// day. For example, at 10:02:30 the two instances begin at 10:07 yesterday and 10:07
		// today. Their alarms ten minutes earlier, at 09:57, are then both already due.
		long start = (System.currentTimeMillis() / 60000L + 5) * 60000L - 86400000L;
		EventListItem daily = entry("Standup", 3, start, start + 900000L, "FREQ=DAILY;COUNT=2");
		pdm.insertGoogleEvent(daily);
		for (long begin : new long[] {start, start + 86400000L}) {
			ContentValues a = new ContentValues();
			// Alerts are written by hand, one per instance, in the scheduled state, with the alarm
			// time set 600000 ms (10 minutes) before begin.
			a.put(CalendarContract.CalendarAlerts.EVENT_ID, daily.id);
			a.put(CalendarContract.CalendarAlerts.BEGIN, begin);
			a.put(CalendarContract.CalendarAlerts.END, begin + 900000L);
			a.put(CalendarContract.CalendarAlerts.ALARM_TIME, begin - 600000L);
			a.put(CalendarContract.CalendarAlerts.STATE, CalendarContract.CalendarAlerts.STATE_SCHEDULED);
			a.put(CalendarContract.CalendarAlerts.MINUTES, 10);
			resolver.insert(CalendarContract.CalendarAlerts.CONTENT_URI, a);
		}
		AlarmBatch batch = CalendarAlarmHelper.getAlertSummary(context);
		assertEquals(2, batch.newAlarmCount);
		assertEquals(2, batch.alarms.size());
	}
}
