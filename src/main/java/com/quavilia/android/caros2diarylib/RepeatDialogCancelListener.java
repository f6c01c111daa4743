package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

/**
 * Ignores cancellation of the repeat dialog. Results are applied only when it is dismissed without
 * being cancelled.
 */
class RepeatDialogCancelListener implements DialogInterface.OnCancelListener {

  RepeatDialogCancelListener(MemorialDayEditView view) {
    this.view = view;
  }

  final MemorialDayEditView view;

  @Override
  public void onCancel(DialogInterface dialog) {
  }
}
