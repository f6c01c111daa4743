package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

class ReminderDialogDismissListener implements DialogInterface.OnDismissListener {

  ReminderDialogDismissListener(MemorialDayEditView view, DateSelectorDialog3 data) {
    this.view = view;
    this.data = data;
  }

  final MemorialDayEditView view;

  final DateSelectorDialog3 data;

  @Override
  public void onDismiss(DialogInterface dialog) {
      // Dismiss follows a cancel as well, so year, month, day and leap month are copied only when
      // the dialog was not cancelled.
      if (!data.cancelled) {
          view.memorialDay.year = data.year;
          view.memorialDay.month = data.month;
          view.memorialDay.day = data.day;
          view.memorialDay.leapMonth = data.leapMonth;
          view.updateDateTypeViews(view.memorialDay);
      }
  }
}
