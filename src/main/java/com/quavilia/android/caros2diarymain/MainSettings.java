package com.quavilia.android.caros2diarymain;

/**
 * Shared gesture settings: the distance in pixels a finger must travel before SwipeListView
 * counts a move as a swipe (WeekFragment uses the same 50 for its fling distance).
 */
class MainSettings {
	static float minSwipeDistance = 50;
}
