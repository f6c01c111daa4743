/*
 * Saves a memo's done flag when its row checkbox changes. The checkbox tag holds the row position,
 * which selects the memo, and the updated memo is written through the data access object before
 * the list redraws.
 */
package com.quavilia.android.caros2diarymain;

import android.widget.CompoundButton;

import com.quavilia.android.plannerbasedef.MemoInfo;

class MemoCheckedListener implements CompoundButton.OnCheckedChangeListener {
  final MemoListAdapter adapter;

  MemoCheckedListener(MemoListAdapter ada) {
    adapter = ada;
  }

  public void onCheckedChanged(CompoundButton buttonview, boolean isChecked) {
    int position = (Integer) buttonview.getTag();
    MemoInfo d = (MemoInfo) adapter.memos.get(position);
    d.done = isChecked;
    adapter.activity.dataManager.dao.updateMemo(d);
    adapter.notifyDataSetChanged();
  }
}
