package com.quavilia.android.caros2diarymain;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Takes RefreshListTask's rows: what 1 replaces the list, what 2 inserts them before the footer
 * row. arg1/arg2 are the first visible position and its offset captured before the load.
 */
class ListUpdateHandler extends Handler {
	final PlannerListFragment2 owner;

	ListUpdateHandler(PlannerListFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		ArrayList list = (ArrayList) msg.obj;
		synchronized (owner.syncLock) {
			if (msg.what == 1) {
				owner.entries.clear();
				owner.entries.addAll(list);
			} else {
				int pos = owner.entries.size();
				pos = pos < 2 ? 0 : pos - 1;
				owner.entries.addAll(pos, list);
			}
			owner.setFooterFlag(owner.entries);
			owner.setHeaderFlag(owner.entries);
		}
		owner.adapter.notifyDataSetChanged();
		if (msg.arg1 >= 0) {
			owner.listView.setSelectionFromTop(msg.arg1, msg.arg2);
		}
		owner.restoreScrollToTarget();
	}
}
