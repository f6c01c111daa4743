package com.quavilia.android.caros2diarymain;

/**
 * Tags each item in the search result list.
 */
public class SearchItemTag {

    long itemId;
    String calendarId;
    int itemType;
    long startDate, endDate;
    /**
     * Weekly rows store year and week, monthly rows monthYear and monthValue.
     */
    int weekStart, monthStart;
    int weekEnd, monthEnd;

}
