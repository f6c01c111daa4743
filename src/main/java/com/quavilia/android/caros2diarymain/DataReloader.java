/*
 * Runnable that starts a fresh MonthDataLoader for a fixed year and month, replacing whatever load
 * the fragment holds in dataLoadTask.
 */
package com.quavilia.android.caros2diarymain;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

class DataReloader implements Runnable {
    final int year, month;
    final MonthViewFragment monthView;

    DataReloader(MonthViewFragment monthView, int year, int month) {
        this.monthView = monthView;
        this.year = year;
        this.month = month;
    }

    @Override
    @SuppressLint("NewApi")
    public synchronized void run() {
        // The previous task is cancelled first, even when no new one starts, so an older load
        // cannot apply its results later.
        if (monthView.dataLoadTask != null) {
            monthView.dataLoadTask.cancel(true);
        }
        if (monthView.isDetached() || monthView.k().isRestricted())
            return;

        monthView.dataLoadTask = new MonthDataLoader(monthView, monthView.k());
        // A loader is stored even for a year or month below 1, but it is then never executed.
        if (year > 0 && month > 0) {
            if (Build.VERSION.SDK_INT>10) {
                monthView.dataLoadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, year, month);
            } else
                monthView.dataLoadTask.execute(year, month);
        }
    }
}
