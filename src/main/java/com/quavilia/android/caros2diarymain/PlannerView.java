/*
 * Draws the week view by building a fresh WeekGridView on every onDraw from the owner
 * WeekFragment's state: display preferences, the loaded year and week, the colour theme, text
 * sizes, and copies of the seven day cells and two top cells. After drawing, the bounds the grid
 * computed are written back onto the owner's own cells, so those cells hold the layout of the
 * latest draw. Touches go to the owner's gesture detector first.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.quavilia.android.caros2diarylib.TextSizeFragment;
import com.quavilia.android.plannerbasedef.PrefsHelper;

/**
 * The graphic view of {@link WeekFragment} 
 */
class PlannerView extends View {
	
	// keep owner reference
	final WeekFragment owner;

	
	public PlannerView(WeekFragment owner0, Context context) {
		super(context);
		owner = owner0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Preferences are read again on every draw, and the owner's current values are the
		// defaults when a key is absent.
		SharedPreferences settings = PrefsHelper.getPrefs(getContext());
		owner.horizontalDirection = settings.getBoolean("Option_HoriDirection", owner.horizontalDirection);
		owner.columnCount = settings.getInt("Option_ColumnCount4Display", owner.columnCount);		
		
		WeekGridView g = new WeekGridView(getContext());
		// The grid's weekRangeStart and weekRangeEnd fields receive the loaded year and week.
		g.weekRangeStart = owner.dataYear;
		g.weekRangeEnd = owner.dataWeek;
		
		g.hasLeadingOffset = owner.isTopCellWeekDisplayEnabled();
		// List panels are shown only when the leading offset is off and week display is enabled.
		g.showListPanels = g.hasLeadingOffset ? false : owner.isWeekDisplayEnabled();
		
		canvas.drawColor(Color.WHITE);
		
		// --------------  Set text sizes  --------------
		g.applyConfig(owner.buildColorTheme());
		g.subtitleTextSize = TextSizeFragment.thumbSubtitleSize2;
		g.contentTextSize = TextSizeFragment.thumbContentSize3;
		g.headerTextSize = TextSizeFragment.thumbContentSize4;
		
		// --------------  Copy cell objects  --------------
		for (int i = 0; i < 7; i++) {
			// The grid draws copies, so the owner's cells change only through the bounds copied
			// back below; weekDays, topCell and topCellLunar must all be non-null before the first
			// draw.
			g.cells[i] = owner.weekDays[i].copy();
		}
		g.weekListCell = owner.topCell.copy();
		g.taskListCell = owner.topCellLunar.copy();

		// --------------  Run draw method  --------------
		float x0 = 0;
		float y0 = 0;
		int width = getWidth();
		int height = getHeight();

		int columns = owner.getColumnCount();
		float roundedCornerH = 0;
		
		g.drawWeekGrid(owner.k(), canvas, x0, y0, width, height,
				columns, roundedCornerH, 0);

		// copy bounds back to cells
		for (int i = 0; i < 7; i++) {
			owner.weekDays[i].bounds.set(g.cells[i].bounds);
		}
		owner.topCell.bounds.set(g.weekListCell.bounds);
		owner.topCellLunar.bounds.set(g.taskListCell.bounds);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Let the gesture detector handle the event first
		if (owner.gestureDetector.onTouchEvent(e))
			return true;  
		// Events the detector does not consume get the default View handling.
		return super.onTouchEvent(e);
	}	
}
