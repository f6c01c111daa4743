/*
 * Writes the weekday chosen in CountDateInputDialog back into its memorial day and redraws the
 * dialog's labels.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;
import android.widget.AdapterView;

class WeekdaySelectedListener implements AdapterView.OnItemSelectedListener
{
  final CountDateInputDialog         dialog;

  WeekdaySelectedListener( CountDateInputDialog dialog )
  {
    this.dialog = dialog;
  }

  @Override
  public void onItemSelected( AdapterView parent, View view, int position, long id )
  {
    // Spinner positions follow the first-day-of-week order, so the code comes from orderedCodes,
    // not from the position itself.
    dialog.memorialDay.weekday = dialog.orderedCodes[position];
    dialog.updateTexts();
  }

  @Override
  public void onNothingSelected( AdapterView adapterview )
  {
  }
}
