/*
 * OK button of CountDateInputDialog. It clears cancelled and dismisses, so the caller sees an
 * accepted edit.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;

class OkClickListener implements View.OnClickListener
{
  final CountDateInputDialog         dialog;

  OkClickListener( CountDateInputDialog dialog )
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick( View view )
  {
    dialog.cancelled = false;
    dialog.dismiss();
  }
}
