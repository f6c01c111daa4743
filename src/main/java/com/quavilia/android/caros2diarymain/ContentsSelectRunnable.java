/*
 * Marks the row at position in the given ListView as checked, then scrolls the list so that row is
 * shown.
 */
package com.quavilia.android.caros2diarymain;

import android.widget.ListView;

class ContentsSelectRunnable implements Runnable {
	final aceEditTaskContents parent;
	final ListView list;
	final int position;

	ContentsSelectRunnable(aceEditTaskContents parent, ListView list,
			int position) {
		super();
		this.parent = parent;
		this.list = list;
		this.position = position;
	}

	@Override
	public void run() {
		list.setItemChecked(position, true);
		list.setSelection(position);
	}
}
