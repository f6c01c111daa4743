/*
 * Maps a Gregorian date to a lunar one and back by counting whole days against a per-year table
 * entry. Both directions turn a date into a day number since 1970-01-01 UTC through epochDay and
 * find the lunar year's first day with newYear. They then walk its months with monthLength, where
 * a leap month takes the index right after the month it repeats. Years, months or days out of
 * range return null instead of throwing.
 */
package com.quavilia.android.lunar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Converts between Gregorian dates and the Korean lunisolar calendar (KASI rules, Korean
 * meridian, with leap months) for lunar years 1899 to 2100. The table was computed once from
 * ICU4J's DangiCalendar. Dates outside it, or lunar dates that do not exist, give null.
 */
public class LunarConverter {
    private static final int FIRST_YEAR = 1899;
    /**
     * One entry per lunar year: bits 0-12 tell which of its months (in order, a leap month
     * right after the month it repeats) have 30 days instead of 29; bits 13-16 the month that
     * is followed by a leap month (0 none); bits 17-22 the day of the Gregorian year (0 = Jan 1)
     * on which the lunar year begins.
     */
    private static final int[] YEARS = {
        0x500ad5,0x3d16d2,0x620752,0x4c0ea5,0x38b64a,0x5c064b,0x440a9b,0x309556,0x56056a,0x400b59,
        0x2a5752,0x500752,0x3adb25,0x600b25,0x480a4b,0x32b29b,0x580aad,0x44056a,0x2c4b69,0x520ba9,
        0x3efb52,0x640d92,0x4c0d25,0x36ba4d,0x5c0956,0x4602b5,0x2e95ad,0x5606d4,0x400da9,0x2c5d92,
        0x500e92,0x3acd26,0x5e0527,0x480a57,0x32b2b6,0x580ada,0x4406d4,0x2e6ea9,0x520749,0x3cf693,
        0x620a93,0x4c052b,0x34ca5b,0x5a096d,0x460b6a,0x329b54,0x560ba4,0x400b49,0x2a5a93,0x500a95,
        0x38f52b,0x5e052d,0x480aad,0x34b56a,0x580db2,0x440da4,0x2e7d49,0x540d4a,0x3d1a95,0x620a96,
        0x4c0556,0x36cab5,0x5a0ad5,0x4606d2,0x308ea5,0x560ea5,0x400e4a,0x2a6c96,0x4e0a9b,0x3af556,
        0x5e056a,0x480b59,0x34b752,0x5a0752,0x420725,0x2c964b,0x520a4b,0x3d12ab,0x6002ad,0x4a056b,
        0x36cb69,0x5c0da9,0x460d92,0x309b25,0x560d25,0x415a4d,0x640a56,0x4e02b6,0x38d5ad,0x6006d4,
        0x480da9,0x34bd92,0x5a0e92,0x440d26,0x2c6a56,0x500a57,0x3d12b6,0x620b5a,0x4c06d4,0x36aec9,
        0x5c0749,0x460693,0x2e9527,0x54052b,0x3e0a5b,0x2a555a,0x4e036a,0x38fb55,0x600ba4,0x4a0b49,
        0x32ba93,0x580a95,0x42052d,0x2c6a5d,0x500aad,0x3d35aa,0x6205d2,0x4c0da5,0x36bd49,0x5c0d4a,
        0x460a95,0x30952d,0x540556,0x3e0ab5,0x2a55aa,0x5006d2,0x38cea5,0x5e0ea5,0x4a0e4a,0x34ac96,
        0x560c9b,0x42055a,0x2c6ad5,0x520b69,0x3d7752,0x620752,0x4c0b25,0x36d64b,0x5a0a4b,0x4404ab,
        0x2ea55b,0x54056d,0x3e0b69,0x2a5b52,0x500d92,0x3afd25,0x5e0d25,0x480a4d,0x32b4ad,0x5802b6,
        0x4005b5,0x2c6da9,0x520dc9,0x3f1d92,0x620e92,0x4c0d26,0x36ca56,0x5a0a57,0x4404d6,0x2e86b5,
        0x5406d5,0x400ec9,0x2a6e92,0x4e0693,0x38f52b,0x5e052b,0x460a5b,0x32b55a,0x58056a,0x420b55,
        0x2c9749,0x520b49,0x3d1a93,0x620a95,0x4a052d,0x34caad,0x5a0ab5,0x4605aa,0x2e8ba5,0x540da5,
        0x400d4a,0x2a7a95,0x4e0c95,0x38f52e,0x5e0556,0x480ab5,0x32b5b2,0x5806d2,0x420ea5,0x2e9e4a,
        0x52064a,0x3b0c97,0x600cab,0x4c055a,0x34cad5,0x5a0b69,0x460752,0x308ea5,0x540b25,0x3e064b,
        0x287497,0x4e04ab,
    };

