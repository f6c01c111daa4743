/*
 * Paints the month grid by building a new MonthTasksView on every draw. Display options and colors
 * come from preferences, and the owner fragment's year, month, cells, rectangles and task lists
 * are copied in before the renderer draws. Afterwards the cell bounds and the two rectangles it
 * laid out are copied back into the owner, where TouchGestureListener hit-tests taps against them.
 * Touches go straight to the owner's gesture detector.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.quavilia.android.caros2diarylib.TextSizeFragment;
import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.plannerbasedef.PrefsHelper;

//draws the month grid with display settings read from the preferences
class MonthCanvasView extends View {
    /**
     * Both colors start at 0xfff00000 and are overwritten from preferences in each onDraw, with
     * the same value as fallback.
     */
    private int completedColor=0xfff00000;
    private int importantColor=0xfff00000;
    private PlannerDataManager dataSource;
    final MonthViewFragment owner;

    public MonthCanvasView(MonthViewFragment owner, Context ctx) {
        super(ctx);
        this.owner = owner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        SharedPreferences sp = PrefsHelper.getPrefs(getContext());
        // Options are stored as strings and parsed, so a non-numeric stored value throws
        // NumberFormatException while drawing; missing keys default to 2 and 1.
        String s = sp.getString("CompletedTaskDisplayOption_Key", Integer.toString(2));
        owner.headerRowIndex = Integer.parseInt(s);
        completedColor = sp.getInt("CompletedTaskDisplayColor_Key", 0xfff00000);
        s = sp.getString("ImportantTaskDisplayOption_Key", Integer.toString(1));
        owner.firstDayColumn = Integer.parseInt(s);
        importantColor = sp.getInt("ImportantTaskDisplayColor_Key", 0xfff00000);

        dataSource=PlannerDataManager.getInstance(getContext().getApplicationContext());

        // Because the renderer is new on each draw, no layout survives between frames except what
        // is copied back to the owner at the end.
        MonthTasksView mt = new MonthTasksView();

        mt.monthTaskCount = this.owner.curYear;
        mt.selectedDay = this.owner.curMonth;
        mt.sundayStart = this.owner.isWeeklyPlanShown();
        mt.showTaskArea = this.owner.isMonthlyPlanShown();
        mt.displayMode = this.owner.headerRowIndex;
        mt.highlightColor = completedColor;
        mt.sortMode = this.owner.firstDayColumn;
        mt.backgroundColor = importantColor;
        mt.weekdayTextSize = TextSizeFragment.thumbSubtitleSize1;
        mt.cellTextSize = TextSizeFragment.thumbContentSize1;
        mt.dayTextSize = TextSizeFragment.thumbContentSize2;

        // Rows at or beyond weekCount are not copied, and each cell goes in through copy().
        for (int ii = 0; ii < this.owner.weekCount; ii++) {
            for (int jj = 0; jj < 8; jj++) {
                try {
                    mt.cells[ii][jj] = this.owner.dayGrid[ii][jj].copy();
                } catch (Exception ee) {
                    String debuginfo = String.format("Error MonthTasks ii:%d  jj:%d", ii, jj);
                    AppUtils.logError(getContext(), ee, debuginfo);
                    return;
                }
            }
        }

        mt.monthRect.set(this.owner.headerBounds);
        mt.taskRect.set(this.owner.gridBounds);

        mt.monthTasks.clear();
        mt.monthTasks.addAll(this.owner.monthTasks);
        mt.taskList.clear();
        mt.taskList.addAll(this.owner.weekTasks);
        mt.weekRows = this.owner.weekCount;

        canvas.drawColor(Color.WHITE); //white background

        mt.applyTheme(this.owner.buildColorTheme());
        // Draws across the whole view, from the origin to getWidth() by getHeight(), after the
        // owner's color theme is applied.
        mt.draw(getContext(), canvas, 0, 0, getWidth(), getHeight(), 0, 0);

        // Writes back where each cell was laid out, so taps match drawn positions; a failure here
        // returns early and leaves headerBounds and gridBounds unchanged.
        for (int ii = 0; ii < this.owner.weekCount; ii++) {
            for (int jj = 0; jj < 8; jj++) {
                try {
                    this.owner.dayGrid[ii][jj].bounds.set(mt.cells[ii][jj].bounds);
                } catch (Exception ee) {
                    String debuginfo = String.format("Error MonthTasks ii:%d  jj:%d", ii, jj);
                    AppUtils.logError(getContext(), ee, debuginfo);
                    return;
                }
            }
        }
        this.owner.headerBounds.set(mt.monthRect);
        this.owner.gridBounds.set(mt.taskRect);
    }


    //touches are handled by the owner's gesture detector
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning the detector's result lets its onDown, which returns true, claim the gesture
        // so later events keep arriving.
        return this.owner.gestureDetector.onTouchEvent(ev);
    }
}
