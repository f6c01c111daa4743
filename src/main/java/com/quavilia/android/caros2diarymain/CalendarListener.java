package com.quavilia.android.caros2diarymain;

//Interface to handle calendar date selection and navigation requests
public interface CalendarListener {
    // Invoked when a date is chosen
    void onDateSelected(int y, int m);
    // Invoked when user swipes on the calendar view
    void onSwipe(SwipeDirection direction);
}
