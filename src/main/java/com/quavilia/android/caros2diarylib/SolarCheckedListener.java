/*
 * Reacts only when the button becomes checked. For gregorian entries it selects dateType 0, then
 * unchecks the count radio and refreshes the views.
 */
package com.quavilia.android.caros2diarylib;

import android.widget.CompoundButton;

class SolarCheckedListener implements CompoundButton.OnCheckedChangeListener {

  SolarCheckedListener(MemorialDayEditView view) {
    this.view = view;
  }

  final MemorialDayEditView view;

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
      if (checked) {
          if (view.memorialDay.gregorian) {
              view.memorialDay.dateType = 0;
          }
          view.countTypeRadio.setChecked(false);
          view.updateDateTypeViews(view.memorialDay);
      }
  }
}
