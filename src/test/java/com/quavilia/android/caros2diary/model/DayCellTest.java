package com.quavilia.android.caros2diary.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavilia.android.plannerbasedef.EventRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** The day rules the month and week grids place records by. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DayCellTest {
	private static final long HOUR = 3600000L, DAY = 24 * HOUR;
	private TimeZone saved;

	@Before public void setUp() {
		saved = TimeZone.getDefault();
		// local midnight is 8 hours after UTC midnight, so the two day ranges differ
		TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
	}

	@After public void tearDown() {
		TimeZone.setDefault(saved);
	}

	private static DayCell cell(int y, int m, int d) {
		DayCell c = new DayCell();
		c.year = y; c.month = m; c.day = d;
		c.localMillis = new GregorianCalendar(y, m - 1, d).getTimeInMillis();
		Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(y, m - 1, d);
		c.utcMillis = utc.getTimeInMillis();
		return c;
	}

	private static EventRecord record(int dateKind, long start, long end) {
		EventRecord r = new EventRecord();
		r.dateKind = dateKind;
		r.startTime = start;
		r.endTime = end;
		return r;
	}

	@Test public void allDayRecordsUseTheUtcDayAndTimedOnesTheLocalDay() {
		DayCell mar9 = cell(2024, 3, 9), mar10 = cell(2024, 3, 10), mar11 = cell(2024, 3, 11);
		EventRecord allDay = record(1, mar10.utcMillis, mar10.utcMillis + DAY);
		assertFalse(mar9.includes(allDay));
		assertTrue(mar10.includes(allDay));
		assertFalse(mar11.includes(allDay));
		assertTrue(mar10.isInRange(allDay));
		assertEquals(1, mar10.countTasks(allDay));

		// 10:00 local on the 10th is 17:00 UTC: still the 10th. The 10th has 23 local hours (DST
		// starts), and a timed record ending at local midnight does not reach the 11th
		EventRecord timed = record(3, mar10.localMillis + 10 * HOUR, mar11.localMillis);
		assertTrue(mar10.includes(timed));
		assertFalse(mar11.includes(timed));
		assertFalse(mar9.includes(timed));
		EventRecord early11th = record(3, mar11.localMillis + HOUR / 2, mar11.localMillis + HOUR);
		assertFalse(mar10.includes(early11th));
		assertTrue(mar11.includes(early11th));
	}

	@Test public void recordsOverMidnightSpanTwoCells() {
		DayCell fri = cell(2024, 1, 12), sat = cell(2024, 1, 13);
		EventRecord late = record(3, fri.localMillis + 23 * HOUR, sat.localMillis + HOUR);
		assertTrue(fri.includes(late));
		assertTrue(sat.includes(late));
		assertTrue(fri.isRangeStart(late));
		assertFalse(sat.isRangeStart(late));
		assertFalse(fri.isInRange(late));
		assertEquals(2, fri.countTasks(late));
		assertEquals(2, fri.rankFor(late, sat));
		assertTrue(sat.isLabelHidden(late));
	}

	@Test public void spansStopAtTheRowEnd() {
		DayCell sat = cell(2024, 1, 13);
		EventRecord threeDays = record(1, sat.utcMillis, sat.utcMillis + 3 * DAY);
		assertEquals(3, sat.countTasks(threeDays));
		// Saturday is the last cell of its row: the rest continues on the next row
		assertEquals(1, sat.rankFor(threeDays, sat));
	}

}
