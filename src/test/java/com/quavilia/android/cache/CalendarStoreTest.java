/*
 * Stores entries through PlannerDataManager and reads them back through TaskQueries, checking
 * which instances fall in a window. The cases are a weekly event with BYDAY and COUNT, a lunar
 * anniversary, week and month plans that repeat, and an upgrade of an old schema. Each test runs
 * with Asia/Seoul as the default zone; setUp installs it and tearDown restores it. The at helper
 * builds every expected time in a named zone.
 */
package com.quavilia.android.cache;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.plannerbasedef.DatedEventRecord;
import com.quavilia.android.plannerbasedef.EventRecord;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.MemorialDay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/** Repeating entries and anniversaries expanded into instances, read as the month view reads them. */
@RunWith(RobolectricTestRunner.class)
public class CalendarStoreTest {
	private static final String ZONE = "Asia/Seoul";
	/**
	 * Read when the class loads, before any test changes the default zone.
	 */
	private static final TimeZone DEFAULT_ZONE = TimeZone.getDefault();
	private Context context;
	private PlannerDataManager pdm;

	@Before
	public void setUp() {
		TimeZone.setDefault(TimeZone.getTimeZone(ZONE));
		context = RuntimeEnvironment.getApplication();
		pdm = PlannerDataManager.getInstance(context.getApplicationContext());
	}

	/** Restores the zone; the test Application (TestBradadexStaticData) drops the data singletons after each test. */
	@After
	public void tearDown() {
		TimeZone.setDefault(DEFAULT_ZONE);
	}

