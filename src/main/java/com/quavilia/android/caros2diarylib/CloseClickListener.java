package com.quavilia.android.caros2diarylib;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

  CloseClickListener(MemorialDayEditView view) {
    this.view = view;
  }

  final MemorialDayEditView view;

  @Override
  public void onClick(View v) {
      // Leaves without saving. prepareForLaunch still runs, and no result is set.
      view.prepareForLaunch();
      view.finish();
  }
}
