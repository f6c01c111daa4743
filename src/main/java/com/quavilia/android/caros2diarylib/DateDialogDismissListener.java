/*
 * Copies the date chosen in DateSelectorDialog2 into the memorial day when the dialog closes
 * without being cancelled. It switches the entry to date mode and then refreshes the views.
 */
package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

class DateDialogDismissListener implements DialogInterface.OnDismissListener {

  DateDialogDismissListener(MemorialDayEditView view, DateSelectorDialog2 data) {
    this.view = view;
    this.data = data;
  }

  final MemorialDayEditView view;

  final DateSelectorDialog2 data;

  @Override
  public void onDismiss(DialogInterface dialog) {
      if (!data.cancelled) {
          view.memorialDay.year = data.year;
          view.memorialDay.month = data.month;
          // With lastDay set, the day is stored as the marker 32 instead of a concrete day.
          if (data.lastDay) {
              view.memorialDay.day = 32;
          } else {
              view.memorialDay.day = data.day;
          }
          // Choosing a date always selects dateType 0 and flips the radios to match.
          view.memorialDay.dateType = 0;
          view.dateTypeRadio.setChecked(true);
          view.countTypeRadio.setChecked(false);
          view.updateDateTypeViews(view.memorialDay);
      }
  }
}
