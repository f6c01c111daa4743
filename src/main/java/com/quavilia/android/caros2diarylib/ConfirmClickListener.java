/*
 * Applies the store dialog's checkbox choice through saveAdOption and then dismisses the dialog.
 */
package com.quavilia.android.caros2diarylib;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

class ConfirmClickListener implements View.OnClickListener {

  ConfirmClickListener(InAppStoreFragment activity, CheckBox checkBox, AlertDialog dialog) {
    this.activity = activity;
    this.checkBox = checkBox;
    this.dialog = dialog;
  }

  final InAppStoreFragment activity;

  final CheckBox checkBox;

  final AlertDialog dialog;

  @Override
  public void onClick(View view) {
      // The checkbox state is read before dismissing, while the dialog's views are still current.
      boolean checked = checkBox.isChecked();
      activity.saveAdOption(checked);
      dialog.dismiss();
  }
}
