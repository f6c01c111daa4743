package com.quavilia.android.caros2diarylib;

import android.view.View;

/**
 * Opens the picker that fits the calendar type: the date picker for gregorian entries, otherwise
 * the count picker.
 */
class DateTypeClickListener implements View.OnClickListener {

  DateTypeClickListener(MemorialDayEditView view) {
    this.view = view;
  }

  final MemorialDayEditView view;

  @Override
  public void onClick(View v) {
      if (view.memorialDay.gregorian) {
          view.showDatePicker(v);
      } else {
          view.showCountPicker(v);
      }
  }
}
