/*
 * Turns gestures on the month grid into actions for a MonthViewFragment: horizontal flings
 * navigate, and single taps open add or edit actions. Taps are tested against the bounds that
 * MonthCanvasView writes back after each draw.
 */
package com.quavilia.android.caros2diarymain;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quavilia.android.caros2diary.model.DayCell;

class TouchGestureListener implements GestureDetector.OnGestureListener {
    final MonthViewFragment owner;

    TouchGestureListener(MonthViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        // Returning true claims the down event, so the detector receives the rest of the events
        // that make up flings and taps.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        int e1x = (int) e1.getX();   int e1y = (int) e1.getY();
        int e2x = (int) e2.getX();   int e2y = (int) e2.getY();

        boolean gestureDone = false;

        // Horizontal travel must reach maxEventsPerCell and be at least the vertical travel. From
        // x 300 to 200 with y moving 30, it passes if the threshold is at most 100, and negative
        // velocityX gives Right.
        int dfX = MonthViewFragment.maxEventsPerCell;
        if (dfX <= Math.abs(e2x - e1x) && Math.abs(e2y - e1y) <= Math.abs(e2x - e1x)) {
            SwipeDirection direction = (velocityX < 0) ? SwipeDirection.Right : SwipeDirection.Left;
            owner.navigationListener.onSwipe(direction);
            gestureDone = true;
        }
        return gestureDone;
    }

    @Override
    public void onLongPress(MotionEvent e) {}

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {	}

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();

        boolean focusChanged = false;
        // Monthly areas are checked first, so a tap inside headerBounds or gridBounds never
        // reaches the cell checks.
        if (owner.isMonthlyPlanShown()) {
            if (owner.headerBounds.contains(x, y)) {
                owner.addMonthlyTask();
                return true;
            } else if (owner.gridBounds.contains(x, y)) {
                owner.addWeeklyTask();
                return true;
            }
        }

        if (owner.isWeeklyPlanShown()) {
            for (int ii=0; ii<owner.weekCount; ii++) {
                // Column 0 of each row is the week cell, and it is hit only while the weekly plan
                // is shown.
                DayCell cell = owner.dayGrid[ii][0];
                if (cell.bounds.contains(x, y)) {
                    owner.openWeekEditor(cell);
                    return true;
                }
            }
        }

        for (int ii=0; ii<owner.weekCount; ii++) {
            for (int jj=1; jj<8; jj++) {
                DayCell cell = owner.dayGrid[ii][jj];
                if (cell.bounds.contains(x, y)) {
                    // A day tap also passes the week cell of the same row.
                    DayCell weekCell = owner.dayGrid[ii][0];
                    owner.openDayEditor(cell, weekCell);
                    return true;
                }
            }
        }

        // Stays false when no area or cell contains the tap.
        return focusChanged;
    }
}
