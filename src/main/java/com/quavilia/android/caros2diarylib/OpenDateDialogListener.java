/*
 * Opens a month picker seeded with the dialog's year and month. The dismiss listener writes the
 * picked values back unless the picker was cancelled, so both listeners must be set before
 * showForMode.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;

class OpenDateDialogListener implements View.OnClickListener
{
  final CountDateInputDialog         dialog;

  OpenDateDialogListener( CountDateInputDialog dialog )
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick( View v )
  {
    DateSelectorDialog d = new DateSelectorDialog( dialog.getContext() );
    d.year = dialog.memorialDay.year;
    d.month = dialog.memorialDay.month;
    d.setOnDismissListener( new DateDialogDismissListener2( this, d ) );
    d.setOnCancelListener( new DateDialogCancelListener2( this ) );
    
    d.showForMode( 1, 1 );
  }
}
