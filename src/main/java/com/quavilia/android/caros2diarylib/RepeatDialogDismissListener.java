package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

/**
 * Takes the memorial day built by CountDateInputDialog when the dialog closes uncancelled. It
 * switches the entry to count mode (dateType 1) and checks the count radio.
 */
class RepeatDialogDismissListener implements DialogInterface.OnDismissListener {

  RepeatDialogDismissListener(MemorialDayEditView view, CountDateInputDialog state) {
    this.view = view;
    this.state = state;
  }

  final MemorialDayEditView view;

  final CountDateInputDialog state;

  @Override
  public void onDismiss(DialogInterface dialog) {
      if (!state.isCancelled()) {
          // This replaces the whole object, so values edited on the old instance but absent from
          // the dialog's copy are lost.
          view.memorialDay = state.getMemorialDay();
          view.memorialDay.dateType = 1;
          view.dateTypeRadio.setChecked(false);
          view.countTypeRadio.setChecked(true);
          view.updateDateTypeViews(view.memorialDay);
      }
  }
}
