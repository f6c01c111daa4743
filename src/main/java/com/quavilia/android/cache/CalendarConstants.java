package com.quavilia.android.cache;

/**
 * Class that exposes the constants used in the calendars.
 */
public final class CalendarConstants {
    /**
     * Not final, so any code can reassign this value process-wide.
     */
    public static String accountType = "calendar";
}