	public static long at(String zone, int y, int m, int d, int h) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(zone));
		cal.clear();
		// Minutes are set to 0 and clear() has zeroed seconds and millis, so the result is exactly
		// on the hour.
		cal.set(y, m - 1, d, h, 0);
		return cal.getTimeInMillis();
	}

	/** Instances of shown calendars on the days [first, last), as TaskQueries lists them for a view. */
	private ArrayList<EventRecord> inRange(int y, int m, int first, int last) {
		long from = at(ZONE, y, m, first, 0), to = at(ZONE, y, m, last, 0);
		long utcFrom = at("UTC", y, m, first, 0), utcTo = at("UTC", y, m, last, 0);
		ArrayList<EventRecord> out = new ArrayList<EventRecord>();
		// The first pair widens the Seoul window by a day on each side, the second gives the same
		// days as UTC midnights, and the third is the Seoul window with an inclusive end; Seoul is
		// 9 hours ahead of UTC, so local 5 March 00:00 is 4 March 15:00 UTC.
		for (Object o : TaskQueries.queryTasksInRange(context, from - 86400000L, to + 86400000L, utcFrom, utcTo - 1, from, to - 1))
			out.add((EventRecord) o);
		return out;
	}

	@Test
	public void repeatingEntryYieldsItsInstancesInARange() {
		EventListItem e = new EventListItem();
		e.title = "Standup";
		e.memo = "1CA";
		e.dateKind = 3;
		e.startTime = at(ZONE, 2024, 3, 4, 9);
		e.endTime = at(ZONE, 2024, 3, 4, 10);
		e.location = ZONE;
		// Mondays and Wednesdays from Monday 4 March give the five instances 4, 6, 11, 13 and 18
		// March; the window of days 5 to 18 leaves out the first, so four remain, each one hour
		// long.
		e.extraText = "FREQ=WEEKLY;COUNT=5;BYDAY=MO,WE";
		e.startMillis = e.startTime;
		pdm.insertLocalTask(e);

		ArrayList<EventRecord> got = inRange(2024, 3, 5, 19);
		long[] expected = {at(ZONE, 2024, 3, 6, 9), at(ZONE, 2024, 3, 11, 9), at(ZONE, 2024, 3, 13, 9), at(ZONE, 2024, 3, 18, 9)};
		assertEquals(expected.length, got.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals("Standup", got.get(i).title);
			assertEquals(expected[i], got.get(i).startTime);
			assertEquals(expected[i] + 3600000L, got.get(i).endTime);
		}
	}

	/** A yearly lunar anniversary (8/15, Chuseok) lands on its solar date of each year. */
	@Test
	public void lunarAnniversaryLandsOnItsSolarDate() {
		MemorialDay day = new MemorialDay();
		day.title = "Chuseok";
		day.content = "";
		day.active = true;
		day.gregorian = false;
		day.repeatType = 0;
		day.year = 2020;
		day.month = 8;
		day.day = 15;
		pdm.dao.saveMemorial(SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase(), pdm.defaultFolderNum, day);

		ArrayList<EventRecord> got = inRange(2024, 9, 1, 30);
		assertEquals(1, got.size());
		assertEquals("Chuseok", got.get(0).title);
		// The expected start is UTC midnight of 17 September, the solar date of lunar 8/15 in
		// 2024, not Seoul midnight; the 2020 start year still repeats into 2024.
		assertEquals(at("UTC", 2024, 9, 17, 0), got.get(0).startTime);
	}

	private long weeklyPlan(String rule, int year, int week) {
		EventListItem e = new EventListItem();
		e.title = "Plan " + rule;
		e.memo = "1CA";
		e.dateKind = 8;
		// Start, end and series start all hold the same week key; the returned id is what
		// planWeeks filters on.
		e.startTime = e.endTime = e.startMillis = DatedEventRecord.toWeekKey(year, week);
		e.extraText = rule;
		return pdm.insertLocalTask(e);
	}

	private ArrayList<Long> planWeeks(long id, long fromKey, long toKey) {
		ArrayList<Long> keys = new ArrayList<Long>();
		// Only rows of the given plan are kept, so other entries inserted in the same test do not
		// count.
		for (Object o : TaskQueries.queryMonthlyTasks(context, fromKey, toKey))
			if (((EventRecord) o).id == id)
				keys.add(((EventRecord) o).startTime);
		return keys;
	}

	/** A weekly plan repeats week by week into the next year, and a week-of-month one never before its own week. */
	@Test
	public void weeklyPlansRepeatFromTheirStartWeekAcrossTheYearEnd() {
		// 2025 ends with week 53 under the default week rules (Sunday first, 4 days in week 1)
		long every = weeklyPlan("FREQ=WEEKLY", 2025, 52);
		// The window starts at week 40 but the list begins at week 52, and its last key equals the
		// window's end, so both the start week and the end of the window are checked.
		assertEquals(java.util.Arrays.asList(DatedEventRecord.toWeekKey(2025, 52), DatedEventRecord.toWeekKey(2025, 53),
				DatedEventRecord.toWeekKey(2026, 1), DatedEventRecord.toWeekKey(2026, 2)),
				planWeeks(every, DatedEventRecord.toWeekKey(2025, 40), DatedEventRecord.toWeekKey(2026, 2)));
		long second = weeklyPlan("FREQ=MONTHLY;BYWEEKNO=2", 2024, 19);
		ArrayList<Long> got = planWeeks(second, DatedEventRecord.toWeekKey(2024, 1), DatedEventRecord.toWeekKey(2024, 30));
		// Only the count is fixed, not which weeks, so the check rests on every key lying at or
		// after week 19 of 2024.
		assertEquals(3, got.size());
		for (long key : got)
			assertEquals(true, key >= DatedEventRecord.toWeekKey(2024, 19));
	}

	/** A yearly month plan and a yearly week plan first appear in their own start year, not in the years before it. */
	@Test
	public void yearlyPlansNeverShowBeforeTheirStartYear() {
		EventListItem m = new EventListItem();
		m.title = "Taxes";
		m.memo = "1CA";
		m.dateKind = 4;
		m.startTime = m.endTime = m.startMillis = DatedEventRecord.toMonthKey(2026, 3);
		m.extraText = "FREQ=YEARLY;BYMONTH=3";
		long month = pdm.insertLocalTask(m);
		ArrayList<Long> months = new ArrayList<Long>();
		for (Object o : TaskQueries.queryWeeklyTasks(context, DatedEventRecord.toMonthKey(2025, 1), DatedEventRecord.toMonthKey(2027, 12)))
			if (((EventRecord) o).id == month)
				months.add(((EventRecord) o).startTime);
		// A window from January 2025 to December 2027 must give only March 2026 and March 2027,
		// not March 2025; these month keys are read through queryWeeklyTasks.
		assertEquals(java.util.Arrays.asList(DatedEventRecord.toMonthKey(2026, 3), DatedEventRecord.toMonthKey(2027, 3)), months);

		long week = weeklyPlan("FREQ=YEARLY", 2026, 10);
		// A yearly week plan from week 10 of 2026 gives week 10 of 2026 and of 2027, although the
		// window opens a year earlier.
		assertEquals(java.util.Arrays.asList(DatedEventRecord.toWeekKey(2026, 10), DatedEventRecord.toWeekKey(2027, 10)),
				planWeeks(week, DatedEventRecord.toWeekKey(2025, 1), DatedEventRecord.toWeekKey(2027, 20)));
	}

	/** A version-10 database (tasks, no calendar table) upgrades to the current schema and keeps its task in the local calendar. */
	@Test
	public void version10DatabaseUpgradesAndKeepsItsTasks() {
		// A database with no file, holding only the version-10 taskList table built below.
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.create(null);
		db.execSQL("create table taskList (task_id integer primary key autoincrement, folder_number int, creation_date long, "
				+ "updated_date long, task text not null, description text, calendar_id text, target_datetype int, target_idate long, "
				+ "end_time long, timezone text, important_flag int, complete_flag int, event_recurrence text, repeat_start long, "
				+ "repeat_end long, task_status int, original_task_id int, original_task_begin long, has_alarm int)");
		// The old row has no calendar_id; the assertions below expect the upgrade to give it
		// '1CA'.
		db.execSQL("insert into taskList (folder_number, task, target_datetype, target_idate) values (0, 'Old task', 1, 0)");
		// onUpgrade is run directly on this database, from version 10 to 22.
		CalendarDbHelper.getInstance(context, "tasknote53.db", 22).onUpgrade(db, 10, 22);

		android.database.Cursor c = db.rawQuery("select cal_sync, back_backgroundcolor from combinedcalendars where cal_id = '1CA'", null);
		// The upgrade must have created combinedcalendars with a row for '1CA' whose cal_sync is
		// 1.
		assertEquals(true, c.moveToFirst());
		assertEquals(1, c.getInt(0));
		c.close();
		c = db.rawQuery("select calendar_id, task_hascolor from taskList", null);
		assertEquals(true, c.moveToFirst());
		assertEquals("1CA", c.getString(0));
		c.close();
		db.close();
	}
}
