package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.os.AsyncTask;

import com.quavilia.android.caros2diary.model.DayCell;
import com.quavilia.android.calendar.PlannerDataManager;

/**
 * (Async) Task for loading the data of the current week view
 */
class LoadTask extends AsyncTask<Integer, Void, Boolean> {

	final WeekFragment owner;
	private int year;
	private int week;

	/**
	 * These buffers are filled in the background and handed to the owner only in applyResult, on
	 * the UI thread.
	 */
	DayCell[] cells = new DayCell[7];
	DayCell headerCache = new DayCell();
	DayCell footerCache = new DayCell();

	private Context context;

	public LoadTask(WeekFragment owner0, Context context0) {
		owner = owner0;
		context = context0;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		return loadData(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		applyResult(result);
	}

	/**
	 * Fill the cells buffer for the requested week
	 * 
	 * @param params
	 *            - asynchronous parameters (year, week)
	 * @return - boolean result
	 */
	protected Boolean loadData(Integer... params) {
		// params must hold the year at index 0 and the week at index 1.
		year = params[0];
		week = params[1];

		boolean result;

		// clear data before beginning
		WeekFragment.clearDays(cells, headerCache, footerCache);
		WeekFragment.fillWeekDays(cells, headerCache, footerCache, year, week);

		// If the task was cancelled after the days were laid out, the data load is skipped and the
		// result is false.
		if (isCancelled()) {
			result = false;
		} else {
			PlannerDataManager pdm = PlannerDataManager.getInstance(context.getApplicationContext());
			WeekFragment.loadWeekData(context, cells, headerCache, footerCache, year, week, pdm, this);
			result = true;
		}
		return result;
	}

	/**
	 * Executed on UI thread after completing the task
	 * 
	 * @param result
	 *            - boolean result
	 */
	protected void applyResult(Boolean result) {
		// Results are dropped when the owner is no longer active or loading failed; loading and
		// exitAnimate then keep their values.
		if (owner.isAdded() && !owner.isDetached() && result) {
			for (int i = 0; i < 7; i++) {
				owner.weekDays[i] = cells[i];
			}

			owner.topCell = headerCache;
			owner.topCellLunar = footerCache;

			owner.dataYear = year;
			owner.dataWeek = week;

			// redraw
			if (owner.weekView != null) {
				owner.weekView.invalidate();
			}

			// The flags are cleared only after the new cells, year and week are in place.
			owner.exitAnimate = false;
			owner.loading = false;
		}
	}
}
