/*
 * Draws a month calendar onto a Canvas, with an optional pair of task panels below the grid. draw
 * stores the context and data manager, then drawMonth clears and recomputes every cell's bounds
 * and draws the weekday header, column fills and gap bars. It then runs initLayout, which builds
 * per-cell entry lines, places tasks on them in several loadTasks passes and sets their vertical
 * bounds in layoutRows. Each visible cell is then painted with its tasks, a day or week label, and
 * a lunar date or "+n" overflow count, followed by the today outline and the two panels. The steps
 * share state through fields: the cells grid, the layout fields set by initLayout, and per-record
 * position/flagged and per-entry occupied/freeSlots markers. weekRows and every DayCell in cells
 * must be set before draw.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.format.DateUtils;
import android.util.Log;

import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.calendar.CalendarState;
import com.quavilia.android.calendar.DateLabelFormatter;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.calendar.ViewConfig;
import com.quavilia.android.caros2diary.model.CellEntry;
import com.quavilia.android.caros2diary.model.DayCell;
import com.quavilia.android.caros2diarylib.ColorResources;
import com.quavilia.android.caros2diarylib.ThemeColors;
import com.quavilia.android.caros2diarylib.DimenIds;
import com.quavilia.android.caros2diarylib.BradadexStaticData;
import com.quavilia.android.caros2diarylib.MathUtils;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.graphiclib.ColorUtils;
import com.quavilia.android.graphiclib.ShapeFactory;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.EventRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Objects;

public class MonthTasksView extends ThemeColors {

	/**
	 * Text size for the weekday header and the task-panel titles; it starts at 0, so callers set
	 * it before drawing.
	 */
	public float weekdayTextSize = 0;
	public float cellTextSize = 13;
	public float dayTextSize = 13;
	/**
	 * When above 0, shown as the first number of the "(count-day)" suffix on the monthly panel
	 * title.
	 */
	public int monthTaskCount = 0;
	/**
	 * Compared with each cell's month: any cell whose month differs has its date label and side
	 * text dimmed to 30% alpha. It is also the second number in the monthly panel title.
	 */
	public int selectedDay = 0;
	/**
	 * Number of week rows laid out and drawn; cells must hold at least this many rows, and at
	 * least 1 is needed because the last row is read as weekRows - 1.
	 */
	public int weekRows = 0;
	/**
	 * Indexed [row][column]. Column 0 is laid out and drawn only when sundayStart is true; columns
	 * 1 to 7 are always used, and drawGridLines reads column 7 in every row.
	 */
	public DayCell[][] cells = new DayCell[6][8];
	/**
	 * Records listed in the left task panel (monthRect).
	 */
	public ArrayList monthTasks = new ArrayList();
	/**
	 * Records listed in the right task panel (taskRect).
	 */
	public ArrayList taskList = new ArrayList();
	/**
	 * True gives eight columns (0 to 7) with the month panel ending at column 3; false gives seven
	 * columns (1 to 7) and a month panel half the width.
	 */
	public boolean sundayStart = true;
	/**
	 * When true, the grid gives up the space below it to the two task panels.
	 */
	public boolean showTaskArea = true;
	/**
	 * 1 hides done tasks in both the lists and the overflow counts; 2 and 3 draw a solid or dashed
	 * strikethrough over done tasks.
	 */
	public int displayMode = 0;
	/**
	 * When 1, alarmed tasks get the star icon in front of their text.
	 */
	public int sortMode = 1;

	/**
	 * Left task panel; recomputed on each draw and left zero-sized vertically when the task area
	 * is hidden.
	 */
	public RectF monthRect = new RectF();
	public RectF taskRect = new RectF();
	/**
	 * Area holding the header and week rows; it is shorter than the draw bounds when the task area
	 * is shown.
	 */
	RectF gridRect = new RectF();
	/**
	 * Star drawable rebuilt by updateCellSizes on each draw and used as the alarm icon.
	 */
	private ShapeDrawable cellBackground = null;
	private PlannerDataManager calendarData;
	private Context appContext;
	private float smallTextSize = 0;
	private float markerSize = 0;
	private float cellPadding = 0;
	private float cellSpacing = 0;
	/**
	 * Inclusive column range walked when drawing; set from sundayStart in drawMonth.
	 */
	int firstVisibleColumn = 0;
	int lastVisibleColumn = 7;
	int columnSpan = 8;
	/**
	 * Height returned by drawHeader on the latest draw.
	 */
	private int headerHeight = 30;
	/**
	 * Width of a regular column in pixels; the rightmost column may be wider because it runs to
	 * the right edge.
	 */
	private int cellWidth = -1;
	private int cellHeight = -1;
	/**
	 * Color of the strikethrough drawn over done tasks in cells and panels.
	 */
	public int highlightColor = -1048576;
	/**
	 * Fill color of the star icon.
	 */
	public int backgroundColor = -1048576;
	/**
	 * The fields below are set by initLayout and read by the placement and layout methods, so
	 * initLayout must run before them.
	 */
	private TaskCellSource cellGrid;
	private int gridRows;
	private int columnCount;
	private int firstColumn;
	private int lastColumnIndex;
	/**
	 * Copied from displayMode; 1 drops done records in filterTasks and applies minLineHeight to
	 * alarmed lines.
	 */
	private int filterMode;
	private int iconMode;
	/**
	 * Minimum height of a line holding an alarmed task when filterMode is 1; drawMonth passes
	 * markerSize.
	 */
	private float minLineHeight;
	TaskCellSource cellHelper = new MonthCellAccessor(this);
	/**
	 * Orders candidates in each placement pass, except the final dateKind 3 pass, which uses
	 * reverseTaskComparator.
	 */
	private Comparator taskComparator;
	private Comparator reverseTaskComparator;

	private boolean isSundayStart() {
		return sundayStart;
	}

	private boolean isTaskAreaShown() {
		return showTaskArea;
	}

	public MonthTasksView() {
		super();
		// Both comparators receive this view, so they are built once per instance.
		taskComparator = new StartTimeComparator(this);
		reverseTaskComparator = new TimeThenTitleComparator(this);
	}

	/**
	 * Copies the theme colors from the given configuration.
	 */
	public void applyTheme(ViewConfig viewConfig) {
		// Theme fields are paired with config values out of name order. For example,
		// nonaryBackgroundColor takes weekcellSubtitleText and colors the header weekday text, and
		// octonaryTextColor takes weekcellSubtitleBg and fills the case-0 header. Check the
		// pairing before changing a color.
		this.dialogTextColor = viewConfig.lineColor;
		this.whiteColor = viewConfig.backgroundColor;
		this.secondaryBackgroundColor = viewConfig.titleSubtitleBg;
		this.secondaryTextColor = viewConfig.titleSubtitleText;
		this.tertiaryBackgroundColor = viewConfig.titleContentBg;
		this.quaternaryBackgroundColor = viewConfig.titleContentText1;
		this.quaternaryTextColor = viewConfig.titleContentGraphic1;
		this.tertiaryTextColor = viewConfig.titleContentText2;
		this.quinaryBackgroundColor = viewConfig.monthcellSubtitleBg;
		this.quinaryTextColor = viewConfig.monthcellSubtitleText;
		this.senaryBackgroundColor = viewConfig.monthcellContentBg;
		this.septenaryBackgroundColor = viewConfig.monthcellContentText1;
		this.septenaryTextColor = viewConfig.monthcellContentGraphic1;
		this.senaryTextColor = viewConfig.monthcellContentText2;
		this.octonaryTextColor = viewConfig.weekcellSubtitleBg;
		this.nonaryBackgroundColor = viewConfig.weekcellSubtitleText;
		this.nonaryTextColor = viewConfig.weekcellContentBg;
		this.denaryTextColor = viewConfig.weekcellContentText1;
		this.denaryBackgroundColor = viewConfig.weekcellContentText2;
		this.undenaryBackgroundColor = viewConfig.weekcellContentGraphic1;
		this.undenaryTextColor = viewConfig.taskcellSubtitleBg;
		this.duodenaryBackgroundColor = viewConfig.taskcellSubtitleText;
		this.duodenaryTextColor = viewConfig.taskcellContentBg;
		this.tredenaryTextColor = viewConfig.taskcellContentText1;
		this.quattuordenaryBackgroundColor = viewConfig.taskcellContentGraphic1;
		this.tredenaryBackgroundColor = viewConfig.taskcellContentText2;
		this.quattuordenaryTextColor = viewConfig.daycellSubtitleBg;
		this.quindenaryBackgroundColor = viewConfig.daycellSubtitleText;
		this.septendenaryTextColor = viewConfig.daycellSaturdaySubtitleBg;
		this.quindenaryTextColor = viewConfig.daycellContentBg;
		this.sedenaryTextColor = viewConfig.daycellContentText1;
		this.septendenaryBackgroundColor = viewConfig.daycellContentGraphic1;
		this.sedenaryBackgroundColor = viewConfig.daycellContentText2;
		this.vigenaryBackgroundColor = viewConfig.daycellSundaySubtitleBg;
		this.highlightBackgroundColor = viewConfig.daycellSundaySubtitleText;
		this.highlightTextColor = viewConfig.daycellSundayContentBg;
		this.accentTextColor = viewConfig.daycellSundayContentText1;
		this.accentAltBackgroundColor = viewConfig.daycellSundayContentGraphic1;
		this.accentAltTextColor = viewConfig.daycellTodaySubtitleBg;
		this.accentBackgroundColor = viewConfig.daycellSundayContentText2;
		this.overlayColor = viewConfig.daycellTodaySubtitleText;
		this.novendenaryBackgroundColor = viewConfig.daycellSaturdayContentText2;
		this.novendenaryTextColor = viewConfig.daycellSaturdayContentText1;
		this.octodenaryBackgroundColor = viewConfig.daycellSaturdaySubtitleText;
		this.octodenaryTextColor = viewConfig.daycellSaturdayContentBg;
		this.vigenaryTextColor = viewConfig.daycellSaturdayContentGraphic1;
		this.noteBackgroundColor = viewConfig.daycellTodayContentBg;
		this.noteTextColor = viewConfig.daycellTodayContentText2;
		this.noteBorderColor = viewConfig.daycellTodayContentText1;
		this.noteAltTextColor = viewConfig.daycellTodayContentGraphic1;
		this.noteAltBackgroundColor = viewConfig.daycellSelectedDaySubtitleBg;
		this.shadowColor = viewConfig.daycellSelectedDaySubtitleText;
		this.dimColor = viewConfig.daycellSelectedDayContentBg;
		this.gridLineColor = viewConfig.daycellSelectedDayContentText2;
		this.gridBackgroundColor = viewConfig.daycellSelectedDayContentText1;
		this.gridTextColor = viewConfig.daycellSelectedDayContentGraphic1;
	}

	/**
	 * Lays out and draws the month grid and, if shown, the task area below it.
	 */
	public void draw(Context context, Canvas canvas, int x, int y, int width, int height, float rad, int alphaPercent) {

		// Every helper below reads appContext and calendarData, so both are stored before drawing
		// starts.
		this.appContext = context;
		this.calendarData = PlannerDataManager.getInstance(context.getApplicationContext());

		// Rect takes left, top, right and bottom, so width and height are used as the right and
		// bottom coordinates of the drawing area.
		Rect viewSize = new Rect(x, y, width, height);
		this.drawMonth(canvas, viewSize, rad, alphaPercent);

	}

	/**
	 * Lays out all cell bounds, then draws in layers: header, column fills, gap bars, cell
	 * contents, today outline and task panels. Later layers paint over earlier ones.
	 */
	private void drawMonth(Canvas canvas, Rect bounds, float rad, int a) {

		// Zeroes the rows about to be laid out so that no bounds survive from an earlier draw with
		// a different layout.
		for (int ii = 0; ii < weekRows; ii++)
			for (int jj = 0; jj < 8; jj++) {
				DayCell dc = cells[ii][jj];
				dc.bounds.left = 0;
				dc.bounds.right = 0;
				dc.bounds.top = 0;
				dc.bounds.bottom = 0;
			}
		monthRect.left = 0;
		monthRect.top = 0;
		monthRect.right = 0;
		monthRect.bottom = 0;
		taskRect.left = 0;
		taskRect.top = 0;
		taskRect.right = 0;
		taskRect.bottom = 0;

		Resources resources = this.appContext.getResources();
		this.cellPadding = resources.getDimension(DimenIds.dimen_1_5dp);
		this.cellSpacing = resources.getDimension(DimenIds.con_3dip_4pixel);
		int gap = Math.round(resources.getDimension(DimenIds.dimen_1dp));
		// The gap bar is at least one pixel wide even on low-density screens.
		if (gap < 1) gap = 1;

		if (isSundayStart()) {
			int cellX0 = Math.round(bounds.left);

			// bounds.width() and gap are ints, so the division truncates before rounding. Example:
			// width 807, gap 1 gives (807 - 7) / 8 = 100, columns start at 0, 101, …, 707, and the
			// last column runs to 807.
			this.cellWidth = Math.round((bounds.width() - gap * 7) / 8);
			for (int jj = 0; jj < 8; jj++) {
				for (int ii = 0; ii < weekRows; ii++) {
					DayCell cc = cells[ii][jj];
					cc.bounds.left = cellX0;
					if (jj < 7)
						cc.bounds.right = cellX0 + cellWidth;
					else
						cc.bounds.right = Math.round(bounds.right);
				}
				cellX0 += (cellWidth + gap);
			}
			try {
				// The month panel spans the columns up to and including column 3. A failure here
				// (for example a missing DayCell) is logged and the draw stops.
				DayCell dc = cells[0][3];
				monthRect.left = bounds.left;
				monthRect.right = (float)dc.bounds.right;
			} catch (Exception ex) {
				String strMsg = String.format("Error MonthTasks mRectCell ii:%d  jj:%d", 0, 3);
				AppUtils.logError(this.appContext, ex, strMsg);
				return;
			}
		}
		else {
			int cellX0 = Math.round(bounds.left);

			// Seven columns share six gaps. Example: width 706, gap 1 gives (706 - 6) / 7 = 100.
			this.cellWidth = Math.round((bounds.width() - gap * 6) / 7);
			for (int jj = 1; jj < 8; jj++) {
				for (int ii = 0; ii < weekRows; ii++) {
					DayCell cc = cells[ii][jj];
					cc.bounds.left = cellX0;
					if (jj < 7)
						cc.bounds.right = cellX0 + cellWidth;
					else
						cc.bounds.right = Math.round(bounds.right);
				}
				cellX0 += (cellWidth + gap);
			}
			monthRect.left = bounds.left;
			// Without column 0, the month panel ends half a gap before the middle of the width.
			monthRect.right = bounds.width() / 2f - gap / 2f;
		}

		// The task panel starts one gap to the right of the month panel and runs to the right
		// edge.
		taskRect.left = monthRect.right + gap;
		taskRect.right = bounds.right;

		if (isTaskAreaShown()) {
			this.gridRect.left = bounds.left;
			this.gridRect.top = bounds.top;
			this.gridRect.right = bounds.right;
			// The area below the grid is 1.25 row shares tall. Example: height 600 with 5 rows
			// gives 600 / 6 × 1.25 = 125, so the grid ends 125 above the bottom.
			float yLine = (float) ((float)(bounds.height() / (weekRows + 1F)) * 1.25);
			this.gridRect.bottom = bounds.bottom - yLine;
		} else {
			// With no task area, the grid takes the whole draw area.
			this.gridRect.left = bounds.left;
			this.gridRect.top = bounds.top;
			this.gridRect.right = bounds.right;
			this.gridRect.bottom = bounds.bottom;
		}

		// markerSize and cellBackground must be refreshed here, because initLayout and the cell
		// drawing below read them.
		this.updateCellSizes(resources);

		Paint weekdayTextPaint = new Paint();
		weekdayTextPaint.setTextSize(this.dayTextSize);
		weekdayTextPaint.setColor(sedenaryTextColor);
		weekdayTextPaint.setAntiAlias(true);
		weekdayTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		Paint weekdaySubTextPaint = new Paint();
		weekdaySubTextPaint.setTextSize(this.dayTextSize);
		weekdaySubTextPaint.setColor(sedenaryTextColor);
		weekdaySubTextPaint.setAntiAlias(true);
		weekdaySubTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		Paint cellTextPaint = new Paint();
		// The lunar date and overflow text use a size midway between day and cell size when the
		// day text is larger. Example: 16 and 12 give 14; otherwise the day size is used.
		float subSize = (this.dayTextSize > this.cellTextSize)? (this.dayTextSize + this.cellTextSize) / 2 : this.dayTextSize;
		cellTextPaint.setTextSize(subSize);
		cellTextPaint.setColor(sedenaryTextColor);
		cellTextPaint.setAntiAlias(true);

		Paint backCellTextPaint = new Paint();
		backCellTextPaint.setTextSize(subSize);
		backCellTextPaint.setColor(sedenaryTextColor);
		backCellTextPaint.setAntiAlias(true);

		Paint outsideCellTextPaint = new Paint();
		outsideCellTextPaint.setTextSize(this.cellTextSize);
		outsideCellTextPaint.setColor(quindenaryTextColor);
		outsideCellTextPaint.setAntiAlias(true);

		Paint otherCellTextPaint = new Paint();
		otherCellTextPaint.setTextSize(this.cellTextSize);
		otherCellTextPaint.setColor(quindenaryTextColor);
		otherCellTextPaint.setAntiAlias(true);

		Paint countTextPaint = new Paint();
		countTextPaint.setColor(this.septendenaryTextColor);

		Rect textBounds = new Rect();
		// The height of the ten digits sets the date-label band at the top of each cell.
		weekdayTextPaint.getTextBounds("1234567890", 0, 10, textBounds);
		float cellTextHeight = textBounds.height();

		float cellIndentX = resources.getDimensionPixelSize(DimenIds.con_2dip_4pixel);
		float cellIndentY = resources.getDimensionPixelSize(DimenIds.con_2dip_4pixel);
		// Offset from a cell's top to its first task line: the digit height plus one indent above
		// and one below. The date baseline sits one indent above this.
		float taskOutlineTop = cellTextHeight + 2 * cellIndentY;
		float dateGap = resources.getDimensionPixelSize(DimenIds.con_5dip_4pixel);

		float taskIndentX = resources.getDimensionPixelSize(DimenIds.con_2dip_4pixel);

		int weekDayMode;

		if (isSundayStart()) {
			firstVisibleColumn = 0;
			lastVisibleColumn = 7;
			columnSpan = 8;
		}
		else {
			firstVisibleColumn = 1;
			lastVisibleColumn = 7;
			columnSpan = 7;
		}

		// The header is drawn before the rows are sized because its height comes from the text
		// measurement. Example: grid height 475, header 25, 5 rows and gap 1 give (475 - 25 - 4) /
		// 5 = 89.2, rounded to 89.
		headerHeight = this.drawHeader(canvas, this.gridRect.width(), this.gridRect.top);
		cellHeight = Math.round((this.gridRect.height() - headerHeight - (weekRows - 1) * gap) / weekRows);
		float taskTop = this.gridRect.top + headerHeight;

		float bottom = bounds.bottom;

		// Both panels fill the strip from the grid's bottom to the draw area's bottom.
		if (isTaskAreaShown()) {
			bottom = gridRect.bottom;
			monthRect.top = bottom;
			monthRect.bottom = bounds.bottom;
			taskRect.top = monthRect.top;
			taskRect.bottom = monthRect.bottom;
		}

		// Rows are stacked below the header, each followed by one gap. The last row is stretched
		// to the grid bottom, which takes up rounding leftovers.
		int ii00 = Math.round(bounds.top + headerHeight);
		for (int ii = 0; ii < weekRows; ii++) {

			for (int jj = 0; jj < 8; jj++) {
				DayCell cc = cells[ii][jj];
				cc.bounds.top = ii00;
				if (ii < weekRows - 1) {
					cc.bounds.bottom = ii00 + cellHeight;
				}
				else {
					cc.bounds.bottom = Math.round(bottom);
				}
			}
			ii00 += (cellHeight + gap);
		}

		float rowIndent = resources.getDimension(DimenIds.con_2dip_4pixel);
		float textIndent = resources.getDimension(DimenIds.con_2dip_4pixel);
		// Layout runs through cellHelper in a 7-column space from column 0 to 6.
		// outsideCellTextPaint supplies the line-height measurement, and taskOutlineTop makes the
		// lines start below the date band.
		this.initLayout(resources, this.cellHelper, this.weekRows, 7, 0, 6, this.displayMode,
				this.sortMode, this.markerSize, outsideCellTextPaint, taskOutlineTop, rowIndent, textIndent);

		// Column fills go first and the gap bars next, so the cell text drawn in the loop below
		// sits on top of both.
		this.drawColumnBackgrounds(canvas, rad);
		this.drawGridLines(canvas, bounds, gap);

		for (int ii = 0; ii < weekRows; ii++)
		for (int jj = firstVisibleColumn; jj <= lastVisibleColumn; jj++) {

			DayCell cc = cells[ii][jj];
			// The value from toDayOfWeek picks the styling. Cases 1 and 7 get their own colors,
			// and case 0 lists tasks directly instead of using the line layout.
			weekDayMode = calendarData.toDayOfWeek(jj);

			float left = cc.bounds.left;
			float top = cc.bounds.top;
			float right = cc.bounds.right;
			float bottom0 = cc.bounds.bottom;

			switch (weekDayMode) {

				case 0: {
					// week-number column: lists the cell's tasks directly
					canvas.save();
					// Clipping keeps the list inside this column, because drawTaskList only checks
					// the vertical limit.
					canvas.clipRect(left, top, right, bottom0);
					RectF cellRect = new RectF(left, top, right, bottom0);
					int tasksDisplayed = this.drawTaskList(appContext, cellRect,
							left + taskIndentX, top + taskOutlineTop, cc.tasks, canvas, otherCellTextPaint,
							this.cellHeight - taskOutlineTop, denaryTextColor, a,
							rowIndent, textIndent, this.displayMode, this.highlightColor,
							this.sortMode, this.cellPadding, this.cellSpacing,
							this.cellBackground, this.markerSize);
					// This column's label shows the cell's dataWeek rather than a day number.
					String dateShown = String.format("%d", cc.dataWeek);
					weekdaySubTextPaint.setColor(undenaryBackgroundColor);
					canvas.drawText(dateShown, left + dateGap, top + taskOutlineTop - cellIndentY, weekdaySubTextPaint);
					// The "+n" count is the visible tasks minus those drawTaskList managed to fit.
					int taskCount = this.countVisible(cc.tasks);
					if (taskCount > tasksDisplayed)
					{
						backCellTextPaint.setColor(undenaryBackgroundColor);
						this.drawMoreCount(canvas, cellWidth + left - cellIndentX, top + taskOutlineTop - cellIndentY,
								taskCount - tasksDisplayed, backCellTextPaint);
					}
					canvas.restore();
				}
				break;

				case 1: {
					// Draws the laid-out lines for this cell and returns how many lines are in
					// use. A multi-day span counts in every cell it covers.
					int tasksDisplayed = this.drawCellTasks(appContext, resources, cc, canvas, outsideCellTextPaint,
							taskIndentX, cellPadding, cellSpacing, cellBackground, markerSize, this.displayMode,
							this.highlightColor, this.sortMode, false, a);

					String dateShown = String.format("%d", cc.day);

					// setColor also resets alpha, so dimming from the previous cell does not build
					// up.
					weekdayTextPaint.setColor(highlightBackgroundColor);
					cellTextPaint.setColor(highlightTextColor);

					// Cells outside the selected month keep 30% of the color's alpha. For example,
					// an opaque 255 becomes 76.
					if (cc.month != this.selectedDay) {
						setAlphaPercent(weekdayTextPaint, 30);
						setAlphaPercent(cellTextPaint, 30);
					}

					if (BradadexStaticData.featureFlagB) {
						Log.d("BradadexStaticData", String.format("Color:%02x", weekdayTextPaint.getColor()));
					}

					canvas.drawText(dateShown, left + dateGap, top + taskOutlineTop - cellIndentY, weekdayTextPaint);

					// A lunar date takes the right-aligned slot on the date line, so no overflow
					// count is shown for cells that have one.
					if (cc.lunarDay > 0) {
						String lunarPostFix = cc.lunarLeap ?
								resources.getString(StringResourceIds.listview_lunar_leapmonth_display_format_4sumnail) :
								resources.getString(StringResourceIds.listview_lunar_display_format_4sumnail);
						String lunarDateShown = String.format(lunarPostFix, cc.lunarMonth, cc.lunarDay);
						drawRightAlignedText(canvas, cellWidth + left - cellIndentX, top + taskOutlineTop - cellIndentY, lunarDateShown, cellTextPaint);
					}
					else {
						int taskCount = this.countVisible(cc.tasks);
						if (taskCount > tasksDisplayed)
							this.drawMoreCount(canvas,
									cellWidth + left - cellIndentX,
									top + taskOutlineTop - cellIndentY,
									taskCount - tasksDisplayed, cellTextPaint);
					}
				}
				break;

				case 7: {
					int tasksDisplayed = this.drawCellTasks(appContext, resources, cc, canvas, outsideCellTextPaint,
							taskIndentX, cellPadding, cellSpacing, cellBackground, markerSize, this.displayMode,
							this.highlightColor, this.sortMode, false, a);

					String dateShown = String.format("%d", cc.day);

					weekdayTextPaint.setColor(accentBackgroundColor);
					cellTextPaint.setColor(novendenaryBackgroundColor);

					if (cc.month != this.selectedDay) {
						setAlphaPercent(weekdayTextPaint, 30);
						setAlphaPercent(cellTextPaint, 30);
					}

					if (BradadexStaticData.featureFlagB) {
						Log.d("BradadexStaticData", String.format("Color:%02x", weekdayTextPaint.getColor()));
					}

					canvas.drawText(dateShown, left + dateGap, top + taskOutlineTop - cellIndentY, weekdayTextPaint);

					if (cc.lunarDay > 0) {
						String lunarPostFix = cc.lunarLeap ?
								resources.getString(StringResourceIds.listview_lunar_leapmonth_display_format_4sumnail) :
								resources.getString(StringResourceIds.listview_lunar_display_format_4sumnail);
						String lunarDateShown = String.format(lunarPostFix, cc.lunarMonth, cc.lunarDay);
						drawRightAlignedText(canvas, cellWidth + left - cellIndentX, top + taskOutlineTop - cellIndentY, lunarDateShown, cellTextPaint);
					}
					else {
						int taskCount = this.countVisible(cc.tasks);
						if (taskCount > tasksDisplayed)
							this.drawMoreCount(canvas,
									cellWidth + left - cellIndentX,
									top + taskOutlineTop - cellIndentY,
									taskCount - tasksDisplayed, cellTextPaint);
					}
				}
				break;

				default: {
					// draw tasks
					int tasksDisplayed = this.drawCellTasks(appContext, resources, cc, canvas, outsideCellTextPaint,
							taskIndentX, cellPadding, cellSpacing,
							cellBackground, markerSize, this.displayMode, this.highlightColor, this.sortMode, false, a);

					// draw number
					String dateShown = String.format("%d", cc.day);

					// Case 7 differs from case 1 only in its colors; this default branch draws the
					// date last so it sits above the side text.
					weekdayTextPaint.setColor(quindenaryBackgroundColor);
					cellTextPaint.setColor(quindenaryTextColor);

					if (cc.month != this.selectedDay) {
						setAlphaPercent(weekdayTextPaint, 30);
						setAlphaPercent(cellTextPaint, 30);
					}

					if (BradadexStaticData.featureFlagB) {
						Log.d("BradadexStaticData", String.format("Color:%02x", weekdayTextPaint.getColor()));
					}

					if (cc.lunarDay > 0)
					{
						String lunarPostFix = cc.lunarLeap ?
								resources.getString(StringResourceIds.listview_lunar_leapmonth_display_format_4sumnail) :
								resources.getString(StringResourceIds.listview_lunar_display_format_4sumnail);
						String lunarDateShown = String.format(lunarPostFix, cc.lunarMonth, cc.lunarDay);
						drawRightAlignedText(canvas, cellWidth + left - cellIndentX, top + taskOutlineTop - cellIndentY, lunarDateShown, cellTextPaint);
					}
					else
					{
						int taskCount = this.countVisible(cc.tasks);
						if (taskCount > tasksDisplayed)
						{
							this.drawMoreCount(canvas, cellWidth + left - cellIndentX,
									top + taskOutlineTop - cellIndentY, taskCount - tasksDisplayed, cellTextPaint);
						}
					}

					canvas.drawText(dateShown, left + dateGap, top + taskOutlineTop - cellIndentY, weekdayTextPaint);
				}
				break;
			}
		}

		// Drawn after all cells so the outline is not covered by neighbouring cell content.
		this.drawTodayMarker(canvas, resources);

		if (isTaskAreaShown()) {
			// The panels are drawn last because they use monthRect and taskRect, which are only
			// complete at this point.
			this.drawTaskHeader(canvas, a, rowIndent, textIndent);
		}
	}

	private void updateCellSizes(Resources resources) {
		float s = this.cellTextSize;
		// A new star is made on each call, so a change to backgroundColor shows on the next draw.
		this.cellBackground = ShapeFactory.createStar(backgroundColor);
		this.smallTextSize = 0.7f * s;
		// Example: cellTextSize 13 gives a small text of 9.1 and a marker of 10.4 pixels.
		this.markerSize = s * 0.8f;
	}

	/**
	 * Draws the weekday header row and returns its height.
	 */
	private int drawHeader(Canvas canvas, float gridWidth, float y) {

		Resources resources = appContext.getResources();
		Paint weekCellTextPaint = new Paint();
		// Both paints use weekdayTextSize, so the two measurements below differ only if one paint
		// is changed.
		weekCellTextPaint.setTextSize(this.weekdayTextSize);
		weekCellTextPaint.setColor(nonaryBackgroundColor);
		weekCellTextPaint.setAntiAlias(true);

		Paint weekCellSubTextPaint = new Paint();
		weekCellSubTextPaint.setTextSize(this.weekdayTextSize);
		weekCellSubTextPaint.setColor(nonaryBackgroundColor);
		weekCellSubTextPaint.setAntiAlias(true);

		String sampleText = resources.getString(StringResourceIds.weekdays_4measureheight);

		Rect textBounds0 = new Rect();
		weekCellTextPaint.getTextBounds(sampleText, 0, sampleText.length(), textBounds0);
		Rect textBounds1 = new Rect();
		weekCellSubTextPaint.getTextBounds(sampleText, 0, sampleText.length(), textBounds1);

		// Header height is the tallest sample text plus three indents. The baseline is drawn two
		// indents above the header's bottom.
		float rectHeight = MathUtils.max(textBounds0.height(), textBounds1.height());

		float gridIndentY = resources.getDimension(DimenIds.con_2dip_4pixel);

		rectHeight += gridIndentY * 3;
		Paint paint0 = new Paint();
		paint0.setColor(octonaryTextColor);
		paint0.setAntiAlias(true);

		Context context = this.appContext;
		String[] daysArray = DateLabelFormatter.shortWeekdayNames(context.getResources());
		int weekDayMode;
		String shownDay = "";

		Rect rRect = new Rect();
		int hh = -1;
		// Walks the same visible columns as the grid, taking each column's left and right from the
		// first row's bounds.
		for (int jj = firstVisibleColumn; jj <= lastVisibleColumn; jj++) {
			hh = hh + 1;
			weekDayMode = calendarData.toDayOfWeek(jj);
			// daysArray is indexed by weekDayMode, so it needs an entry for every value
			// toDayOfWeek returns.
			shownDay = daysArray[weekDayMode];
			Rect r1 = new Rect();
			try {
				r1 = cells[0][jj].bounds;
			} catch (Exception ex) {
				String strMsg = String.format("Error MonthTasks ii:%d  jj:%d", 0, jj);
				AppUtils.logError(this.appContext, ex, strMsg);
				// On failure 20 is returned as a fallback header height, so the layout can still
				// go on.
				return 20;
			}
			float left = r1.left;
			float right = r1.right;
			switch (weekDayMode) {

				case 0: // week-number column
					paint0.setColor(octonaryTextColor);
					// Each header cell is a bevel gradient in the column's color, with the label
					// centered within cellWidth.
					drawGradient(canvas, ColorUtils.bevelGradient(octonaryTextColor), left, y, right, y + rectHeight);

					String shownDay0 = context.getResources().getString(StringResourceIds.date_week);

					weekCellTextPaint.setColor(nonaryBackgroundColor);
					weekCellSubTextPaint.getTextBounds(shownDay0, 0, shownDay0.length(), rRect);
					// The case-0 label is a fixed week title rather than a weekday name. It is
					// measured and drawn with weekCellSubTextPaint.
					canvas.drawText(shownDay0, left + (this.cellWidth - (rRect.right - rRect.left)) / 2, rectHeight - 2 * gridIndentY + y, weekCellSubTextPaint);
					break;

				case 1:
					paint0.setColor(sedenaryBackgroundColor);
					drawGradient(canvas, ColorUtils.bevelGradient(sedenaryBackgroundColor), left, y, right, y + rectHeight);

					weekCellTextPaint.setColor(vigenaryBackgroundColor);
					weekCellTextPaint.getTextBounds(shownDay, 0, shownDay.length(), rRect);
					canvas.drawText(shownDay, left + (this.cellWidth - (rRect.right - rRect.left)) / 2, rectHeight - 2 * gridIndentY + y, weekCellTextPaint);
					break;

				default:

					if (weekDayMode == 7) {
						paint0.setColor(accentAltTextColor);
						drawGradient(canvas, ColorUtils.bevelGradient(accentAltTextColor), left, y, right, y + rectHeight);

						weekCellTextPaint.setColor(accentBackgroundColor);
						weekCellTextPaint.getTextBounds(shownDay, 0, shownDay.length(), rRect);
						canvas.drawText(shownDay, left + (this.cellWidth - (rRect.right - rRect.left)) / 2, rectHeight - 2 * gridIndentY + y, weekCellTextPaint);
					}
					else {
						paint0.setColor(quattuordenaryTextColor);
						drawGradient(canvas, ColorUtils.bevelGradient(quattuordenaryTextColor), left, y, right, y + rectHeight);

						weekCellTextPaint.setColor(quindenaryBackgroundColor);
						weekCellTextPaint.getTextBounds(shownDay, 0, shownDay.length(), rRect);
						canvas.drawText(shownDay, left + (this.cellWidth - (rRect.right - rRect.left)) / 2, rectHeight - 2 * gridIndentY + y, weekCellTextPaint);
					}
					break;
			}
		}

		return Math.round(rectHeight);
	}

	/**
	 * Fills each visible column from the first row's top to the last row's bottom, so the gap bars
	 * drawn later lie on top. When rad > 0, the first visible column gets rounded left corners and
	 * the last gets rounded right corners.
	 */
	private void drawColumnBackgrounds(Canvas canvas, float rad) {

		Resources resources = appContext.getResources();
		Paint paint0 = new Paint();
		paint0.setColor(octonaryTextColor);
		paint0.setAntiAlias(true);

		for (int jj = firstVisibleColumn; jj <= lastVisibleColumn; jj++) {

			int weekDayMode = calendarData.toDayOfWeek(jj);

			Rect r1 = cells[0][jj].bounds;
			float left = r1.left;
			float right = r1.right;
			float top = r1.top;

			switch (weekDayMode) {

			case 0: // week-number column
				paint0.setColor(nonaryTextColor);
				// Whenever rad > 0, case 0 gets rounded left corners wherever it sits.
				Rect r01 = cells[weekRows - 1][jj].bounds;
				if (rad > 0f) {
					WidgetRenderer.drawLeftRoundedRect(canvas, left, top, right, r01.bottom, rad, paint0);
				} else {
					canvas.drawRect(left, top, right, r01.bottom, paint0);
				}
				break;

			case 1:
				paint0.setColor(septendenaryTextColor);
				r01 = cells[weekRows - 1][jj].bounds;
				if (rad > 0f && jj == this.firstVisibleColumn) {
					WidgetRenderer.drawLeftRoundedRect(canvas, left, top, right, r01.bottom, rad, paint0);
				} else if (rad > 0f && jj == this.lastVisibleColumn) {
					WidgetRenderer.drawRightRoundedRect(canvas, left, top, right, r01.bottom, rad, paint0);
				} else {
					canvas.drawRect(left, top, right, r01.bottom, paint0);
				}
				break;

			case 7:
				paint0.setColor(septendenaryTextColor);
				r01 = cells[weekRows - 1][jj].bounds;
				if (rad > 0f && jj == this.firstVisibleColumn) {
					WidgetRenderer.drawLeftRoundedRect(canvas, left, top, right, r01.bottom, rad, paint0);
				} else if (rad > 0f && jj == this.lastVisibleColumn) {
					WidgetRenderer.drawRightRoundedRect(canvas, left, top, right, r01.bottom, rad, paint0);
				} else {
					canvas.drawRect(left, top, right, r01.bottom, paint0);
				}
				break;

			default:
				paint0.setColor(septendenaryTextColor);
				r01 = cells[weekRows - 1][jj].bounds;
				if (rad > 0f && jj == this.firstVisibleColumn) {
					WidgetRenderer.drawLeftRoundedRect(canvas, left, top, right, r01.bottom, rad, paint0);
				} else if (rad > 0f && jj == this.lastVisibleColumn) {
					WidgetRenderer.drawRightRoundedRect(canvas, left, top, right, r01.bottom, rad, paint0);
				} else {
					canvas.drawRect(left, top, right, r01.bottom, paint0);
				}
				break;
			}
		}
	}

	/**
	 * Outlines the cell whose year, month and day equal calendarData's current date. Every visible
	 * cell is checked, so more than one outline appears only if cells repeat a date.
	 */
	private void drawTodayMarker(Canvas canvas, Resources resources) {
		for (int ii = 0; ii < weekRows; ii++)
		{
			int jj = this.firstVisibleColumn;
			for (; jj <= lastVisibleColumn; jj++) {
				DayCell cc = cells[ii][jj];
				CalendarState cal = calendarData.getCurrentDate();
				if (cc.year == cal.year && cc.month == cal.month && cc.day == cal.day)
				{
					Paint paint = new Paint();
					paint.setColor(resources.getColor(ColorResources.today_cell_rangtangle_color));
					paint.setAntiAlias(true);
					paint.setStrokeWidth(resources.getDimensionPixelSize(DimenIds.today_cell_rangtangle_width));
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(cc.bounds, paint);
				}
			}
		}
	}

	// --------------------------------------------------------------------
	// init

	public void initLayout(Resources resources, TaskCellSource cellGrid, int rowCount, int columnCount,
			int firstColumn, int lastColumnIndex, int filterModea, int iconMode, float minHeight,
			Paint textPaint, float startingY, float rowIndent, float textIndent) {

		// Prepares the line layout: each cell gets a fresh list of empty entries, and every
		// record's position and flagged marker are reset. The loadTasks passes then claim lines,
		// and layoutRows sets the vertical bounds. The parameters are kept in fields because every
		// placement helper reads them.
		this.cellGrid = cellGrid;
		this.gridRows = rowCount;
		this.columnCount = columnCount;
		this.firstColumn = firstColumn;
		this.lastColumnIndex = lastColumnIndex;
		this.filterMode = filterModea;
		this.iconMode = iconMode;
		this.minLineHeight = minHeight;

		String measureString = resources.getString(StringResourceIds.representative_string_of_this_language_for_measurement);
		int mLen = measureString.length();
		Rect textBounds0 = new Rect();
		textPaint.getTextBounds(measureString, 0, mLen, textBounds0);
		// The height of a language-specific sample string is the text height for every line.
		float textHeight = textBounds0.height();

		CellEntry entry = null;
		// Lines that fit in the first cell, plus 2 spare. Example: cell height 89, startingY 20,
		// text 10, rowIndent 2, textIndent 2 give (89 - 20) / 16 = 4.3, truncated to 4, so 6
		// lines.
		int taskLines = (int)((this.cellGrid.getCell(0, firstColumn).bounds.height() - startingY) /
				(textHeight + rowIndent + textIndent * 2)) + 2;
		for (int ii = 0; ii < rowCount; ii++) {
			// Row 0 starts at firstColumn, and the last row stops after lastColumnIndex. The same
			// bounds are used by every method that scans the grid.
			int scanStart = (ii == 0)? firstColumn : 0;
			for (int jj = scanStart; jj < columnCount; jj++) {
				DayCell cell = this.cellGrid.getCell(ii, jj);
				if (cell.entries == null) {
					cell.entries = new ArrayList();
				} else {
					cell.entries.clear();
				}
				for (int nn = 0; nn < taskLines; nn++) {
					entry = new CellEntry(Objects.requireNonNull(cell));
					cell.entries.add(entry);
				}
				cell.nextIndex = -1;
				if (ii == rowCount - 1 && jj + 1 > this.lastColumnIndex) break;
			}
		}

		for (int ii = 0; ii < rowCount; ii++) {
			int scanStart = (ii == 0)? firstColumn : 0;
			for (int jj = scanStart; jj < columnCount; jj++) {
				DayCell cell = this.cellGrid.getCell(ii, jj);
				// position and flagged are scratch state of the placement passes, so they must
				// start cleared.
				Iterator it = cell.tasks.iterator();
				while(it.hasNext()) {
					EventRecord row = (EventRecord)it.next();
					row.position = 0;
					row.flagged = false;
				}
				if (ii == rowCount - 1 && jj + 1 > this.lastColumnIndex) break;
			}
		}

		// place tasks in passes, each pass filtered by kind and flags
		this.loadTasks(-2, false, false, false, false, false, false);
		this.loadTasks(-1, false, false, false, false, false, false);
		this.loadTasks(1, false, false, false, false, true, false);
		this.loadTasks(1, true, true, true, false, false, false);
		this.loadTasks(1, true, false, true, false, false, false);
		this.loadTasks(1, false, false, true, true, false, false);
		this.loadTasks(3, false, false, false, false, false, false);
		this.loadTasks(3, false, false, false, false, false, true);

		// Vertical layout follows placement because line heights depend on the titles placed on
		// them.
		this.layoutRows(startingY, rowIndent, textIndent, textHeight, textPaint);
	}

	/**
	 * Clears position and flagged on every record listed in the row's cells, and the free runs
	 * cached on their entries, which an earlier pass may have made stale.
	 */
	public void clearRow(int ii) {

		// The row's column range matches initLayout: row 0 starts at firstColumn and the last row
		// ends at lastColumnIndex.
		int scanStart = (ii == 0)? this.firstColumn : 0;
		int lastIndex = this.columnCount - 1;
		if (ii == this.gridRows - 1) lastIndex = this.lastColumnIndex;

		for (int jj = scanStart; jj <= lastIndex; jj++) {
			DayCell cell = this.cellGrid.getCell(ii, jj);
			Iterator it = cell.tasks.iterator();
			while(it.hasNext()) {
				EventRecord row = (EventRecord)it.next();
				row.position = 0;
				row.flagged = false;
			}
			Iterator entries = cell.entries.iterator();
			while(entries.hasNext()) {
				((CellEntry)entries.next()).freeSlots = 0;
			}
		}
	}

	public void layoutRows(float startingY, float rowIndent, float textIndent, float minHeight, Paint textPaint) {

		int scanStart0;

		for (int ii = 0; ii < this.gridRows; ii++) {
			scanStart0 = (ii == 0)? this.firstColumn : 0;
			DayCell gridCell = this.cellGrid.getCell(ii, scanStart0);
			float top = gridCell.bounds.top + startingY + rowIndent;

			int jj = 0;
			while (jj < gridCell.entries.size()) {
				// A line is as tall as the tallest title on it anywhere in the row, so a multi-day
				// bar lines up with the lines in the other cells.
				float contentHeight = this.measureTaskHeight(ii, jj, textIndent, textPaint);
				float entryHeight = 0;
				if (contentHeight > 0) {
					entryHeight = contentHeight + (2 * textIndent);
					this.setTaskTop(ii, jj, top, entryHeight);
				} else {
					// An empty line still takes space, minHeight plus padding, but no entry bounds
					// are set for it.
					entryHeight = (2 * textIndent) + minHeight;
				}
				// A line that would cross the cell bottom is not counted, so jj is the number of
				// lines that fit completely.
				if (top + entryHeight > gridCell.bounds.bottom) break;
				++jj;
				top = top + entryHeight + rowIndent;
				if (top >= gridCell.bounds.bottom) break;
			}
			// The count of fitted lines becomes each cell's lastPlaced, which limits
			// drawCellTasks.
			this.setCellOffset(ii, jj);
		}
	}

	/**
	 * Returns the tallest title height among occupied entries on this line of the row, or 0 if the
	 * line is empty. Each entry's measured bounds are kept on it for centering and strikethrough
	 * when drawing.
	 */
	public float measureTaskHeight(int ii, int lineIndex, float textIndent, Paint paint) {

		String title = "";
		int mLen = 0;
		float a = 0;

		int scanStart = (ii == 0)? this.firstColumn : 0;
		int lastIndex = this.columnCount - 1;
		if (ii == this.gridRows - 1) lastIndex = this.lastColumnIndex;

		for (int jj = scanStart; jj <= lastIndex; jj++) {
			CellEntry entry = (CellEntry)this.cellGrid.getCell(ii, jj).entries.get(lineIndex);

			// Continuation cells of a span are occupied but carry no task, so only the first cell
			// of a span is measured.
			if (!entry.occupied || entry.task == null) continue;
			title = entry.task.title;
			if (title == null) title = "";
			mLen = title.length();
			Rect textBounds0 = new Rect();
			paint.getTextBounds(title, 0, mLen, textBounds0);
			float textHeight = textBounds0.height();
			float defaultWidth = textBounds0.width();
			entry.textBounds = textBounds0;

			float b = textHeight;
			// With filterMode 1, an alarmed line is at least minLineHeight tall so the icon fits.
			if (this.filterMode == 1 && entry.task.alarmOn) {
				b = (b > this.minLineHeight)? b : this.minLineHeight;
			}
			if (b > a) a = b;
		}

		return a;
	}

	/**
	 * Sets top and bottom only on entries that carry a task. Continuation entries keep no vertical
	 * bounds because the first entry's bounds cover the whole span.
	 */
	public void setTaskTop(int ii, int lineIndex, float top, float entryHeight) {

		int scanStart = (ii == 0)? this.firstColumn : 0;
		int lastIndex = this.columnCount - 1;
		if (ii == this.gridRows - 1) lastIndex = this.lastColumnIndex;

		for (int jj = scanStart; jj <= lastIndex; jj++) {
			CellEntry entry = null;
			try {
				entry = (CellEntry)this.cellGrid.getCell(ii, jj).entries.get(lineIndex);
			} catch (ArrayIndexOutOfBoundsException ex) {
				String strMsg = String.format("ii:%d  jj:%d  lineIndex:%d", ii, jj, lineIndex);
				AppUtils.logError(null, ex, strMsg);
			}
			if (!entry.occupied || entry.task == null) continue;

			entry.bounds.top = top;
			entry.bounds.bottom = top + entryHeight;
		}
	}

	/**
	 * Stores the same line count on every scanned cell of the row, so all of them draw the same
	 * number of lines.
	 */
	public void setCellOffset(int ii, int targetIndex) {

		int scanStart = (ii == 0)? this.firstColumn : 0;
		int scanEnd = this.columnCount - 1;
		if (ii == this.gridRows - 1) scanEnd = this.lastColumnIndex;

		for (int jj = scanStart; jj <= scanEnd; jj++) {
			DayCell gridCell = this.cellGrid.getCell(ii, jj);
			gridCell.lastPlaced = targetIndex;
		}
	}

	// --------------------------------------------------------------------
	// subroutines

	public int drawCellTasks(Context context, Resources resources, DayCell cell, Canvas canvas, Paint textPaint,
			float textIndent, float padding, float spacing,
			Drawable icon, float iconSize, int displayMode, int lineColor, int sortMode, boolean dimOff, int a) {

		// Draws only lines below lastPlaced, so lines that did not fit in layoutRows are never
		// drawn.
		int shownTasks = 0;
		int contentLimit = cell.lastPlaced;
		String title = "";
		int cellDisplayMode;
		int cellTextColor;
		int cellColor;
		int lineColor0;
		boolean pinned;

		for (int jj = 0; jj < contentLimit; jj++) {
			CellEntry entry = (CellEntry)cell.entries.get(jj);
			// entry.bounds.left comes from the first cell of the span, set in placeTask.
			float textBase = entry.bounds.left + textIndent;
			if (!entry.occupied) continue;
			// Counted before the null check, so a line covered by a span from the left still
			// counts as used in this cell.
			shownTasks++;
			if (entry.task == null) continue;
			title = entry.task.title;
			canvas.save();
			canvas.clipRect(entry.bounds);

			// Important records use their main color set and priority. Others use the alternate
			// colors, with repeatCount as the mode.
			if (entry.task.important) {
				cellTextColor = entry.task.textColor;
				cellDisplayMode = entry.task.priority;
				cellColor = entry.task.backColor;
				lineColor0 = entry.task.lineColor;
			} else {
				cellTextColor = entry.task.highlightColor;
				cellDisplayMode = entry.task.repeatCount;
				cellColor = entry.task.subTextColor;
				lineColor0 = entry.task.subLineColor;
			}
			pinned = false;
			// Mode 2 boxes the entry when countTasks gives 2 or more, and mode 1 when it gives 1
			// or more. Any other mode always boxes it.
			if (cellDisplayMode == 2) {
				if (cell.countTasks(entry.task) >= 2)
					pinned = true;
			} else if (cellDisplayMode == 1) {
				if (cell.countTasks(entry.task) >= 1)
					pinned = true;
			} else {
				pinned = true;
			}
			// Entries not boxed by their mode are still boxed when countTasks gives at least 2 or
			// the record is not in the cell's range.
			if (! pinned && cell.countTasks(entry.task) >= 2)
				pinned = true;
			if (! pinned && ! cell.isInRange(entry.task))
				pinned = true;
			// A boxed entry gets a filled rounded rectangle in its line color at transparency a,
			// plus a hairline outline (stroke width 0). Its text switches to cellColor.
			if (pinned) {
				int enclosureColor = ColorUtils.withAlpha(lineColor0, a);

				Paint borderPaint = new Paint();
				borderPaint.setColor(enclosureColor);
				borderPaint.setStyle(Paint.Style.FILL);
				borderPaint.setAntiAlias(true);
				canvas.drawRoundRect(entry.bounds, 2f, 2f, borderPaint);
				borderPaint.setColor(-14671840);
				borderPaint.setStyle(Paint.Style.STROKE);
				borderPaint.setStrokeWidth(0);
				borderPaint.setAntiAlias(true);
				canvas.drawRoundRect(entry.bounds, 2f, 2f, borderPaint);

				textPaint.setColor(cellColor);
			} else {
				textPaint.setColor(cellTextColor);
			}

			// The icon is centered vertically and the text moves right by its width. Example: line
			// height 16, icon 10.4 gives an icon top 2.8 below the line's top.
			if (sortMode == 1 && entry.task.alarmOn) {
				float top = entry.bounds.top + (entry.bounds.height() - iconSize) / 2.0f;
				Rect rr = new Rect(Math.round(textBase), Math.round(top),
						Math.round(textBase + iconSize),
						Math.round(top + iconSize));

				textBase += iconSize;
				icon.setBounds(rr);
				icon.draw(canvas);
			}

			// Every call in this file passes dimOff false, so the start-time prefix is only added
			// for other callers.
			if (dimOff && entry.task.dateKind == 3 && cell.isRangeStart(entry.task)) {
				String dateString = DateUtils.formatDateTime(context, entry.task.startTime,
						DateUtils.FORMAT_SHOW_TIME) + " - ";
				title = dateString + title;
				int mLen = title.length();
				Rect textBounds0 = new Rect();
				textPaint.getTextBounds(title, 0, mLen, textBounds0);
				entry.textBounds.set(textBounds0);
			}

			canvas.drawText(title, textBase, entry.bounds.bottom
					- (entry.bounds.height() - entry.textBounds.height()) / 2f
					- entry.textBounds.bottom
					+ 1, textPaint);

			int taskListDisplayMode = 0;

			taskListDisplayMode = displayMode;
			// Done tasks are struck through at the line's vertical middle, across the measured
			// title width. The stroke width is the padding value.
			if (entry.task.done)
			{
				Paint linePaint = new Paint();
				linePaint.setColor(lineColor);
				linePaint.setStyle(Paint.Style.STROKE);
				linePaint.setAntiAlias(true);
				linePaint.setStrokeWidth(padding);

				float yay = entry.bounds.top + (entry.bounds.height()) / 2;
				switch (taskListDisplayMode) {

				case 2: // strikethrough
					canvas.drawLine(textBase, yay, textBase + entry.textBounds.width(), yay, linePaint);
					break;

				case 3: // dashed strikethrough
					Path dashedPath = new Path();
					// The dash pattern is 1.5 × spacing drawn, then spacing blank, repeated.
					linePaint.setPathEffect(new DashPathEffect(new float[] { 1.5f * spacing, spacing,
							1.5f * spacing, spacing }, 0));
					dashedPath.moveTo(textBase, yay);
					dashedPath.lineTo(entry.textBounds.width() + textBase, yay);
					canvas.drawPath(dashedPath, linePaint);
					break;

				default:
					break;
				}
			}

			canvas.restore();
		}

		return shownTasks;
	}

	/**
	 * Lists records top-down from y while they fit in textHeight, which is the available height
	 * rather than a text size. It returns the number drawn, and callers subtract that from their
	 * totals to get the "+n" overflow.
	 */
	public int drawTaskList(Context context, RectF bounds, float gapLeft, float y, ArrayList tasks, Canvas canvas,
			Paint textPaint, float textHeight, int textColor, int a, float padding0, float textIndent,
			int displayMode0, int lineColor, int sortMode,
			float cellPadding0, float cellSpacing0, Drawable icon, float iconSize) {

		int shownTasks = 0;
		Resources resources = context.getResources();
		float limitY = y + textHeight;
		String title = "";
		Iterator it = tasks.iterator();
		boolean pinned;
		int cellDisplayMode;
		int lineColor0;
		int cellTextColor;
		int cellColor;

		while(y < limitY && it.hasNext()) {
			EventRecord row = (EventRecord)it.next();
			if (row == null) continue;
			// With displayMode0 1, done records are skipped without counting, which matches
			// countVisible.
			if (row.done && displayMode0 == 1) continue;
			title = row.title;
			int mLen = title.length();
			Rect textBounds0 = new Rect();
			textPaint.getTextBounds(title, 0, mLen, textBounds0);
			float textCellHeight = textBounds0.height();
			float contentWidth = textBounds0.width();
			// Stops at the first title that would pass the limit, even if a shorter one later
			// would fit.
			if (y + textCellHeight > limitY) break;
			if (row.important) {
				cellTextColor = row.textColor;
				cellDisplayMode = row.priority;
				cellColor = row.backColor;
				lineColor0 = row.lineColor;
				// Important records are boxed when their priority is 0, 1 or 2. Non-important
				// records are never boxed and use textColor.
				if (cellDisplayMode == 2) {
					pinned = true;
				} else if (cellDisplayMode == 1) {
					pinned = true;
				} else if (cellDisplayMode == 0) {
					pinned = true;
				} else {
					pinned = false;
				}
			} else {
				cellColor = -16777216;
				lineColor0 = -3092272;
				pinned = false;
				cellTextColor = textColor;
			}
			RectF tRect0 = new RectF(bounds.left, y, bounds.right, y + textCellHeight);
			if (pinned) {
				// A boxed line is two textIndents taller than its text, and y advances by that
				// taller height.
				tRect0 = new RectF(bounds.left, y, bounds.right, y + textCellHeight + (2 * textIndent));
				int enclosureColor = ColorUtils.withAlpha(lineColor0, a);

				Paint backCellTextPaint = new Paint();
				backCellTextPaint.setColor(enclosureColor);
				backCellTextPaint.setStyle(Paint.Style.FILL);
				backCellTextPaint.setAntiAlias(true);
				canvas.drawRoundRect(tRect0, 2f, 2f, backCellTextPaint);
				backCellTextPaint.setColor(-14671840);
				backCellTextPaint.setStyle(Paint.Style.STROKE);
				backCellTextPaint.setStrokeWidth(0);
				backCellTextPaint.setAntiAlias(true);
				canvas.drawRoundRect(tRect0, 2f, 2f, backCellTextPaint);

				textPaint.setColor(cellColor);
			} else {
				textPaint.setColor(cellTextColor);
			}
			float textLeft = gapLeft;
			if (sortMode == 1 && row.alarmOn) {
				float top = tRect0.top + (tRect0.height() - iconSize) / 2.0f;
				Rect rr = new Rect(Math.round(gapLeft), Math.round(top),
						Math.round(gapLeft + iconSize),
						Math.round(top + iconSize));

				textLeft = gapLeft + iconSize;
				icon.setBounds(rr);
				icon.draw(canvas);
			}

			canvas.drawText(title, textLeft, tRect0.bottom
					- (tRect0.height() - textBounds0.height()) / 2f
					- textBounds0.bottom
					+ 1, textPaint);

			int taskListDisplayMode = 0;

			taskListDisplayMode = displayMode0;
			if (row.done)
			{
				Paint linePaint = new Paint();
				linePaint.setColor(lineColor);
				linePaint.setStyle(Paint.Style.STROKE);
				linePaint.setAntiAlias(true);
				linePaint.setStrokeWidth(cellPadding0);

				float yay = tRect0.top + (tRect0.height()) / 2;

				switch (taskListDisplayMode) {

				case 2: // strikethrough
					canvas.drawLine(textLeft, yay, textLeft + contentWidth, yay, linePaint);
					break;

				case 3: // dashed strikethrough
					Path dashedPath = new Path();
					linePaint.setPathEffect(new DashPathEffect(new float[] { 1.5f * cellSpacing0, cellSpacing0,
							1.5f * cellSpacing0, cellSpacing0 }, 0));
					dashedPath.moveTo(textLeft, yay);
					dashedPath.lineTo(contentWidth + textLeft, yay);
					canvas.drawPath(dashedPath, linePaint);
					break;

				default:
					break;
				}
			}
			shownTasks++;
			// The next line starts one padding0 below this one.
			y = y + tRect0.height() + padding0;
		}
		return shownTasks;
	}

	/**
	 * Counts what drawTaskList could show: non-null records, leaving out done ones when
	 * displayMode is 1.
	 */
	private int countVisible(ArrayList tasks) {

		int shownTasks = 0;
		Iterator it = tasks.iterator();
		while(it.hasNext()) {
			EventRecord row = (EventRecord)it.next();
			if (row == null) continue;
			if ((this.displayMode == 1) && row.done) continue;
			shownTasks++;
		}

		return shownTasks;
	}

	/**
	 * Draws "+n" with its right edge at maxX. Example: 3 extra tasks give "+3".
	 */
	private void drawMoreCount(Canvas canvas, float maxX, float y, int moreCount, Paint countTextPaint) {
		String title = String.format("+%d", moreCount);
		Rect textBounds1 = new Rect();
		countTextPaint.getTextBounds(title, 0, title.length(), textBounds1);
		float base = maxX - (textBounds1.right - textBounds1.left);
		canvas.drawText(title, base, y, countTextPaint);
	}

	// Scales the paint's alpha by the given percentage, clamped to 0..100.
	private void setAlphaPercent(Paint paint, int percentAlpha) {
		int a = (percentAlpha < 0) ? 0 : (percentAlpha > 100) ? 100 : percentAlpha;
		// The current alpha is scaled rather than replaced. Example: alpha 200 at 30% gives 60.
		a = (int)(paint.getAlpha() * (a / 100.0));
		paint.setAlpha(a);
	}

	/**
	 * Right-aligns text so its measured bounds end at maxX.
	 */
	private void drawRightAlignedText(Canvas canvas, float maxX, float y, String text, Paint paint) {
		Rect textBounds1 = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds1);
		float base = maxX - (textBounds1.right - textBounds1.left);
		canvas.drawText(text, base, y, paint);
	}

	/**
	 * Draws the monthly list in monthRect and the task list in taskRect with a shared header
	 * height, then a divider line across both at the header's bottom.
	 */
	private void drawTaskHeader(Canvas canvas, int a, float spacing, float padding0) {

		Paint backCellTextPaint;
		Resources resources = appContext.getResources();
		Paint cellTextPaint = new Paint();
		cellTextPaint.setColor(quinaryTextColor);
		cellTextPaint.setTextSize(this.weekdayTextSize);
		cellTextPaint.setAntiAlias(true);

		Paint subTextPaint = new Paint();
		subTextPaint.setColor(duodenaryBackgroundColor);
		subTextPaint.setTextSize(this.weekdayTextSize);
		subTextPaint.setAntiAlias(true);

		backCellTextPaint = new Paint();
		backCellTextPaint.setColor(septenaryBackgroundColor);
		backCellTextPaint.setTextSize(this.cellTextSize);
		backCellTextPaint.setAntiAlias(true);

		Paint countTextPaint = new Paint();
		countTextPaint.setColor(quinaryBackgroundColor);

		Paint rectPaint = new Paint();
		rectPaint.setColor(senaryBackgroundColor);
		rectPaint.setStyle(Paint.Style.FILL);
		rectPaint.setAntiAlias(true);

		String monthlyArea = resources.getString(StringResourceIds.mainmenu_monthlylist);
		String taskArea = resources.getString(StringResourceIds.mainmenu_tasklist);

		Rect textHeaderRect1 = new Rect();
		cellTextPaint.getTextBounds(monthlyArea, 0, monthlyArea.length(), textHeaderRect1);

		Rect textHeaderRect2 = new Rect();
		subTextPaint.getTextBounds(taskArea, 0, taskArea.length(), textHeaderRect2);

		// Both panel headers use the taller of the two titles plus three indents, so the divider
		// line runs straight across.
		float taskHeight = (textHeaderRect1.height() > textHeaderRect2.height())?
				textHeaderRect1.height() : textHeaderRect2.height();
		float gridIndentY = resources.getDimensionPixelSize(DimenIds.con_2dip_4pixel);

		float headerHeight = taskHeight + (gridIndentY * 3);
		float indent1 = gridIndentY;

		// Arguments are positional: backCellTextPaint lands in drawTaskGroup's subTextPaint and
		// styles the list text, and rectPaint lands in its backCellTextPaint and fills the panel.
		drawTaskGroup(canvas, this.monthRect, this.monthRect.left, this.monthRect.top, this.monthRect.right, this.monthRect.bottom,
				headerHeight, indent1, monthlyArea, this.monthTasks,
				cellTextPaint, backCellTextPaint, countTextPaint, rectPaint, quinaryBackgroundColor,
				septenaryBackgroundColor, senaryTextColor, this.monthTaskCount, this.selectedDay, a, spacing, padding0);

		// The shared paints are recolored between the calls, so the second panel gets its own
		// colors.
		backCellTextPaint.setColor(tredenaryTextColor);
		backCellTextPaint.setTextSize(this.cellTextSize);

		countTextPaint.setColor(undenaryTextColor);
		rectPaint.setColor(duodenaryTextColor);

		drawTaskGroup(canvas, this.taskRect, this.taskRect.left, this.taskRect.top, this.taskRect.right, this.taskRect.bottom,
				headerHeight, indent1, taskArea, this.taskList,
				subTextPaint, backCellTextPaint, countTextPaint, rectPaint, undenaryTextColor,
				tredenaryTextColor, tredenaryBackgroundColor, 0, 0, a, spacing, padding0);

		float lineHeight = (float)(resources.getDimensionPixelSize(DimenIds.con_1dip_4pixel));
		Paint linePaint = new Paint();
		linePaint.setStrokeWidth(lineHeight);
		linePaint.setColor(dialogTextColor);
		linePaint.setAntiAlias(true);
		canvas.drawLine((float)this.monthRect.left, (float)(this.monthRect.top + headerHeight),
				(float)this.taskRect.right, (float)(this.monthRect.top + headerHeight), linePaint);
	}

	/**
	 * Fills the gaps between cells with gap-wide bars. The vertical bars run from the top of the
	 * bounds to the last row's bottom, and the horizontal bars run below each row except the last.
	 */
	private void drawGridLines(Canvas canvas, Rect bounds, int gap) {

		Paint p = new Paint();
		p.setColor(dialogTextColor);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);

		if (this.isSundayStart()) {
			Rect r1 = cells[0][0].bounds;
			Rect r2 = cells[this.weekRows - 1][0].bounds;
			// The bar after column 0 only exists when column 0 is shown.
			canvas.drawRect(r1.right, bounds.top, r1.right + gap, r2.bottom, p);
		}

		for (int ii = 1; ii < 7; ii++) {
			Rect r1 = cells[0][ii].bounds;
			Rect r2 = cells[this.weekRows - 1][ii].bounds;
			canvas.drawRect(r1.right, bounds.top, r1.right + gap, r2.bottom, p);
		}

		for (int ii = 0; ii < this.weekRows - 1; ii++) {
			Rect r1;
			if (this.isSundayStart()) r1 = cells[ii][0].bounds;
			else r1 = cells[ii][1].bounds;
			// Horizontal bars run from the first visible column to column 7.
			Rect r2 = cells[ii][7].bounds;
			canvas.drawRect(r1.left, r1.bottom, r2.right, r1.bottom + gap, p);
		}

		if (this.isTaskAreaShown()) {
			// A vertical bar separates the two panels.
			canvas.drawRect(this.monthRect.right, this.monthRect.top, this.monthRect.right + gap, this.monthRect.bottom, p);
		}
	}

	// ----------------------------------------------------------------
	// event scanning

	public void loadTasks(int dateKind, boolean checkAlarmOn, boolean alarmOnValue,
			boolean checkDone, boolean doneValue, boolean includeHidden, boolean remaining) {

		DayCell cale;

		for (int ii = 0; ii < this.gridRows; ii++) {

			// Clearing per row lets records be placed again in a later pass. flagged only blocks
			// placing a record twice within one row of one pass.
			this.clearRow(ii);
			int scanStart = (ii == 0)? this.firstColumn : 0;
			int scanEnd = this.columnCount - 1;
			if (ii == this.gridRows - 1) scanEnd = this.lastColumnIndex;

			for (int jj = scanStart; jj <= scanEnd; jj++) {

				cale = this.cellGrid.getCell(ii, jj);
				ArrayList scanSource = this.filterTasks(cale, dateKind, checkAlarmOn, alarmOnValue, checkDone, doneValue,
						jj == scanStart, includeHidden, remaining);

				// Cells with no candidates keep their pivot unchanged.
				if (scanSource.size() < 1) continue;

				Iterator it0 = scanSource.iterator();
				while(it0.hasNext()) {
					EventRecord source = (EventRecord)it0.next();
					// position becomes the number of cells the record spans from this cell,
					// measured up to the row's last scanned cell.
					source.position = cale.rankFor(source, this.cellGrid.getCell(ii, scanEnd));
				}

				if (dateKind == 3 && remaining) {
					Collections.sort(scanSource, reverseTaskComparator);
				} else {
					Collections.sort(scanSource, taskComparator);
				}

				int pivotFrom = (cale.nextIndex + 1);
				int nextIndex = -1;

				// each task takes the first free line from the pivot on that has room for its span
				Iterator it = scanSource.iterator();
				while(it.hasNext()) {
					EventRecord source = (EventRecord)it.next();
					// In the final pass, each record starts at the line reached by the previous
					// one, so they stack downward in sort order.
					if (dateKind == 3 && remaining && nextIndex > -1) {
						pivotFrom = nextIndex;
					}
					int lineCount = cale.entries.size();
					int shownCount = 0;
					int r = pivotFrom;
					boolean placed = false;
					for(; r < lineCount; r++) {
						CellEntry candidate = (CellEntry)cale.entries.get(r);
						if (candidate.occupied) {
							// nextIndex tracks the highest line seen in use, which becomes the
							// cell's pivot for later passes.
							if (r > nextIndex) nextIndex = r;
							shownCount++;
							continue;
						}
						int vacancy = this.countFreeSlots(ii, jj, r);
						// A free line is skipped when too few consecutive free cells lie to the
						// right for the record's span.
						if (source.position > vacancy) continue;

						this.placeTask(source, ii, jj, r);
						source.flagged = true;
						// After a placement the line index never drops below the highest occupied
						// line already seen.
						if (r <= nextIndex) r = nextIndex;
						shownCount++;
						placed = true;
						break;
					}
					// An unplaced record leaves nextIndex as it was.
					if (!placed) r = nextIndex;
					nextIndex = r;
					// stop once every line from the pivot on is taken
					if ((lineCount - pivotFrom) <= shownCount) break;
				}
				// The pivot only moves when something was seen or placed, so an empty pass keeps
				// it.
				if (nextIndex > -1)
					cale.nextIndex = nextIndex;
			}
		}
	}

	/**
	 * Marks the line occupied in position cells to the right, stopping at the row's end. Only the
	 * first entry gets the task, the left edge and the label flag. Example: position 3 from column
	 * 2 marks columns 2 to 4, and the first entry spans from column 2's left to column 4's right.
	 */
	private void placeTask(EventRecord record, int startRow, int startColumn, int lineIndex) {
		int positionCount = record.position;
		int rEnd = startColumn;
		CellEntry first = null;
		DayCell cell;

		for(;;) {
			cell = this.cellGrid.getCell(startRow, rEnd);
			CellEntry entry = (CellEntry)cell.entries.get(lineIndex);
			entry.occupied = true;
			if (first == null) {
				entry.task = record;
				entry.bounds.left = cell.bounds.left;
				entry.showLabel = true;
				// A single-cell placement hides its label when the cell says so; spans always show
				// it.
				if (positionCount == 1 && cell.isLabelHidden(record)) {
					entry.showLabel = false;
				}
				first = entry;
			}
			// Even a position of 0 or less marks the first cell, because the count is checked
			// after marking.
			positionCount--;
			if (positionCount <= 0) break;
			rEnd++;
			int columnLimit = this.columnCount - 1;
			if (startRow >= this.gridRows - 1) columnLimit = this.lastColumnIndex;
			if (rEnd > columnLimit) break;
		}

		// the first entry spans to the right edge of the last cell reached
		first.bounds.right = cell.bounds.right;
	}

	/**
	 * Counts consecutive free cells on this line from startColumn to the right, including the
	 * start cell, and returns 0 if that cell is occupied. Example: start at 2 with 3 and 4 free
	 * and 5 occupied gives 5 − 3 + 1 = 3; the last column alone gives 1.
	 */
	private int countFreeSlots(int startRow, int startColumn, int lineIndex) {
		int returner = 0;
		DayCell cell = this.cellGrid.getCell(startRow, startColumn);
		CellEntry entry = (CellEntry)cell.entries.get(lineIndex);
		if (entry.occupied) return returner;
		// The count is cached on the entry and returned unchanged until clearRow starts the row's
		// next pass.
		if (entry.freeSlots > 0) return entry.freeSlots;
		int rEnd = startColumn + 1;
		int r0 = rEnd;
		for(;;) {
			int columnLimit = this.columnCount - 1;
			if (startRow >= this.gridRows - 1) columnLimit = this.lastColumnIndex;
			if (rEnd > columnLimit) break;
			DayCell d = this.cellGrid.getCell(startRow, rEnd);
			CellEntry e = (CellEntry)d.entries.get(lineIndex);
			if (e.occupied) break;
			rEnd++;
		}

		returner = rEnd - r0 + 1;
		entry.freeSlots = returner;

		return returner;
	}

	/**
	 * The bounds are truncated to whole pixels before the gradient is drawn.
	 */
	private void drawGradient(Canvas canvas, GradientDrawable gradient, float l, float t, float r, float b) {
		Resources resources = this.appContext.getResources();
		gradient.setBounds((int)l, (int)t, (int)r, (int)b);
		gradient.draw(canvas);
	}

	/**
	 * Fills and clips the panel, lists the tasks below the header band, then draws the header
	 * gradient and title. The title gets a "(count-pivot)" range when monthTaskCount1 > 0 and a
	 * "+n" for tasks that did not fit.
	 */
	private void drawTaskGroup(Canvas canvas, RectF rect, float left, float top, float right, float bottom,
			float height, float padding, String title, ArrayList tasks, Paint cellTextPaint,
			Paint subTextPaint, Paint countTextPaint,
			Paint backCellTextPaint, int fillColor, int textColor, int txtColor,
			int monthTaskCount1, int monthTaskPivot, int a, float s, float padding0) {

		float top2 = top + height;
		float l2 = left + padding0;

		canvas.save();
		canvas.clipRect(left, top, right, bottom);

		canvas.drawRect(left, top, right, bottom, backCellTextPaint);

		// The list starts s below the header and may use the panel height minus the header.
		int shownCount = this.drawTaskList(appContext, rect, l2, top2 + s, tasks, canvas, subTextPaint, bottom - top - height, textColor,
				a, s, padding0, this.displayMode, this.highlightColor, this.sortMode,
				this.cellPadding, this.cellSpacing, this.cellBackground, this.markerSize);

		GradientDrawable g1 = ColorUtils.bevelGradient(fillColor);

		g1.setBounds((int)left, (int)top, (int)right, (int)top2);
		g1.draw(canvas);

		String title0;
		int taskCount = tasks.size();
		if (taskCount > shownCount)
		{
			String subRange;
			if (monthTaskCount1 > 0)
				subRange = String.format("(%d-%d, +%d)", monthTaskCount1, monthTaskPivot, taskCount - shownCount);
			else
				subRange = String.format("(+%d)", taskCount - shownCount);
			title0 = title + subRange;
		}
		else
		{
			String subRange = (monthTaskCount1 > 0) ?
					String.format("(%d-%d)", monthTaskCount1, monthTaskPivot) : "";
			title0 = title + subRange;
		}

		Rect rr = new Rect();
		cellTextPaint.getTextBounds(title0, 0, title0.length(), rr);
		float textTop = top + height - 2 * padding;

		// The title is centered when it fits the panel width and otherwise left-aligned at the
		// list indent. The clip cuts off any overflow.
		if (right - left > rr.width()) {
			cellTextPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title0, (right - left) / 2 + left, textTop, cellTextPaint);
		} else {
			cellTextPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(title0, l2, textTop, cellTextPaint);
		}

		canvas.restore();
	}

	/**
	 * Returns this cell's unplaced records that match the pass. Records -2 and -1 select by memo
	 * id, whatever their dateKind. Kinds 1 and 3 exclude those memo ids and require the same
	 * record dateKind.
	 */
	public ArrayList filterTasks(DayCell cell, int dateKind, boolean checkAlarmOn, boolean alarmOnValue,
			boolean checkDone, boolean doneValue, boolean needsRangeStart, boolean includeHidden, boolean remaining) {

		ArrayList returner = new ArrayList();

		Iterator it = cell.tasks.iterator();
		while(it.hasNext()) {
			EventRecord source = (EventRecord)it.next();
			if (source.flagged) continue;
			if (this.filterMode == 1 && source.done) continue;
			boolean rangeStart = cell.isRangeStart(source);
			// Records that do not start in this cell are taken only at the row's first scanned
			// column, so a span continuing from the previous row is placed once, at the row's
			// start.
			if (!rangeStart && !needsRangeStart) continue;
			if (checkAlarmOn && source.alarmOn != alarmOnValue) continue;
			if (checkDone && source.done != doneValue) continue;

			if (dateKind == -2)
			{
				if (CalendarConfig.isMdCalId(source.memo))
					returner.add(source);
			}
			else if (dateKind == -1)
			{
				if (CalendarConfig.isCaCalIdInRange(source.memo))
					returner.add(source);
			}
			else if (dateKind == 1 && source.dateKind == 1) {
				boolean neglect = CalendarConfig.isMdCalId(source.memo) ||
						CalendarConfig.isCaCalIdInRange(source.memo);
				if (neglect) continue;
				// With includeHidden, only hidden records pass; without it, only visible ones.
				if (includeHidden) {
					if (source.hidden)
						returner.add(source);
				} else if (!source.hidden) {
					returner.add(source);
				}
			}
			else if (dateKind == 3 && source.dateKind == 3) {
				boolean neglect = CalendarConfig.isMdCalId(source.memo) ||
						CalendarConfig.isCaCalIdInRange(source.memo);
				if (neglect) continue;
				// With remaining, only records starting in this cell pass. Without it, only
				// continuations pass, which by the earlier check means the row's first cell.
				if (remaining) {
					if (rangeStart)
						returner.add(source);
				} else if (!rangeStart) {
					returner.add(source);
				}
			}
		}

		return returner;
	}

}
