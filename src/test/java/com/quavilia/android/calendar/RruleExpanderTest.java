/*
 * Tests RruleExpander by expanding RRULE strings from a start instant over a range and comparing
 * the occurrence start times. The cases cover COUNT, BYDAY positions, dates missing from a period,
 * the three UNTIL forms and daylight-saving changes, plus ParsedRecurrence's handling of a missing
 * or absent rule.
 */
package com.quavilia.android.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.format.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RruleExpanderTest {

	private static long at(String zone, int y, int m, int d, int h) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(zone));
		cal.clear();
		cal.set(y, m - 1, d, h, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * The start is set into an android Time in the zone so expansion follows that zone's wall
	 * clock. Only the rule is passed to ParsedRecurrence; the other three arguments are null.
	 */
	private static long[] expand(String zone, long start, String rule, long from, long to) throws Exception {
		Time t = new Time(zone);
		t.set(start);
		return new RruleExpander().expand(t, new ParsedRecurrence(rule, null, null, null), from, to, RuntimeEnvironment.getApplication());
	}

	private static long[] days(String zone, int y, int m, int h, int... ds) {
		long[] r = new long[ds.length];
		for (int i = 0; i < ds.length; i++)
			r[i] = at(zone, y, m, ds[i], h);
		return r;
	}

	@Test
	public void weeklyOnDaysEndsAfterCount() throws Exception {
		String z = "Asia/Seoul";
		long[] got = expand(z, at(z, 2024, 3, 4, 9), "FREQ=WEEKLY;COUNT=5;BYDAY=MO,WE", at(z, 2024, 1, 1, 0), at(z, 2025, 1, 1, 0));
		// 4 March 2024 is a Monday, so five Monday/Wednesday occurrences run from the 4th to the
		// 18th.
		assertArrayEquals(days(z, 2024, 3, 9, 4, 6, 11, 13, 18), got);
		// COUNT counts from DTSTART even when the range starts later
		got = expand(z, at(z, 2024, 3, 4, 9), "FREQ=WEEKLY;COUNT=5;BYDAY=MO,WE", at(z, 2024, 3, 12, 0), at(z, 2025, 1, 1, 0));
		// Of the five occurrences, the 4th, 6th and 11th fall before the range and still use up
		// three, which leaves only the 13th and 18th.
		assertArrayEquals(days(z, 2024, 3, 9, 13, 18), got);
	}

	@Test
	public void monthlyOnTheLastFridayAndTheSecondTuesday() throws Exception {
		String z = "UTC";
		long[] got = expand(z, at(z, 2024, 1, 26, 8), "FREQ=MONTHLY;BYDAY=-1FR", at(z, 2024, 1, 1, 0), at(z, 2024, 5, 1, 0));
		// These are the last Fridays of January to April 2024. The range ends on 1 May, so May's
		// last Friday is not included.
		assertArrayEquals(new long[] {at(z, 2024, 1, 26, 8), at(z, 2024, 2, 23, 8), at(z, 2024, 3, 29, 8), at(z, 2024, 4, 26, 8)}, got);
		got = expand(z, at(z, 2024, 1, 9, 8), "FREQ=MONTHLY;INTERVAL=2;BYDAY=2TU", at(z, 2024, 1, 1, 0), at(z, 2024, 7, 1, 0));
		// With INTERVAL=2, only January, March and May are used, and their second Tuesdays are the
		// 9th, 12th and 14th.
		assertArrayEquals(new long[] {at(z, 2024, 1, 9, 8), at(z, 2024, 3, 12, 8), at(z, 2024, 5, 14, 8)}, got);
	}

	/** A yearly Feb 29 falls only in leap years; a 31st only in months that have one. */
	@Test
	public void datesMissingInAPeriodAreSkipped() throws Exception {
		String z = "UTC";
		long[] got = expand(z, at(z, 2020, 2, 29, 0), "FREQ=YEARLY", at(z, 2020, 1, 1, 0), at(z, 2030, 1, 1, 0));
		assertArrayEquals(new long[] {at(z, 2020, 2, 29, 0), at(z, 2024, 2, 29, 0), at(z, 2028, 2, 29, 0)}, got);
		got = expand(z, at(z, 2024, 1, 31, 0), "FREQ=MONTHLY", at(z, 2024, 1, 1, 0), at(z, 2024, 6, 1, 0));
		assertArrayEquals(new long[] {at(z, 2024, 1, 31, 0), at(z, 2024, 3, 31, 0), at(z, 2024, 5, 31, 0)}, got);
	}

	/** A date UNTIL includes its whole day; a UTC time and the decimal millis CalendarStore writes are exact. */
	@Test
	public void untilIsInclusiveInEachForm() throws Exception {
		String z = "Asia/Seoul";
		long from = at(z, 2024, 1, 1, 0), to = at(z, 2025, 1, 1, 0);
		// The start is 22:00 Seoul time, which is 13:00 UTC. A date UNTIL of the 5th gives 1 to 5
		// March, which is 5 occurrences. 20240304T130000Z is exactly 22:00 on the 4th, which gives
		// 4. The millis of the 3rd at 22:00 gives 3.
		assertEquals(5, expand(z, at(z, 2024, 3, 1, 22), "FREQ=DAILY;UNTIL=20240305", from, to).length);
		assertEquals(4, expand(z, at(z, 2024, 3, 1, 22), "FREQ=DAILY;UNTIL=20240304T130000Z", from, to).length);
		assertEquals(3, expand(z, at(z, 2024, 3, 1, 22), "FREQ=DAILY;UNTIL=" + at(z, 2024, 3, 3, 22), from, to).length);
	}

	/** The wall-clock time stays 09:00 across the switch to daylight time. */
	@Test
	public void wallClockTimeIsKeptAcrossDst() throws Exception {
		String z = "America/New_York";
		long[] got = expand(z, at(z, 2024, 3, 4, 9), "FREQ=WEEKLY", at(z, 2024, 3, 1, 0), at(z, 2024, 3, 15, 0));
		assertArrayEquals(new long[] {at(z, 2024, 3, 4, 9), at(z, 2024, 3, 11, 9)}, got);
		// Daylight time starts on 10 March 2024, so the week between the two 09:00 occurrences is
		// 167 hours long instead of 168.
		assertEquals(7 * 24 - 1, (got[1] - got[0]) / 3600000);
	}

	@Test(expected = RecurrenceParseException.class)
	public void aRuleWithoutFrequencyIsRefused() throws Exception {
		new ParsedRecurrence("INTERVAL=2;BYDAY=MO", null, null, null);
	}

	@Test
	public void aRowWithoutRuleHasNoRule() throws Exception {
		assertFalse(new ParsedRecurrence(null, null, null, null).hasRule());
	}
}
