/*
 * Turns touches on a WeekFragment's view into actions. A tap opens the editor for whichever cell's
 * bounds contain it. A mostly horizontal fling sends a direction to the fragment's navigator.
 */
package com.quavilia.android.caros2diarymain;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quavilia.android.caros2diary.model.DayCell;

class WeekGestureListener implements GestureDetector.OnGestureListener {
	final WeekFragment owner;
	
	WeekGestureListener(WeekFragment owner) {
		this.owner = owner;
	}
	
	/**
	 * Returning true keeps the detector tracking the gesture so that later taps and flings are
	 * reported.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean ret = false;
		int y = (int) e.getY();
		int x = (int) e.getX();

		// The week cell is tested first, then the lunar top cell, then the seven days; the first
		// hit wins.
		if ((owner.topCell != null) && owner.topCell.bounds.contains(x, y)) {
			owner.openEditor(owner.topCell);
			ret = true;
		} else if ((owner.topCellLunar != null) && owner.topCellLunar.bounds.contains(x, y)) {
			owner.openDayPlanEditor(owner.topCellLunar);
			ret = true;
		} else {
			for (int i = 0; i < 7; i++) {
				DayCell dayCell = owner.weekDays[i];

				if (dayCell.bounds.contains(x, y)) {
					owner.openEditorForCell(dayCell, owner.topCell);
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		boolean ret = false;

		int dx = (int) e2.getX() - (int) e1.getX();
		int dy = (int) e2.getY() - (int) e1.getY();

		int absDx = Math.abs(dx);
		int absDy = Math.abs(dy);

		// Needs at least minFlingDistance (50) pixels sideways and more horizontal than vertical
		// travel: dx -120 with dy 30 passes, while dx 40 fails.
		if ((absDx < WeekFragment.minFlingDistance) || (absDy > absDx)) {
			return ret;
		}

		SwipeDirection swipeDirection;

		// A negative velocityX, a leftward fling, is reported as SwipeDirection.Right; anything
		// else, zero included, is reported as Left.
		if (velocityX < 0) {
			swipeDirection = SwipeDirection.Right;
		} else {
			swipeDirection = SwipeDirection.Left;
		}

		owner.navigator.onEntrySelected(swipeDirection);

		ret = true;

		return ret;
	}

}
