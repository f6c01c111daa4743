/*
 * Turns a row's start time and RRULE into the start times of its instances inside a query window.
 * The public expand screens out rows without a rule and turns any failure into an empty result.
 * The private expand steps through periods of the rule's frequency and asks a per-frequency helper
 * for each period's candidate days. It keeps the days after the start that lie within UNTIL, COUNT
 * and the window. Days are whole-day numbers counted from the epoch, and millis turns one back
 * into a time through a single calendar in the start's zone.
 */
package com.quavilia.android.calendar;

import android.content.Context;
import android.text.format.Time;

import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.recurrence.RecurrenceRule;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Expands a repeating row into the start times of its instances (RFC 5545): DTSTART is the first
 * instance, then FREQ DAILY/WEEKLY/MONTHLY/YEARLY with INTERVAL, BYDAY (with ordinals, -1 the
 * last), BYMONTHDAY, BYMONTH, BYWEEKNO and WKST, up to UNTIL (inclusive) or COUNT. Dates are
 * walked in the zone of dtstart and keep its wall-clock time, also across DST changes.
 */
public class RruleExpander {
    /** Nothing is expanded past this year, whatever the range. */
    private static final int LAST_YEAR = 2200;

    /**
     * Start times (UTC millis) of the instances in [rangeStart, rangeEnd). A rule that cannot be
     * expanded is reported and gives none.
     */
    public long[] expand(Time dtstart, ParsedRecurrence set, long rangeStart, long rangeEnd, Context ctx) {
        // Any runtime failure of the walk, such as an UNTIL that does not parse, is reported and
        // gives no instances; set is not null there, since that case returns before the walk.
        try {
            if (set == null || !set.hasRule())
                return new long[0];
            return expand(dtstart, set.rule, rangeStart, rangeEnd);
        } catch (RuntimeException e) {
            CrashReporter.reportWithTrace(ctx, e, "RRULE expansion failed: " + set.rule);
            return new long[0];
        }
    }

    private long[] expand(Time dtstart, RecurrenceRule r, long rangeStart, long rangeEnd) {
        // One calendar in the start's zone, UTC when it has none, serves every conversion in this
        // call, so all instances keep the start's wall-clock time.
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone(dtstart.timezone == null ? "UTC" : dtstart.timezone));
        int[] hms = {dtstart.hour, dtstart.minute, dtstart.second};
        long startDay = days(dtstart.year, dtstart.month + 1, dtstart.monthDay);
        long first = millis(cal, startDay, hms);
        long until = untilMillis(r.until, cal);
        int interval = Math.max(1, r.interval);
        // Weekdays run from 0 Sunday to 6 Saturday, so a rule without WKST starts its weeks on
        // Monday.
        int wkst = r.weekStart != 0 ? RecurrenceRule.dayIndex(r.weekStart) : 1;
        ArrayList<Long> out = new ArrayList<Long>();
        if (first > until)
            return new long[0];
        // DTSTART is instance one even when it lies before rangeStart, so COUNT counts from the
        // start; with COUNT=1, done is true at once and the loop never runs.
        int count = 1;
        if (first >= rangeStart && first < rangeEnd)
            out.add(first);
        int[] ymd = civil(startDay);
        boolean done = r.count > 0 && count >= r.count;
        for (int p = 0; !done; p++) {
            long base;
            long[] candidates;
            switch (r.frequency) {
            case RecurrenceRule.DAILY:
                base = startDay + (long) p * interval;
                candidates = matchesDay(r, base) ? new long[] {base} : new long[0];
                break;
            case RecurrenceRule.WEEKLY:
                // Steps back to the week start on or before the start day, then adds whole
                // intervals of weeks: a Thursday (4) start with Monday weeks steps back floorMod(4
                // - 1, 7) = 3 days.
                base = startDay - Math.floorMod(weekday(startDay) - wkst, 7) + 7L * p * interval;
                candidates = weekDays(r, base, weekday(startDay));
                break;
            case RecurrenceRule.MONTHLY: {
                // Months are counted as one running index so the year carries over: a November
                // start (index 10) with INTERVAL=3 gives 13 at p=1, which is February of the next
                // year.
                int m = ymd[1] - 1 + p * interval;
                int y = ymd[0] + Math.floorDiv(m, 12);
                m = Math.floorMod(m, 12) + 1;
                base = days(y, m, 1);
                candidates = contains(r.monthNumbers, r.monthNumberCount, m) ? monthDays(r, y, m, ymd[2]) : new long[0];
                break;
            }
            case RecurrenceRule.YEARLY:
                base = days(ymd[0] + p * interval, 1, 1);
                candidates = yearDays(r, ymd[0] + p * interval, ymd, wkst, weekday(startDay));
                break;
            default:
                throw new IllegalArgumentException("Unsupported FREQ " + r.frequency);
            }
            // Periods only move forward, so the walk ends once a period begins after year 2200,
            // after UNTIL, or at or past rangeEnd.
            if (civil(base)[0] > LAST_YEAR || millis(cal, base, hms) > until || millis(cal, base, hms) >= rangeEnd)
                break;
            for (long day : candidates) {
                long t = millis(cal, day, hms);
                // Days up to the start day are skipped: the start is already instance one, and
                // earlier days, such as BYDAY days earlier in the first week, come before DTSTART.
                if (day <= startDay)
                    continue;
                if (t > until) {
                    done = true;
                    break;
                }
                // Candidates come in ascending day order, so the rest of this period lies past the
                // window too.
                if (t >= rangeEnd)
                    break;
                // Instances before rangeStart still count, so COUNT ends at the same instance
                // whatever window is asked for.
                count++;
                if (t >= rangeStart)
                    out.add(t);
                if (r.count > 0 && count >= r.count) {
                    done = true;
                    break;
                }
            }
        }
        long[] result = new long[out.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = out.get(i);
        return result;
    }

