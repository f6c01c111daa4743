package com.quavilia.android.calendar;

/**
 * The cached expansion bounds (table CalendarMetaData): the main range in millis for
 * target_datetype 1 and 3, and the ranges of monthly (4) and weekly (8) plans as date keys.
 * An end of 0 means nothing is cached for that type.
 */
public class ExpandedRange {
    public String timezone;
    public long rangeStart;
    public long rangeEnd;
    public long typeFourStart;
    public long typeFourEnd;
    public long typeEightStart;
    public long typeEightEnd;
}
