package com.quavilia.android.caros2diarylib;

import android.view.View;

class PickerClickListener implements View.OnClickListener {

  PickerClickListener(MemorialDayEditView view) {
    this.view = view;
  }

  final MemorialDayEditView view;

  @Override
  public void onClick(View v) {
      // Opens the repeat dialog whatever the calendar type or date type.
      view.showRepeatDialog(v);
  }
}
