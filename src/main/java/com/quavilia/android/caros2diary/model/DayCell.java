package com.quavilia.android.caros2diary.model;

import android.graphics.Rect;

import com.quavilia.android.plannerbasedef.EventRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * One cell of the month grid (column 0 is the week cell) or of the week view: its date, the
 * records that fall on it, and the line layout that MonthTasksView builds while drawing.
 * Records of dateKind 1 (all-day) are matched against the UTC day [utcMillis, +1 day); records
 * of dateKind 3 (timed) against the local day starting at localMillis. Ends are exclusive, as in
 * the range queries of TaskQueries.
 */
public class DayCell {
	static final long DAY_SPAN = 86400000L;

	public int year, month, day;
	public int dataYear, dataWeek;
	public int lunarMonth, lunarDay;
	public boolean lunarLeap;
	public boolean loaded;
	public long localMillis;
	public long utcMillis;
	public Rect bounds = new Rect();
	public ArrayList<EventRecord> tasks = new ArrayList<EventRecord>();

	// line layout state of MonthTasksView
	public ArrayList entries;
	public int lastPlaced;
	public int nextIndex = -1;

	public void reset() {
		year = month = day = 0;
		dataYear = dataWeek = 0;
		lunarMonth = lunarDay = 0;
		lunarLeap = false;
		loaded = false;
		localMillis = utcMillis = 0;
		bounds.setEmpty();
		tasks = new ArrayList<EventRecord>();
		entries = null;
		lastPlaced = 0;
		nextIndex = -1;
	}

	/**
	 * A copy to draw on: its own bounds, task list and (empty) line layout, sharing the records.
	 */
	public DayCell copy() {
		DayCell c = new DayCell();
		c.year = year; c.month = month; c.day = day;
		c.dataYear = dataYear; c.dataWeek = dataWeek;
		c.lunarMonth = lunarMonth; c.lunarDay = lunarDay; c.lunarLeap = lunarLeap;
		c.loaded = loaded;
		c.localMillis = localMillis; c.utcMillis = utcMillis;
		c.bounds.set(bounds);
		c.tasks = new ArrayList<EventRecord>(tasks);
		return c;
	}

	/** Whether the record overlaps this day. */
	public boolean includes(EventRecord task) {
		return task.startTime < dayEnd(task) && task.endTime > dayStart(task);
	}

	/** Whether the record starts on this day. */
	public boolean isRangeStart(EventRecord task) {
		return task.startTime >= dayStart(task) && task.startTime < dayEnd(task);
	}

	/** Whether the record starts and ends within this day. */
	public boolean isInRange(EventRecord task) {
		return task.startTime >= dayStart(task) && task.endTime <= dayEnd(task);
	}

	/** Number of days the record covers (1 for a record within one day). */
	public int countTasks(EventRecord task) {
		return lastDay(task) - dayNumber(task.startTime, task) + 1;
	}

	/**
	 * Number of cells the record takes from this cell on, up to rowEnd, the last cell of the row.
	 */
	public int rankFor(EventRecord task, DayCell rowEnd) {
		int first = dayNumber(dayStart(task), task);
		int last = Math.min(lastDay(task), dayNumber(rowEnd.dayStart(task), task));
		return Math.max(1, last - first + 1);
	}

	/** A one-cell piece of a record that started on an earlier day carries no label. */
	public boolean isLabelHidden(EventRecord task) {
		return !isRangeStart(task);
	}

	private long dayStart(EventRecord task) {
		return task.dateKind == 1 ? utcMillis : localMillis;
	}

	private long dayEnd(EventRecord task) {
		if (task.dateKind == 1) return utcMillis + DAY_SPAN;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(localMillis);
		cal.add(Calendar.DATE, 1);
		return cal.getTimeInMillis();
	}

	// day of the record's last moment (ends are exclusive)
	private int lastDay(EventRecord task) {
		long end = Math.max(task.endTime - 1, task.startTime);
		return dayNumber(end, task);
	}

	// days since the epoch, in UTC for all-day records, in the local zone for timed ones
	private static int dayNumber(long millis, EventRecord task) {
		if (task.dateKind != 1) millis += TimeZone.getDefault().getOffset(millis);
		return (int) Math.floorDiv(millis, DAY_SPAN);
	}
}
