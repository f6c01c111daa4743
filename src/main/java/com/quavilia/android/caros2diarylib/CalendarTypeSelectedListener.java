/*
 * Responds to the calendar-type spinner: position 0 marks the memorial day as gregorian. Any other
 * position clears that flag, resets dateType to 0, replaces the last-day marker 32 with the
 * month's real day count, and then refreshes the edit view.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;
import android.widget.AdapterView;

import com.quavilia.android.cache.WeekCalendarUtils;

class CalendarTypeSelectedListener implements AdapterView.OnItemSelectedListener {

  CalendarTypeSelectedListener(MemorialDayEditView view) {
    this.view = view;
  }

  final MemorialDayEditView view;

  @Override
  public void onItemSelected(AdapterView<?> parent, View selected, int position, long id) {
    if (position == 0) {
        view.memorialDay.gregorian = true;
    } else {
        view.memorialDay.gregorian = false;
        view.memorialDay.dateType = 0;
        // Day 32 stands for "last day of month", which the date dialog sets. It is resolved to a
        // concrete day here.
        if (view.memorialDay.day == 32) {
            view.memorialDay.day = WeekCalendarUtils.getDaysInMonth(view.memorialDay.year, view.memorialDay.month);
        }
    }
    view.updateDateTypeViews(view.memorialDay);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
