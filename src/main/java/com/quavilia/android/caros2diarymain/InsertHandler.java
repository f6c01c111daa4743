package com.quavilia.android.caros2diarymain;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Takes LoadListTask's rows for earlier days. They go in after the header row at index 0, and
 * selecting their count keeps the rows already in view where they were.
 */
class InsertHandler extends Handler {
	final PlannerListFragment2 owner;

	InsertHandler(PlannerListFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		ArrayList list = (ArrayList) msg.obj;
		owner.entries.addAll(1, list);
		owner.setHeaderFlag(owner.entries);
		owner.adapter.notifyDataSetChanged();
		owner.listView.setSelection(list.size());
		owner.restoreScrollToTarget();
	}
}
