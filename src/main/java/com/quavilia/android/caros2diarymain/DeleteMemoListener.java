/*
 * Confirms a memo deletion: a memo with a non-negative id is deleted from storage, and in every
 * case the memo is removed from the adapter's list and the list is redrawn.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

import com.quavilia.android.plannerbasedef.MemoInfo;

class DeleteMemoListener implements DialogInterface.OnClickListener {
  MemoInfo memo;
  MemoListAdapter adapter;

  public void onClick(DialogInterface dialog, int which) {
    if ( memo.id >=0 )
    {
        adapter.activity.dataManager.dao.deleteMemo(memo.id);
    }
    adapter.memos.remove(memo);
    adapter.notifyDataSetChanged();
  }
}
