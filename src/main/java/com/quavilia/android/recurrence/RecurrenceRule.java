package com.quavilia.android.recurrence;

import android.text.format.Time;

/**
 * An RFC 5545 RRULE value: parses and writes the rule text kept in taskList.event_recurrence and
 * in the device calendar's RRULE column (without the "RRULE:" prefix). Weekdays are day flags,
 * SU = 0x10000 up to SA = 0x400000. Parts this model does not hold are kept verbatim, so a rule
 * read from the device calendar is written back with them.
 */
public class RecurrenceRule {
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    public static final int YEARLY = 7;
    private static final String[] FREQ_NAMES = {null, "SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY"};
    private static final String[] DAY_NAMES = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    /** FREQ: 1 SECONDLY .. 4 DAILY, 5 WEEKLY, 6 MONTHLY, 7 YEARLY; 0 when absent. */
    public int frequency;
    /** UNTIL text as written (date, date-time or decimal millis). */
    public String until;
    public int count;
    /** INTERVAL; 0 when the rule does not write it. */
    public int interval;
    /** WKST as a day flag; 0 when absent. */
    public int weekStart;
    public int[] weekdayMasks;
    /** Ordinal of each BYDAY entry: 0 every, n the nth, -1 the last. */
    public int[] weekdayPositions;
    public int weekdayCount;
    public int[] monthDays;
    public int monthDayCount;
    public int[] monthNumbers;
    public int monthNumberCount;
    public int[] weekNumbers;
    public int weekNumberCount;
    /** Start of the series, for descriptions. */
    public Time anchor;
    private String otherParts;

    public void setStart(Time start) {
        anchor = start;
    }

    /** Time.weekDay (0 Sunday .. 6 Saturday) to its day flag. */
    public static int weekdayMask(int timeWeekDay) {
        return 0x10000 << timeWeekDay;
    }

    /** Calendar.SUNDAY (1) .. Calendar.SATURDAY (7) to its day flag. */
    public static int encodeWeekStart(int calendarDay) {
        return 0x10000 << (calendarDay - 1);
    }

    /** Day flag back to 0 (Sunday) .. 6, or -1. */
    public static int dayIndex(int mask) {
        for (int d = 0; d < 7; d++)
            if (mask == (0x10000 << d))
                return d;
        return -1;
    }

    /** Exactly Monday to Friday, without ordinals. */
    public boolean isWeekdaysOnly() {
        if (weekdayCount != 5)
            return false;
        for (int i = 0; i < 5; i++)
            if (weekdayMasks[i] != (0x20000 << i) || weekdayPositions[i] != 0)
                return false;
        return true;
    }

    /** Monthly on one weekday with an ordinal (2TU, -1FR) and no BYMONTHDAY. */
    public boolean isNthWeekday() {
        return frequency == MONTHLY && weekdayCount == 1 && weekdayPositions[0] != 0 && monthDayCount == 0;
    }

