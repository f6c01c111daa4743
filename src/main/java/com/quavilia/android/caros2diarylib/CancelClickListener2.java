/*
 * Cancel button of CountDateInputDialog. It sets cancelled to true before cancel(), so isCancelled
 * reports the cancel.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener
{
  final CountDateInputDialog         dialog;

  CancelClickListener2( CountDateInputDialog dialog )
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick( View c )
  {
    dialog.cancelled = true;
    dialog.cancel();
  }
}
