/*
 * Opens the clicked row through the adapter, using the position that getView stores in the view's
 * tag.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final TaskListAdapter adapter; 

	ItemClickListener(TaskListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int iPos = ((Number)v.getTag()).intValue();
		adapter.openItem(iPos);
	}
}