    /** UNTIL as millis: a date counts through its whole day; decimal millis are taken as given. */
    private static long untilMillis(String until, GregorianCalendar cal) {
        if (until == null || until.length() == 0)
            return Long.MAX_VALUE;
        // An eight-digit text is a date, so only all-digit texts of other lengths are taken as
        // millis.
        if (until.length() != 8 && until.matches("\\d+"))
            return Long.parseLong(until);
        long day = days(Integer.parseInt(until.substring(0, 4)), Integer.parseInt(until.substring(4, 6)), Integer.parseInt(until.substring(6, 8)));
        // Midnight after the date, minus 1 ms, so every instance on that date is still included.
        if (until.length() == 8)
            return millis(cal, day + 1, new int[3]) - 1;
        // The form is yyyyMMddTHHmmss with an optional Z; index 8 holds the T and is skipped.
        int[] hms = {Integer.parseInt(until.substring(9, 11)), Integer.parseInt(until.substring(11, 13)), Integer.parseInt(until.substring(13, 15))};
        if (until.endsWith("Z"))
            return day * 86400000L + ((hms[0] * 60L + hms[1]) * 60L + hms[2]) * 1000L;
        return millis(cal, day, hms);
    }

    private static long millis(GregorianCalendar cal, long day, int[] hms) {
        int[] ymd = civil(day);
        // clear drops every field left from the last call, milliseconds included, so each result
        // falls on a whole second.
        cal.clear();
        cal.set(ymd[0], ymd[1] - 1, ymd[2], hms[0], hms[1], hms[2]);
        return cal.getTimeInMillis();
    }

    private static boolean contains(int[] values, int n, int v) {
        // An absent filter matches every value.
        if (values == null || n <= 0)
            return true;
        for (int i = 0; i < n; i++)
            if (values[i] == v)
                return true;
        return false;
    }

    /** DAILY: BYMONTH, BYMONTHDAY and BYDAY limit the days. */
    private static boolean matchesDay(RecurrenceRule r, long day) {
        int[] ymd = civil(day);
        if (!contains(r.monthNumbers, r.monthNumberCount, ymd[1]))
            return false;
        if (r.monthDayCount > 0) {
            int n = daysInMonth(ymd[0], ymd[1]);
            boolean hit = false;
            for (int i = 0; i < r.monthDayCount; i++)
                hit |= (r.monthDays[i] > 0 ? r.monthDays[i] : n + r.monthDays[i] + 1) == ymd[2];
            if (!hit)
                return false;
        }
        return r.weekdayCount == 0 || hasWeekday(r, weekday(day));
    }

