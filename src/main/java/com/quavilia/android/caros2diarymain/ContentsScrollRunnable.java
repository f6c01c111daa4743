/*
 * Checks the row at position in the owning footer listener's dialog list and scrolls the list to
 * it.
 */
package com.quavilia.android.caros2diarymain;

class ContentsScrollRunnable implements Runnable {
	final ContentsFooterClickListener parent;
	final int position;
	ContentsScrollRunnable(ContentsFooterClickListener parent,
			int position) {
		super();
		this.parent = parent;
		this.position = position;
	}
	
	@Override
	public void run() {
		parent.dialog.getListView().setItemChecked(position, true);
		parent.dialog.getListView().setSelection(position);
	}
}
