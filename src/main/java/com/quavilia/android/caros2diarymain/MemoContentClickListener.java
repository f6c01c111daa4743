/*
 * Passes a click on a memo's content text to the adapter's toggleSelection, using the row position
 * held in the view's tag.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

class MemoContentClickListener implements View.OnClickListener {
  final MemoListAdapter adapter;

  MemoContentClickListener(MemoListAdapter ada) {
    adapter = ada;
  }

  public void onClick(View v) {
    int position = (Integer) v.getTag();
    adapter.toggleSelection(position);
  }
}
