package com.quavilia.android.caros2diarymain;

import android.view.View;

/**
 * Opens the daily-list row whose position is the clicked view's tag.
 */
class RightClickListener implements View.OnClickListener {
	final DiaryListAdapter adapter;

	RightClickListener(DiaryListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int pos = ((Number) v.getTag()).intValue();
		adapter.openItem(pos);
	}
}
