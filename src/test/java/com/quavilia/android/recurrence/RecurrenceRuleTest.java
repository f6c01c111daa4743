/*
 * Checks that RecurrenceRule turns RRULE text into its public fields with parse and back into text
 * with toString. It also checks that fields set by hand are written the same way. One object can
 * be reused, because each parse, even of null, starts from empty fields.
 */
package com.quavilia.android.recurrence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecurrenceRuleTest {

	@Test
	public void ruleTextRoundTrips() {
		RecurrenceRule r = new RecurrenceRule();
		r.parse("RRULE:FREQ=MONTHLY;UNTIL=20241231T235959Z;INTERVAL=2;BYDAY=-1FR;WKST=SU");
		assertEquals(RecurrenceRule.MONTHLY, r.frequency);
		assertEquals(2, r.interval);
		assertEquals("20241231T235959Z", r.until);
		// BYDAY=-1FR is kept in two parallel arrays: the day's mask goes in weekdayMasks, and its
		// position goes in weekdayPositions, where -1 means the last such day of the month.
		assertEquals(RecurrenceRule.weekdayMask(5), r.weekdayMasks[0]);
		assertEquals(-1, r.weekdayPositions[0]);
		assertEquals(RecurrenceRule.encodeWeekStart(java.util.Calendar.SUNDAY), r.weekStart);
		assertTrue(r.isNthWeekday());
		assertEquals("FREQ=MONTHLY;UNTIL=20241231T235959Z;INTERVAL=2;BYDAY=-1FR;WKST=SU", r.toString());
	}

	/** What the editor builds: weekdays, and the week-of-month of a weekly plan (BYWEEKNO with MONTHLY). */
	@Test
	public void editorRulesAreWrittenAndReadBack() {
		RecurrenceRule r = new RecurrenceRule();
		r.frequency = RecurrenceRule.WEEKLY;
		r.weekdayMasks = new int[] {0x20000, 0x40000, 0x80000, 0x100000, 0x200000};
		// Positions of 0 carry no ordinal, so the days are written as bare codes.
		r.weekdayPositions = new int[5];
		r.weekdayCount = 5;
		assertEquals("FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR", r.toString());
		r.parse(r.toString());
		assertTrue(r.isWeekdaysOnly());
		// The written rule has no INTERVAL part, so interval stays 0 after parsing it.
		assertEquals(0, r.interval);

		r.parse("FREQ=MONTHLY;BYWEEKNO=3;WKST=MO");
		assertEquals(3, r.weekNumbers[0]);
		assertEquals(0, r.weekdayCount);
		assertEquals("FREQ=MONTHLY;BYWEEKNO=3;WKST=MO", r.toString());
	}

	/** One parser is reused for many rules: nothing of the last rule may remain. */
	@Test
	public void parseResetsEveryField() {
		RecurrenceRule r = new RecurrenceRule();
		r.parse("FREQ=YEARLY;COUNT=4;BYMONTH=3;BYMONTHDAY=-1;X-NAME=1");
		r.parse("FREQ=DAILY");
		assertEquals("FREQ=DAILY", r.toString());
		assertEquals(0, r.count);
		assertEquals(0, r.monthNumberCount);
		// null is taken without an exception and resets the fields like any other parse.
		r.parse(null);
		assertEquals(0, r.frequency);
		assertNull(r.until);
		assertFalse(r.isNthWeekday());
	}

	/** Cutting a device rule: UNTIL replaces COUNT (RFC 5545 allows one), other parts stay. */
	@Test
	public void settingUntilDropsCountAndKeepsOtherParts() {
		RecurrenceRule r = new RecurrenceRule();
		r.parse("FREQ=WEEKLY;COUNT=10;BYDAY=TU,TH;BYSETPOS=1");
		r.until = "20240301T000000Z";
		assertEquals("FREQ=WEEKLY;UNTIL=20240301T000000Z;BYDAY=TU,TH;BYSETPOS=1", r.toString());
	}
}
