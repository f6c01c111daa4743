/*
 * Carries an adapter, a record copy and a done state onto a background thread, where run saves
 * that state through the adapter's saveItemChecked.
 */
package com.quavilia.android.caros2diarymain;

import com.quavilia.android.plannerbasedef.DatedEventRecord;

class CheckStateTask implements Runnable {
	final DiaryListAdapter adapter;
	final DatedEventRecord item;
	final boolean checked;
	
	CheckStateTask(final DiaryListAdapter adapter, final DatedEventRecord item, final boolean checked){
		this.adapter = adapter;
		this.item = item;
		this.checked = checked;
	}
	
	@Override
	public void run() {
		adapter.saveItemChecked(adapter.getContext(), item, checked);
	}
}
