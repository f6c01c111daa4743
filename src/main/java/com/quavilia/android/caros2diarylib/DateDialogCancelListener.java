package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

/**
 * Ignores cancellation of the date dialog. The dismiss listener checks the dialog's own cancelled
 * flag instead.
 */
class DateDialogCancelListener implements DialogInterface.OnCancelListener {

  DateDialogCancelListener(MemorialDayEditView view) {
    this.view = view;
  }

  final MemorialDayEditView view;

  @Override
  public void onCancel(DialogInterface dialog) {
  }
}
