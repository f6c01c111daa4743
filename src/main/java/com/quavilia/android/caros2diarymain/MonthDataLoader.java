/*
 * Loads one month's day cells and task lists off the UI thread for a MonthViewFragment.
 * doInBackground fills private buffers through MonthViewFragment.initMonthData and loadMonthData.
 * onPostExecute then copies them into the fragment on the UI thread and redraws. AsyncTask skips
 * onPostExecute for a task that DataReloader has cancelled.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quavilia.android.caros2diary.model.DayCell;
import com.quavilia.android.caros2diarylib.BradadexStaticData;
import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.calendar.PlannerDataManager;

import java.util.ArrayList;

class MonthDataLoader extends AsyncTask<Integer, Void, Boolean> {
    private int year, month, weekCount;
    private ArrayList tasks, notes;
    private Context context;
    PlannerDataManager dataSource;
    private DayCell[][] cells;
    final MonthViewFragment owner;

    @Override
    protected Boolean doInBackground(Integer... params) {
        return loadMonth(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        applyLoadedData(result);
    }

    public MonthDataLoader(MonthViewFragment owner, Context ctx) {
        this.owner = owner;
        // Buffers of six weeks by eight columns belong to this task, so the fragment's grid stays
        // untouched until applyLoadedData.
        cells = new DayCell[6][8];
        tasks = new ArrayList();
        notes = new ArrayList();
        context = ctx;
    }

    protected Boolean loadMonth(Integer... params) {
        year = (int) params[0];
        month = (int) params[1];
        // A year or month below 1, such as 0, is logged with both values and yields false.
        if (year<1 || month<1) {
            Exception e = new Exception("initMonthDataArray Parameter error");
            String debuginfo = String.format("Year:%d, Month:%d", year, month);
            AppUtils.logError(context, e, debuginfo);
            return false;
        }

        if (this.owner.isDetached()) {
            return false;
        }

        dataSource=PlannerDataManager.getInstance(context.getApplicationContext());
        if (BradadexStaticData.featureFlagB) {
            Log.d("BaseTag", "==>reloadEVents : start 1");
        }

        if (this.owner.isDetached()) {
            return false;
        }

        weekCount = MonthViewFragment.initMonthData(context, cells, tasks, notes, year, month);
        // Checked between the two steps, so a task cancelled by a newer reload stops before
        // loading data.
        if(isCancelled()) {
            return false;
        }
        MonthViewFragment.loadMonthData(context, cells, tasks, notes, year, month, weekCount, dataSource, this);
        return true;
    }

    protected void applyLoadedData(Boolean result) {
        if (!owner.isAdded() || owner.isDetached()) {
            return;
        }
        if(result) {
            // Only the first weekCount rows are replaced; a five-week month after a six-week one
            // leaves the old sixth row, which drawing and taps skip by weekCount.
            for(int ii=0; ii< weekCount; ii++) {
                for(int jj=0; jj<8; jj++)
                    owner.dayGrid[ii][jj] = cells[ii][jj];
            }
            owner.monthTasks = tasks;
            owner.weekTasks = notes;
            owner.curYear = year;
            owner.curMonth = month;
            owner.weekCount = weekCount;
            if (owner.monthView!=null) {
                owner.monthView.invalidate();
            }

            // These flags clear only on success; a false result leaves them and all other fragment
            // state unchanged.
            owner.loading = false;
            owner.exitAnimate = false;
        }//eo if
    }
}
