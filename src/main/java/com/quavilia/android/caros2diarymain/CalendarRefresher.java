/*
 * Runnable that requests a redraw of the owner fragment's monthView with invalidate whenever it
 * runs.
 */
package com.quavilia.android.caros2diarymain;

class CalendarRefresher implements Runnable {
    final MonthViewFragment owner;

    CalendarRefresher(MonthViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.monthView.invalidate();
    }
}
