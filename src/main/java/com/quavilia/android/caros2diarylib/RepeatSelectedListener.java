package com.quavilia.android.caros2diarylib;

import android.view.View;
import android.widget.AdapterView;

/**
 * Maps the repeat spinner position straight to repeatType 0, 1 or 2 and refreshes the views. Any
 * other position leaves repeatType unchanged but still refreshes.
 */
class RepeatSelectedListener implements AdapterView.OnItemSelectedListener {

  RepeatSelectedListener(MemorialDayEditView view) {
    this.view = view;
  }

  final MemorialDayEditView view;

  @Override
  public void onItemSelected(AdapterView<?> parent, View selected, int position, long id) {
    switch (position) {
      case 0:
        view.memorialDay.repeatType = 0;
        break;
        
      case 1:
        view.memorialDay.repeatType = 1;
        break;
    
      case 2:
        view.memorialDay.repeatType = 2;
        break;
    }
    view.updateDateTypeViews(view.memorialDay);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
