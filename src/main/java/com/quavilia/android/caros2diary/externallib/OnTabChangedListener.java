package com.quavilia.android.caros2diary.externallib;

/**
 * Told by SingleTabWidget which tab was selected, by a tap or by setSelectedTab.
 */
public interface OnTabChangedListener {
	void onTabChanged(int position);
}
