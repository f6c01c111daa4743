/*
 * Passes a click on an add-memo row to the adapter's toggleSelection, using the row position
 * stored in the view's tag.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

class AddMemoClickListener implements View.OnClickListener {
  final MemoListAdapter adapter;

  AddMemoClickListener(MemoListAdapter ada) {
    adapter = ada;
  }

  public void onClick(View v) {
      int position = (Integer) v.getTag();
      adapter.toggleSelection(position);
  }
}
