package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

/**
 * Ignores cancellation of the reminder dialog. Its results are handled only by the dismiss
 * listener.
 */
class ReminderDialogCancelListener implements DialogInterface.OnCancelListener {

  ReminderDialogCancelListener(MemorialDayEditView view) {
    this.view = view;
  }

  final MemorialDayEditView view;

  @Override
  public void onCancel(DialogInterface dialog) {
  }
}