    /** Gregorian (month 1-12) to lunar. */
    public LunarDate toLunar(int year, int month, int day) {
        long target = epochDay(year, month, day);
        // A Gregorian date can fall before that year's lunar new year, so the lunar year of the
        // same number is tried first and then the one before; a negative offset moves on to the
        // older year, and years outside the table are skipped.
        for (int ly = year; ly >= year - 1; ly--) {
            if (ly < FIRST_YEAR || ly >= FIRST_YEAR + YEARS.length)
                continue;
            long offset = target - newYear(ly);
            if (offset < 0)
                continue;
            int info = YEARS[ly - FIRST_YEAR];
            int leapMonth = (info >> 13) & 0xf;
            int months = leapMonth > 0 ? 13 : 12;
            for (int i = 0; i < months; i++) {
                int length = monthLength(info, i);
                if (offset < length) {
                    LunarDate result = new LunarDate();
                    result.year = ly;
                    result.leap = leapMonth > 0 && i == leapMonth;
                    // With a leap month L, index L is the repeated month and later indexes already
                    // count one extra: for L = 4, indexes 0-3 give months 1-4, index 4 gives leap
                    // month 4 and index 5 gives month 5.
                    result.month = leapMonth > 0 && i >= leapMonth ? i : i + 1;
                    result.day = (int) offset + 1;
                    return result;
                }
                offset -= length;
            }
        }
        return null;
    }

    /** Lunar (leapMonth for the repeated month) to Gregorian. */
    public LunarDate toSolar(int lunarYear, int lunarMonth, int lunarDay, boolean leapMonth) {
        if (lunarYear < FIRST_YEAR || lunarYear >= FIRST_YEAR + YEARS.length || lunarMonth < 1 || lunarMonth > 12 || lunarDay < 1)
            return null;
        int info = YEARS[lunarYear - FIRST_YEAR];
        int leap = (info >> 13) & 0xf;
        // A leap month is accepted only where the year repeats this very month; in a year without
        // one, leap is 0 while lunarMonth is at least 1, so this also returns null.
        if (leapMonth && leap != lunarMonth)
            return null;
        // The month's index in the year's bits: for leap 4, month 4 is index 3, leap month 4 is
        // index 4 and month 5 is index 5. A day past the month's length, such as day 30 of a
        // 29-day month, then returns null instead of rolling over.
        int index = leap > 0 && (lunarMonth > leap || leapMonth) ? lunarMonth : lunarMonth - 1;
        if (lunarDay > monthLength(info, index))
            return null;
        long day = newYear(lunarYear) + lunarDay - 1;
        for (int i = 0; i < index; i++)
            day += monthLength(info, i);
        GregorianCalendar cal = utc();
        // Day numbers count whole days from the UTC epoch, so these millis are UTC midnight of the
        // Gregorian day.
        cal.setTimeInMillis(day * 86400000L);
        LunarDate result = new LunarDate();
        result.year = cal.get(Calendar.YEAR);
        result.month = cal.get(Calendar.MONTH) + 1;
        result.day = cal.get(Calendar.DAY_OF_MONTH);
        return result;
    }

    private static int monthLength(int info, int index) {
        // >> binds tighter than &, so this tests bit index of info; a set bit means 30 days.
        return (info >> index & 1) != 0 ? 30 : 29;
    }

    private static long newYear(int lunarYear) {
        // Shifting by 17 drops the month bits and the leap month, which leaves the start day
        // counted from January 1 of the Gregorian year with the same number.
        return epochDay(lunarYear, 1, 1) + (YEARS[lunarYear - FIRST_YEAR] >> 17);
    }

    private static long epochDay(int year, int month, int day) {
        GregorianCalendar cal = utc();
        // GregorianCalendar is lenient by default, so a field out of range rolls over (February 30
        // becomes a day in March) instead of being rejected.
        cal.set(year, month - 1, day);
        // UTC midnight is a whole multiple of a day in millis, and floorDiv keeps the quotient
        // exact for the negative millis of dates before 1970.
        return Math.floorDiv(cal.getTimeInMillis(), 86400000L);
    }

    private static GregorianCalendar utc() {
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field, so a later set() gives midnight and not the current time of
        // day.
        cal.clear();
        return cal;
    }
}
