/*
 * Runnable that reapplies the owner frame's list style when it is posted.
 */
package com.quavilia.android.caros2diarymain;

class MemoRefreshRunnable implements Runnable {
   final aceMemoViewFrame owner;

   MemoRefreshRunnable(aceMemoViewFrame owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.applyListStyle();
   }
}
