/*
 * Runnable that, like MonthWeekRefresher, only calls refreshView on its MonthWeekActivity when
 * run.
 */
package com.quavilia.android.caros2diarymain;

class MonthWeekReloader implements Runnable {
    final MonthWeekActivity activity;

    MonthWeekReloader(MonthWeekActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshView();
    }
}
