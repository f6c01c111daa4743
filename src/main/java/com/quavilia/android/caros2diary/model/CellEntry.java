package com.quavilia.android.caros2diary.model;

import android.graphics.Rect;
import android.graphics.RectF;

import com.quavilia.android.plannerbasedef.EventRecord;

/**
 * One text line slot of a DayCell, filled by MonthTasksView's placement passes. Only the first
 * entry of a span holds the record; the others are occupied with a null task.
 */
public class CellEntry {
	public final DayCell cell;
	public RectF bounds = new RectF();
	public Rect textBounds = new Rect();
	public boolean occupied;
	public boolean showLabel;
	public int freeSlots;
	public EventRecord task;

	public CellEntry(DayCell cell) {
		this.cell = cell;
	}
}
