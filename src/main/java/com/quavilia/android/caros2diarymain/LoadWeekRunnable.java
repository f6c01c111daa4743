/*
 * Replaces a WeekFragment's running load. It cancels the previous LoadTask, clamps the week into
 * the year's range, and starts a new LoadTask with the year and week as Integer parameters.
 */
package com.quavilia.android.caros2diarymain;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.quavilia.android.cache.WeekCalendarUtils;

class LoadWeekRunnable implements Runnable {
	final WeekFragment owner;
	final int year;
	final int week;

	LoadWeekRunnable(WeekFragment owner, final int year, final int week) {
		this.owner = owner;
		this.year = year;
		this.week = week;
	}

	@SuppressLint("NewApi")
	@Override
	public synchronized void run() {
		if (owner.loadTask != null) {
			owner.loadTask.cancel(true);
		}

		int dataYear = year;
		// Week 0 or below becomes 1, and a week past getWeekCount, e.g. 54 in a 52-week year,
		// becomes 52.
		int dataWeek = (week > 0) ? week : 1;

		int weeksInYear = WeekCalendarUtils.getWeekCount(dataYear);
		dataWeek = dataWeek > weeksInYear ? weeksInYear : dataWeek;

		owner.loadTask = new LoadTask(owner, owner.k());

		// From Honeycomb on, SERIAL_EXECUTOR is named so that loads run one at a time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			owner.loadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
					new Integer[] { dataYear, dataWeek });
		} else {
			owner.loadTask.execute(new Integer[] { dataYear, dataWeek });
		}
	}
}
