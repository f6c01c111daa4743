package com.quavilia.android.caros2diarymain;

/**
 * Posted by onRefreshed. It only redraws weekView and does not reload data.
 */
class RefreshRunnable2 implements Runnable {
	final WeekFragment owner;

	RefreshRunnable2(WeekFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.weekView.invalidate();
	}

}
