/*
 * Deletes one memo when a confirm dialog's button is pressed, then reloads the owner frame's memo
 * list and tells its adapter to redraw.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

import com.quavilia.android.plannerbasedef.MemoInfo;

class MemoDeleteListener implements DialogInterface.OnClickListener {
   final aceMemoViewFrame frame;
   final MemoInfo info;

   MemoDeleteListener(aceMemoViewFrame frame, MemoInfo info) {
      this.frame = frame;
      this.info = info;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      this.frame.dataManager.dao.deleteMemo(this.info.id);
      // The reload comes before notifyDataSetChanged so that the adapter redraws from the list
      // without the deleted memo.
      this.frame.reloadMemos();
      this.frame.adapter.notifyDataSetChanged();
   }
}
