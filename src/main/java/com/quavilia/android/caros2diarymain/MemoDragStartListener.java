/*
 * Marks the owner frame's memo list as mid-drag by setting reloadPending, which the drop listener
 * checks before it applies a move.
 */
package com.quavilia.android.caros2diarymain;

class MemoDragStartListener implements DragStartListener {
   final aceMemoViewFrame owner;

   MemoDragStartListener(aceMemoViewFrame owner) {
      this.owner = owner;
   }

   @Override
   public void onDragStart(int from, int to) {
      if(!this.owner.reloadPending) {
         this.owner.reloadPending = true;
      }

   }
}
