/*
 * Closes the store dialog by cancelling it, so its cancel listener runs rather than only its
 * dismiss path.
 */
package com.quavilia.android.caros2diarylib;

import android.app.AlertDialog;
import android.view.View;

/**
 * Bound to a dialog button. It never touches the store fragment it holds.
 */
class CancelClickListener implements View.OnClickListener {

  CancelClickListener(InAppStoreFragment activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  final InAppStoreFragment activity;

  final AlertDialog dialog;

  @Override
  public void onClick(View view) {
      dialog.cancel();
  }
}
