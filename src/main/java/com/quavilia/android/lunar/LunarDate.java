package com.quavilia.android.lunar;

/**
 * A date with its leap-month flag. LunarConverter returns lunar dates from toLunar and
 * Gregorian dates (leap false) from toSolar.
 */
public class LunarDate {
    public int year;
    public int month;
    public int day;
    public boolean leap;
}
