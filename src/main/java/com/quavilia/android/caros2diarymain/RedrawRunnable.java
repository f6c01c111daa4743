/*
 * Invalidates the owning fragment's weekView, and setupViews posts it through runOnUiThread.
 */
package com.quavilia.android.caros2diarymain;

class RedrawRunnable implements Runnable {
	final WeekFragment owner;
	
	RedrawRunnable(WeekFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.weekView.invalidate();
	}
	
}
