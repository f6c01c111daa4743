/*
 * Runnable that reapplies the owner frame's list style, just as MemoRefreshRunnable does.
 */
package com.quavilia.android.caros2diarymain;

class MemoReloadRunnable implements Runnable {
   final aceMemoViewFrame owner;

   MemoReloadRunnable(aceMemoViewFrame owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.applyListStyle();
   }
}
