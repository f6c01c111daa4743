package com.quavilia.android.caros2diarymain;

public interface PlannerListener {

	/**
	 * Called when user has selected a new display range
	 * @param year   the new year
	 * @param period the new week
	 */
	public void onRangeChanged(int year, int period);

	/**
	 * Called with the swipe direction when an entry is selected.
	 */
	public void onEntrySelected(SwipeDirection direction);

}
