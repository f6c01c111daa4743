package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

class DateDialogDismissListener2 implements DialogInterface.OnDismissListener
{
  final OpenDateDialogListener       listener;
  final DateSelectorDialog           dateDialog;

  DateDialogDismissListener2( OpenDateDialogListener listener, DateSelectorDialog dateDialog )
  {
    this.listener = listener;
    this.dateDialog = dateDialog;
  }

  @Override
  public void onDismiss( DialogInterface dialogInterface )
  {
    // Android follows cancel() with dismiss(), so the cancelled flag decides whether the picker's
    // year and month are written back.
    if (!dateDialog.cancelled) {
      listener.dialog.memorialDay.year = dateDialog.year;
      listener.dialog.memorialDay.month = dateDialog.month;
      listener.dialog.updateTexts();
    }
    dialogInterface.dismiss();
  }
}
