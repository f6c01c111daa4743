package com.quavilia.android.caros2diarylib;

import android.view.View;
import android.widget.AdapterView;

class CountWeekSelectedListener implements AdapterView.OnItemSelectedListener
{
  final CountDateInputDialog         dialog;

  CountWeekSelectedListener( CountDateInputDialog dialog )
  {
    this.dialog = dialog;
  }

  @Override
  public void onItemSelected( AdapterView parent, View view, int position, long id )
  {
    // Spinner position 0 is week 1, the reverse of weekCount - 1 in show. Position 5 gives 6, the
    // last week.
    dialog.memorialDay.weekCount = position + 1;
    dialog.updateTexts();
  }

  @Override
  public void onNothingSelected( AdapterView adapterview )
  {
  }
}
