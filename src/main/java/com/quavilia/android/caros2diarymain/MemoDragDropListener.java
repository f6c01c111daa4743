/*
 * Completes a drag-and-drop reorder in the owner frame's memo list. It acts only while
 * reloadPending is set by the drag-start listener, moves the memo, renumbers colorIndex by
 * position and saves the whole list.
 */
package com.quavilia.android.caros2diarymain;

import com.quavilia.android.plannerbasedef.MemoInfo;

import java.util.Iterator;

class MemoDragDropListener implements DropListener {
   final aceMemoViewFrame owner;

   MemoDragDropListener(aceMemoViewFrame owner) {
      this.owner = owner;
   }

   @Override
   public void onDrop(int from, int to) {
      if(this.owner.reloadPending) {
         if(from != to) {
            // Removing first and then inserting at to shifts the entries in between. For example,
            // moving index 0 to 2 in [A, B, C] gives [B, C, A], renumbered 0, 1, 2.
            MemoInfo moved = (MemoInfo)this.owner.memoList.remove(from);
            this.owner.memoList.add(to, moved);
            // Renumber the memos in their new order
            int position = 0;
            Iterator iterator = this.owner.memoList.iterator();

            while(iterator.hasNext()) {
               ((MemoInfo)iterator.next()).colorIndex = position;
               position++;
            }

            this.owner.dataManager.dao.saveMemos(this.owner.memoList);
         }

         // Clears the flag and reattaches the adapter even when from equals to, so a drop in place
         // still ends the drag.
         this.owner.reloadPending = false;
         this.owner.listView.setAdapter(this.owner.adapter);
         this.owner.adapter.notifyDataSetChanged();
      }

   }
}
