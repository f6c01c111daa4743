/*
 * Runnable that calls refreshView on the given MonthWeekActivity each time it runs.
 */
package com.quavilia.android.caros2diarymain;

class MonthWeekRefresher implements Runnable {
    final MonthWeekActivity activity;

    MonthWeekRefresher(MonthWeekActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshView();
    }
}
