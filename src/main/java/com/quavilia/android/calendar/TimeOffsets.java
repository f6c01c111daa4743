package com.quavilia.android.calendar;

/**
 * Spans in millis used by the date-range queries.
 */
public class TimeOffsets {
    public static final long DAY_SPAN = 86400000L;
    public static final long WEEK_SPAN = 7 * DAY_SPAN;
    /** A month grid: six weeks from the first week start of the month. */
    public static final long MONTH_SPAN = 42 * DAY_SPAN;
}
