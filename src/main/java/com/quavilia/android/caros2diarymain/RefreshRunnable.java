package com.quavilia.android.caros2diarymain;

/**
 * Posted through runOnUiThread, since reloadCurrentRange reads the list view.
 */
class RefreshRunnable implements Runnable {
	final PlannerListFragment2 owner;

	RefreshRunnable(PlannerListFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.reloadCurrentRange();
	}
}