    /**
     * Reads rule text; every field is reset first. Null or empty text leaves an empty rule, and
     * values that cannot be read are skipped (an unreadable FREQ leaves frequency 0).
     */
    public void parse(String rule) {
        frequency = count = interval = weekStart = weekdayCount = monthDayCount = monthNumberCount = weekNumberCount = 0;
        until = otherParts = null;
        weekdayMasks = weekdayPositions = monthDays = monthNumbers = weekNumbers = null;
        if (rule == null)
            return;
        rule = rule.trim();
        if (rule.regionMatches(true, 0, "RRULE:", 0, 6))
            rule = rule.substring(6);
        StringBuilder other = new StringBuilder();
        for (String part : rule.split(";")) {
            int eq = part.indexOf('=');
            if (eq <= 0)
                continue;
            String key = part.substring(0, eq).trim().toUpperCase();
            String value = part.substring(eq + 1).trim();
            try {
                if (key.equals("FREQ")) {
                    frequency = 0;
                    for (int f = 1; f < FREQ_NAMES.length; f++)
                        if (FREQ_NAMES[f].equalsIgnoreCase(value))
                            frequency = f;
                } else if (key.equals("UNTIL")) {
                    until = value;
                } else if (key.equals("COUNT")) {
                    count = Integer.parseInt(value);
                } else if (key.equals("INTERVAL")) {
                    interval = Integer.parseInt(value);
                } else if (key.equals("WKST")) {
                    int d = dayOf(value);
                    weekStart = d < 0 ? 0 : weekdayMask(d);
                } else if (key.equals("BYDAY")) {
                    String[] items = value.split(",");
                    weekdayMasks = new int[items.length];
                    weekdayPositions = new int[items.length];
                    weekdayCount = 0;
                    for (String item : items) {
                        item = item.trim();
                        if (item.length() < 2)
                            continue;
                        int d = dayOf(item.substring(item.length() - 2));
                        if (d < 0)
                            continue;
                        String pos = item.substring(0, item.length() - 2);
                        if (pos.startsWith("+"))
                            pos = pos.substring(1);
                        weekdayPositions[weekdayCount] = pos.length() == 0 ? 0 : Integer.parseInt(pos);
                        weekdayMasks[weekdayCount++] = weekdayMask(d);
                    }
                } else if (key.equals("BYMONTHDAY")) {
                    monthDays = numbers(value);
                    monthDayCount = monthDays.length;
                } else if (key.equals("BYMONTH")) {
                    monthNumbers = numbers(value);
                    monthNumberCount = monthNumbers.length;
                } else if (key.equals("BYWEEKNO")) {
                    weekNumbers = numbers(value);
                    weekNumberCount = weekNumbers.length;
                } else {
                    other.append(';').append(part.trim());
                }
            } catch (NumberFormatException e) {
                // an unreadable value leaves that part out
            }
        }
        if (other.length() > 0)
            otherParts = other.substring(1);
    }

    private static int dayOf(String name) {
        for (int d = 0; d < 7; d++)
            if (DAY_NAMES[d].equalsIgnoreCase(name))
                return d;
        return -1;
    }

    private static int[] numbers(String value) {
        String[] items = value.split(",");
        int[] result = new int[items.length];
        for (int i = 0; i < items.length; i++)
            result[i] = Integer.parseInt(items[i].trim().replace("+", ""));
        return result;
    }

    /**
     * The rule text, parts in the order FREQ, UNTIL, COUNT, INTERVAL, BYDAY, BYMONTHDAY,
     * BYWEEKNO, BYMONTH, WKST, then the kept parts. Empty parts are left out, and COUNT is left
     * out when UNTIL is set (RFC 5545 allows only one of them).
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        if (frequency > 0 && frequency < FREQ_NAMES.length)
            s.append(";FREQ=").append(FREQ_NAMES[frequency]);
        if (until != null && until.length() > 0)
            s.append(";UNTIL=").append(until);
        else if (count > 0)
            s.append(";COUNT=").append(count);
        if (interval != 0)
            s.append(";INTERVAL=").append(interval);
        if (weekdayCount > 0) {
            s.append(";BYDAY=");
            for (int i = 0; i < weekdayCount; i++) {
                if (i > 0)
                    s.append(',');
                if (weekdayPositions != null && weekdayPositions[i] != 0)
                    s.append(weekdayPositions[i]);
                s.append(DAY_NAMES[Math.max(0, dayIndex(weekdayMasks[i]))]);
            }
        }
        appendList(s, "BYMONTHDAY", monthDays, monthDayCount);
        appendList(s, "BYWEEKNO", weekNumbers, weekNumberCount);
        appendList(s, "BYMONTH", monthNumbers, monthNumberCount);
        if (dayIndex(weekStart) >= 0)
            s.append(";WKST=").append(DAY_NAMES[dayIndex(weekStart)]);
        if (otherParts != null)
            s.append(';').append(otherParts);
        return s.length() == 0 ? "" : s.substring(1);
    }

    private static void appendList(StringBuilder s, String name, int[] values, int n) {
        if (values == null || n <= 0)
            return;
        s.append(';').append(name).append('=');
        for (int i = 0; i < n; i++) {
            if (i > 0)
                s.append(',');
            s.append(values[i]);
        }
    }
}
