/*
 * Tests PlannerDataManager against the app's local database under Robolectric. Each test writes
 * entries, memos or anniversaries through the manager and reads them back through TaskQueries, the
 * manager's loaders, or cursors decoded by CalendarStore.readTaskRow. The CSV tests feed an
 * exportTasks or exportMemos file in the app's files directory straight into importTasks or
 * importMemos. setUp fetches the singleton manager before every test.
 */
package com.quavilia.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.android.cache.CalendarStore;
import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.plannerbasedef.DatedEventRecord;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.MemoInfo;
import com.quavilia.android.plannerbasedef.MemorialDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PlannerDataManagerTest {
	private Context context;
	private PlannerDataManager pdm;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// the call BradadexStaticData.onCreate makes
		pdm = PlannerDataManager.getInstance(context.getApplicationContext());
	}

	/**
	 * Builds an instant from wall-clock fields in the named zone. clear() zeroes minutes, seconds
	 * and milliseconds so the results compare exactly, and m is 1-based, hence m - 1. For example,
	 * millis("UTC", 2024, 5, 10, 0) is midnight UTC on 10 May 2024.
	 */
	private static long millis(String zone, int y, int m, int d, int h) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(zone));
		cal.clear();
		cal.set(y, m - 1, d, h, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * Fills every field the round-trip checks compare. Only kinds 1 and 3 (the all-day and timed
	 * entries here) get expanded and the reminder minutes 10 and 60, so the reminder assertions
	 * are limited to those kinds.
	 */
	private static EventListItem entry(String title, int kind, long start, long end, String zone) {
		EventListItem e = new EventListItem();
		e.title = title;
		e.memo = "1CA";
		e.dateKind = kind;
		e.startTime = start;
		e.endTime = end;
		e.location = zone;
		e.bodyText = "Room 4";
		e.alarmOn = true;
		if (kind == 1 || kind == 3) {
			e.expanded = true;
			e.children = new ArrayList(Arrays.asList(10, 60));
		}
		return e;
	}

	@Test
	public void entriesOfEachKindAreStoredAndReadBack() {
		// One entry per date kind. The monthly and weekly plans take start and end from
		// DatedEventRecord keys rather than instants, and the to-do uses zero for both, so the
		// equality checks show these values are stored unchanged.
		EventListItem[] entries = {
			entry("All day", 1, millis("UTC", 2024, 5, 10, 0), millis("UTC", 2024, 5, 11, 0), "UTC"),
			entry("Timed", 3, millis("Asia/Seoul", 2024, 5, 10, 9), millis("Asia/Seoul", 2024, 5, 10, 10), "Asia/Seoul"),
			entry("Monthly plan", 4, DatedEventRecord.toMonthKey(2024, 5), DatedEventRecord.toMonthKey(2024, 5), ""),
			entry("Weekly plan", 8, DatedEventRecord.toWeekKey(2024, 19), DatedEventRecord.toWeekKey(2024, 19), ""),
			entry("To-do", 0, 0, 0, ""),
		};
		for (EventListItem e : entries) {
			// The insert returns the new row id, which getTaskById reads independently of the
			// manager. The title is the assertion message, so a failure names the kind.
			long id = pdm.insertLocalTask(e);
			EventListItem back = TaskQueries.getTaskById(context, id);
			assertNotNull(e.title, back);
			assertEquals(e.title, back.title);
			assertEquals("1CA", back.memo);
			assertEquals(e.dateKind, back.dateKind);
			assertEquals(e.startTime, back.startTime);
			assertEquals(e.endTime, back.endTime);
			assertEquals(e.location, back.location);
			assertEquals("Room 4", back.bodyText);
			assertTrue(back.alarmOn);
			if (e.dateKind == 1 || e.dateKind == 3) {
				assertEquals(Arrays.asList(10, 60), back.children);
			}
		}
	}

	@Test
	public void memosAreStoredAndReadBack() {
		MemoInfo memo = new MemoInfo();
		memo.title = "Shopping";
		memo.content = "milk\nbread";
		memo.done = true;
		pdm.dao.saveMemo(memo);
		MemoInfo back = null;
		for (Object o : pdm.loadMemos()) {
			if (((MemoInfo) o).title.equals("Shopping")) {
				back = (MemoInfo) o;
			}
		}
		assertNotNull(back);
		assertEquals("milk\nbread", back.content);
		assertTrue(back.done);
	}

	@Test
	public void anniversaryIsStoredEditedAndReadBack() {
		MemorialDay day = new MemorialDay();
		day.title = "Wedding";
		day.content = "";
		day.active = true;
		day.gregorian = true;
		day.year = 2010;
		day.month = 6;
		day.day = 12;
		// SaveClickListener: a new one is inserted, an edit goes through update
		pdm.dao.saveMemorial(SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase(), pdm.defaultFolderNum, day);
		// The lookup below matches on day.id, so saveMemorial is expected to have filled it in.
		// Only the title changes here, and month, day and gregorian are checked to show the update
		// keeps them.
		day.title = "Wedding day";
		pdm.update(day);
		MemorialDay back = null;
		for (Object o : pdm.loadMemorialDays()) {
			if (((MemorialDay) o).id == day.id) {
				back = (MemorialDay) o;
			}
		}
		assertNotNull(back);
		assertEquals("Wedding day", back.title);
		assertEquals(6, back.month);
		assertEquals(12, back.day);
		assertTrue(back.gregorian);
	}

	@Test
	public void tasksSurviveCsvBackupAndRestore() {
		// Title, header and body contain commas, double quotes and a line break, which a CSV
		// writer must quote, so matching them after the restore shows they survive the file.
		EventListItem e = entry("Trip, \"big\"", 3, millis("Asia/Seoul", 2024, 5, 10, 9),
				millis("Asia/Seoul", 2024, 5, 10, 10), "Asia/Seoul");
		e.headerText = "line one\nline \"two\", end";
		e.bodyText = "Gate 5, Hall \"B\"";
		e.extraText = "FREQ=WEEKLY;BYDAY=FR";
		e.startMillis = e.startTime;
		pdm.insertLocalTask(e);
		String path = new File(context.getFilesDir(), "tasks.csv").getPath();

		// exportTasks gets the same "1CA" value the entry holds in memo. A status of 0 with one
		// row written, then code 31 with one row added on import into the new calendar "Restored",
		// is what these tests expect of a good round trip.
		BackupResult out = pdm.exportTasks("1CA", path, null);
		assertEquals(0, out.status);
		assertEquals(1, out.written);
		ImportResult in = pdm.importTasks(context, path, "Restored", null, false);
		assertEquals(31, in.code);
		assertEquals(1, in.added);

		// The restored row is found in the calendar the import created by name. Reminders are
		// stored apart from the task row, so they are checked with queryReminderMinutes on the
		// row's id.
		String calId = pdm.findCalendarIdByName("Restored", false);
		SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
		Cursor c = pdm.dao.queryLatestTasks(0, calId, 10, db);
		assertTrue(c.moveToFirst());
		EventListItem back = new EventListItem();
		CalendarStore.readTaskRow(c, back);
		c.close();
		assertEquals(e.title, back.title);
		assertEquals(e.headerText, back.headerText);
		assertEquals(e.bodyText, back.bodyText);
		assertEquals("Asia/Seoul", back.location);
		assertEquals(e.startTime, back.startTime);
		assertEquals(e.extraText, back.extraText);
		assertTrue(back.alarmOn);
		assertEquals(Arrays.asList(10, 60), pdm.dao.queryReminderMinutes(db, back.id));
	}

	@Test
	public void entryWithoutZoneKeepsItsTimeThroughCsvBackupAndRestore() {
		// The default zone stays Asia/Seoul for the whole round trip and is restored in finally
		// for later tests. With an empty location, start and start plus 3600000 ms (one hour) must
		// come back as the same instants.
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
		try {
			long start = millis("Asia/Seoul", 2024, 5, 10, 9);
			pdm.insertLocalTask(entry("No zone", 3, start, start + 3600000L, ""));
			String path = new File(context.getFilesDir(), "nozone.csv").getPath();
			assertEquals(0, pdm.exportTasks("1CA", path, null).status);
			assertEquals(31, pdm.importTasks(context, path, "No zone", null, false).code);

			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			Cursor c = pdm.dao.queryLatestTasks(0, pdm.findCalendarIdByName("No zone", false), 10, db);
			assertTrue(c.moveToFirst());
			EventListItem back = new EventListItem();
			CalendarStore.readTaskRow(c, back);
			c.close();
			assertEquals(start, back.startTime);
			assertEquals(start + 3600000L, back.endTime);
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void memosSurviveCsvBackupAndRestoreWithProgress() {
		for (int i = 0; i < 10; i++) {
			MemoInfo memo = new MemoInfo();
			memo.title = "Memo " + i;
			memo.content = "first, \"quoted\"\r\nsecond " + i;
			memo.colorIndex = i;
			memo.createdAt = memo.modifiedAt = System.currentTimeMillis();
			pdm.dao.saveMemo(memo);
		}
		String path = new File(context.getFilesDir(), "memos.csv").getPath();
		// All memos are deleted after the export, so the import has to recreate all ten rather
		// than find the old rows.
		assertEquals(10, pdm.exportMemos(path, null).written);
		for (Object o : pdm.loadMemos()) {
			pdm.dao.deleteMemo(((MemoInfo) o).id);
		}

		final ArrayList<String> progress = new ArrayList<String>();
		// The expected list shows one progress call carrying the label "ProgressIndex" and the
		// count "10".
		ImportResult in = pdm.importMemos(path, new ProgressListener() {
			@Override
			public void onProgress(String... values) {
				progress.addAll(Arrays.asList(values));
			}
		});
		assertEquals(31, in.code);
		assertEquals(10, in.added);
		assertEquals(Arrays.asList("ProgressIndex", "10"), progress);
		ArrayList memos = pdm.loadMemos();
		assertEquals(10, memos.size());
		// Index 3 holding "second 3" shows that loadMemos returns the restored memos in their
		// original order.
		assertEquals("first, \"quoted\"\r\nsecond 3", ((MemoInfo) memos.get(3)).content);
	}

	@Test
	public void restoreRefusesAFileOfAnotherKind() {
		MemoInfo memo = new MemoInfo();
		memo.title = "Note";
		memo.content = "text";
		pdm.dao.saveMemo(memo);
		String path = new File(context.getFilesDir(), "memo.csv").getPath();
		pdm.exportMemos(path, null);

		// A memo CSV given to importTasks is expected to be refused with code 41 and error -3.
		ImportResult in = pdm.importTasks(context, path, "Wrong", null, false);
		assertEquals(41, in.code);
		assertEquals(-3, in.error);
	}

	@Test
	public void currentDateCarriesTheWeekOfTheConfiguredWeekRules() {
		// A Monday start with four minimal days gives the ISO week rules. Under them, 30 December
		// 2024 is week 1 of week-year 2025, so dataYear must follow getWeekYear rather than the
		// calendar year.
		pdm.firstDayOfWeek = Calendar.MONDAY;
		pdm.minimalDaysInFirstWeek = 4;
		CalendarState state = pdm.getCurrentDate();
		Calendar iso = Calendar.getInstance();
		iso.setFirstDayOfWeek(Calendar.MONDAY);
		iso.setMinimalDaysInFirstWeek(4);
		assertEquals(iso.get(Calendar.YEAR), state.year);
		assertEquals(iso.get(Calendar.MONTH) + 1, state.month);
		assertEquals(iso.get(Calendar.WEEK_OF_YEAR), state.dataWeek);
		assertEquals(iso.getWeekYear(), state.dataYear);
	}
}