    private static boolean hasWeekday(RecurrenceRule r, int wd) {
        for (int i = 0; i < r.weekdayCount; i++)
            if (RecurrenceRule.dayIndex(r.weekdayMasks[i]) == wd)
                return true;
        return false;
    }

    /** WEEKLY: the BYDAY days (or the start's weekday) of the week beginning at weekStart. */
    private static long[] weekDays(RecurrenceRule r, long weekStart, int startWeekday) {
        long[] found = new long[7];
        int n = 0;
        for (long day = weekStart; day < weekStart + 7; day++) {
            int wd = weekday(day);
            boolean hit = r.weekdayCount > 0 ? hasWeekday(r, wd) : wd == startWeekday;
            if (hit && contains(r.monthNumbers, r.monthNumberCount, civil(day)[1]))
                found[n++] = day;
        }
        return java.util.Arrays.copyOf(found, n);
    }

    /** The days of month m selected by BYMONTHDAY and BYDAY (ordinals count in the month). */
    private static long[] monthDays(RecurrenceRule r, int y, int m, int startDay) {
        long first = days(y, m, 1);
        int n = daysInMonth(y, m);
        if (r.monthDayCount == 0 && r.weekdayCount == 0)
            return startDay <= n ? new long[] {first + startDay - 1} : new long[0];
        return pick(r, first, n, true);
    }

    /**
     * Days of [first, first + n) chosen by BYMONTHDAY (when monthDays is set) and BYDAY, which
     * must both match when both are given. Ordinals count within the span.
     */
    private static long[] pick(RecurrenceRule r, long first, int n, boolean monthDays) {
        boolean[] byMonthDay = new boolean[n];
        boolean[] byDay = new boolean[n];
        if (monthDays)
            for (int i = 0; i < r.monthDayCount; i++) {
                int d = r.monthDays[i] > 0 ? r.monthDays[i] : n + r.monthDays[i] + 1;
                if (d >= 1 && d <= n)
                    byMonthDay[d - 1] = true;
            }
        for (int i = 0; i < r.weekdayCount; i++) {
            int wd = RecurrenceRule.dayIndex(r.weekdayMasks[i]);
            int pos = r.weekdayPositions == null ? 0 : r.weekdayPositions[i];
            // firstHit is the offset of the first matching weekday and hits is how often that
            // weekday occurs: for a 30-day span starting on a Wednesday (3) and Friday (5),
            // firstHit is 2 and hits is (30 - 1 - 2) / 7 + 1 = 4, giving days 3, 10, 17 and 24.
            int firstHit = Math.floorMod(wd - weekday(first), 7);
            int hits = (n - 1 - firstHit) / 7 + 1;
            for (int k = 0; k < hits; k++)
                if (pos == 0 || pos == k + 1 || pos == k - hits)
                    byDay[firstHit + 7 * k] = true;
        }
        long[] found = new long[n];
        int c = 0;
        for (int i = 0; i < n; i++) {
            boolean hit = (r.monthDayCount == 0 || !monthDays || byMonthDay[i]) && (r.weekdayCount == 0 || byDay[i]);
            if (hit)
                found[c++] = first + i;
        }
        return java.util.Arrays.copyOf(found, c);
    }

