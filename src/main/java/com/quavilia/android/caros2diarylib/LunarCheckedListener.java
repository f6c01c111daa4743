package com.quavilia.android.caros2diarylib;

import android.widget.CompoundButton;

/**
 * Reacts only when the button becomes checked. For gregorian entries it selects dateType 1, then
 * unchecks the date-type radio and refreshes the views.
 */
class LunarCheckedListener implements CompoundButton.OnCheckedChangeListener {

  LunarCheckedListener(MemorialDayEditView view) {
    this.view = view;
  }

  final MemorialDayEditView view;

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
      if (checked) {
          // Non-gregorian entries keep their current dateType.
          if (view.memorialDay.gregorian) {
              view.memorialDay.dateType = 1;
          }
          view.dateTypeRadio.setChecked(false);
          view.updateDateTypeViews(view.memorialDay);
      }
  }
}
