package com.quavilia.android.caros2diarylib;

import android.view.View;

/**
 * The reset button runs the view's releaseResources and nothing else.
 */
class ResetClickListener implements View.OnClickListener {

  ResetClickListener(MemorialDayEditView view) {
    this.view = view;
  }

  final MemorialDayEditView view;

  @Override
  public void onClick(View v) {
      view.releaseResources();
  }
}