    /** YEARLY: by BYMONTH, BYWEEKNO, BYMONTHDAY or BYDAY over the year, else the start's date. */
    private static long[] yearDays(RecurrenceRule r, int y, int[] start, int wkst, int startWeekday) {
        // The first filter present decides the year's days, in the order BYMONTH, BYWEEKNO,
        // BYMONTHDAY, BYDAY; under BYMONTH, BYDAY ordinals count within each month.
        if (r.monthNumberCount > 0) {
            ArrayList<Long> all = new ArrayList<Long>();
            for (int m = 1; m <= 12; m++)
                if (contains(r.monthNumbers, r.monthNumberCount, m))
                    for (long d : monthDays(r, y, m, start[2]))
                        all.add(d);
            long[] result = new long[all.size()];
            for (int i = 0; i < result.length; i++)
                result[i] = all.get(i);
            return result;
        }
        if (r.weekNumberCount > 0) {
            long week1 = firstWeek(y, wkst);
            // The distance between successive week-1 starts is 364 or 371 days, so a year has 52
            // or 53 weeks.
            int weeks = (int) ((firstWeek(y + 1, wkst) - week1) / 7);
            long[] found = new long[7 * r.weekNumberCount];
            int c = 0;
            for (int w = 1; w <= weeks; w++)
                if (contains(r.weekNumbers, r.weekNumberCount, w) || contains(r.weekNumbers, r.weekNumberCount, w - weeks - 1))
                    for (long day = week1 + 7L * (w - 1); day < week1 + 7L * w; day++)
                        if (r.weekdayCount > 0 ? hasWeekday(r, weekday(day)) : weekday(day) == startWeekday)
                            found[c++] = day;
            return java.util.Arrays.copyOf(found, c);
        }
        if (r.monthDayCount > 0) {
            ArrayList<Long> all = new ArrayList<Long>();
            for (int m = 1; m <= 12; m++)
                for (long d : pick(r, days(y, m, 1), daysInMonth(y, m), true))
                    all.add(d);
            long[] result = new long[all.size()];
            for (int i = 0; i < result.length; i++)
                result[i] = all.get(i);
            return result;
        }
        if (r.weekdayCount > 0)
            return pick(r, days(y, 1, 1), (int) (days(y + 1, 1, 1) - days(y, 1, 1)), false);
        // The start's month and day, so a February 29 start recurs only in leap years.
        return start[2] <= daysInMonth(y, start[1]) ? new long[] {days(y, start[1], start[2])} : new long[0];
    }

    /** Start of week 1: the first week beginning on wkst that holds at least 4 days of the year. */
    private static long firstWeek(int y, int wkst) {
        long jan1 = days(y, 1, 1);
        int offset = Math.floorMod(weekday(jan1) - wkst, 7);
        // offset is how far January 1 lies into its week; past 3, that week holds fewer than 4
        // days of the year, so week 1 starts 7 days later: with Monday weeks and a Friday January
        // 1, offset is 4 and week 1 begins on January 4.
        return offset > 3 ? jan1 - offset + 7 : jan1 - offset;
    }

    private static int daysInMonth(int y, int m) {
        return (int) (m == 12 ? days(y + 1, 1, 1) - days(y, 12, 1) : days(y, m + 1, 1) - days(y, m, 1));
    }

    /** 0 Sunday .. 6 Saturday. */
    private static int weekday(long day) {
        // Day 0 is a Thursday, hence the + 4.
        return (int) Math.floorMod(day + 4, 7L);
    }

    /** Days since 1970-01-01 of a Gregorian date (month 1-12). */
    static long days(int y, int m, int d) {
        // Years are counted from March, so the leap day ends each year, and 400-year eras of
        // 146097 days repeat exactly; 719468 shifts the origin to 1970-01-01, so days(1970, 1, 1)
        // is 719468 - 719468 = 0.
        y -= m <= 2 ? 1 : 0;
        long era = Math.floorDiv(y, 400);
        long yoe = y - era * 400;
        // Days before the month in a March-based year, e.g. 306 for January.
        long doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    /** {year, month 1-12, day} of a day count. */
    static int[] civil(long z) {
        // The inverse of days, using the same March-based eras; January and February are moved
        // back into the following year.
        z += 719468;
        long era = Math.floorDiv(z, 146097);
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        int d = (int) (doy - (153 * mp + 2) / 5 + 1);
        int m = (int) (mp < 10 ? mp + 3 : mp - 9);
        return new int[] {(int) (yoe + era * 400 + (m <= 2 ? 1 : 0)), m, d};
    }
}
