/*
 * Adds a LoadRangeRunnable result after the top row at index 1 and marks that row on, then selects
 * position len, the last inserted row, so the view lands where new rows meet old ones.
 */
package com.quavilia.android.caros2diarymain;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

	class PrependHandler extends Handler {
		final PlannerListFragment owner;
		PrependHandler(PlannerListFragment owner){
			this.owner = owner;
		}
		@Override
		public void handleMessage(Message msg){
			ArrayList list = (ArrayList)msg.obj;
			owner.entries.addAll(1, list);
			owner.markTopHeaderOn(owner.entries);
			owner.listAdapter.notifyDataSetChanged();
			int len = list.size();
			owner.listView.setSelection(len);
			owner.scrollToSelection();
			owner.notifyChanged();
		}
	}
