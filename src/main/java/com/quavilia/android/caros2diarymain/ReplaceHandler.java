/*
 * Applies a LoadScrollRunnable result: what 1 replaces entries entirely, and any other value
 * inserts the rows before the last row. Both marker rows are then switched on and the saved scroll
 * position is restored.
 */
package com.quavilia.android.caros2diarymain;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

	class ReplaceHandler extends Handler {
		final PlannerListFragment owner;
		ReplaceHandler(PlannerListFragment owner){
			this.owner = owner;
		}
		@Override
		public void handleMessage(Message msg){
			ArrayList list = (ArrayList)msg.obj;
			
			synchronized(owner.listLock){
				if(msg.what == 1){
					owner.entries.clear();
					owner.entries.addAll(list);
				} else {
					// insert before the bottom "load later" row
					int rpos = owner.entries.size();
					// Size 5 inserts at index 4, ahead of the bottom row; sizes 0 and 1 insert at
					// 0.
					if(rpos < 2){
						rpos = 0;
					} else {
						rpos--;
					}
					owner.entries.addAll(rpos, list);
				}
				owner.markBottomHeaderOn(owner.entries);
				owner.markTopHeaderOn(owner.entries);
			}
			owner.listAdapter.notifyDataSetChanged();

			int pos = msg.arg1;
			int off = msg.arg2;
			if(pos >= 0){
				owner.listView.setSelectionFromTop(pos, off);
			}
			owner.scrollToSelection();
			owner.notifyChanged();
		}
	}
