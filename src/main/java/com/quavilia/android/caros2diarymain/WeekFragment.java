/*
 * Shows one week of planner entries. setWeek and setWeekDeferred record the week, and setWeekData
 * refills the seven day cells and the week-level cells. Loading goes through LoadWeekRunnable,
 * whose LoadTask runs apart from this class. Display options live in shared preferences.
 * WeekGestureListener hit-tests the cells' bounds and calls the open*Editor methods. The
 * exitAnimate and enterAnimate flags hold reload or redraw requests that arrive while r() && s()
 * && !q() fails, and onShown, reached through v(), acts on them later. drawWeek is a static path
 * that builds, loads and paints a week on any Canvas without touching fragment fields.
 */
package com.quavilia.android.caros2diarymain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.cache.YearMonth;
import com.quavilia.android.caros2diary.model.DayCell;
import com.quavilia.android.caros2diarylib.DateSelectorDialog;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.MenuIds;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.caros2diarylib.TextSizeFragment;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.calendar.CalendarState;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.calendar.ViewConfig;
import com.quavilia.android.lunar.LunarConverter;
import com.quavilia.android.lunar.LunarDate;
import com.quavilia.android.plannerbasedef.EventRecord;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * @brief  각 주차별 일정 정보 보여주는 화면(프래그먼트) 
 */
public class WeekFragment extends TextSizeFragment {
	/**
	 * Minimum horizontal travel in pixels that WeekGestureListener.onFling needs before a fling
	 * counts as week navigation.
	 */
	static int minFlingDistance = 50;

	/**
	 * Week-based year and week number on screen; setWeek and setWeekDeferred treat a zero in
	 * either as not yet set.
	 */
	int dataYear, dataWeek;

	private PlannerDataManager dataManager;
	private ValuesCallback editLauncher;
	
	private int sUnusedFlag = 0;
	private static float sUnusedScale = 0f;
	private static int sUnusedGravity = Gravity.CENTER;
	private static int sUnusedTextSize = 15;
	private int sUnusedColor = 0xfff00000;
	private int sUnusedStrokeWidth = 1;
	private int sUnusedColor2 = 0xfff00000;

	RectF topCellBounds = new RectF();
	RectF weeklyPlanBounds = new RectF();
	
	private ShapeDrawable cellBackground = null;
	private ShapeDrawable highlightBackground = null;

	private float marginLeft = 0;
	private float marginTop = 0;
	private float cellWidth = 0;
	private float cellHeight = 0;

	private int gridOffset = 0;

	private Time time = new Time();

	/**
	 * One cell per day, starting at the date getWeekCalendar returns; fillWeekDays writes their
	 * dates and the gesture listener hit-tests their bounds.
	 */
	DayCell[] weekDays = new DayCell[7];
	/**
	 * Week-level cell that receives the monthly tasks and whose dataYear and dataWeek drive the
	 * day-range query in loadWeekData.
	 */
	DayCell topCell = new DayCell();
	DayCell topCellLunar = new DayCell();

	PlannerView weekView;
	PlannerListener navigator;

	GestureDetector gestureDetector;
	/**
	 * Toggled by the way_right_or_down menu item and saved under Option_HoriDirection.
	 */
	boolean horizontalDirection = true;

	/**
	 * Cycled 2, 3, 2 by the column_change item and saved under Option_ColumnCount4Display, a key
	 * separate from the one getColumnCount reads.
	 */
	int columnCount = 2;
	boolean loading;

	/**
	 * 주간 계획 표시 여부(SharedPreference 이용)
	 * @return 표시할 경우 true
	 */
	public boolean isWeekDisplayEnabled() {
		SharedPreferences prefers = PrefsHelper.getPrefs(k());
		return prefers.getBoolean("Option_WeekDisplay", false);
	}

	public boolean isTopCellWeekDisplayEnabled() {
		SharedPreferences prefers = PrefsHelper.getPrefs(k());
		return prefers.getBoolean("Option_TopCell_WeekDisplay", false);
	}

	/**
	 * Defaults to 2 when Option_Display_ColumnCount was never written; the show_threecolumns item
	 * rotates it.
	 */
	public int getColumnCount() {
		SharedPreferences prefers = PrefsHelper.getPrefs(k());
		return prefers.getInt("Option_Display_ColumnCount", 2);
	}

	/**
	 * Puts the week into the Bundle under DataYear and DataWeek, the keys a(Bundle) reads back,
	 * and passes it to g.
	 */
	public static WeekFragment newInstance(int dataYear, int dataWeek) {
		WeekFragment f = new WeekFragment();

		Bundle args = new Bundle();
		args.putInt("DataYear", dataYear);
		args.putInt("DataWeek", dataWeek);
		f.g(args);

		return f;
	}

	public void setWeek(int year, int week) {
		// A zero year or week means nothing has been shown yet, so the cells are filled and a load
		// starts without a redraw first.
		if ((dataYear != 0) && (dataWeek != 0)) {
			if ((dataYear != year) || (dataWeek != week)) {
				// A different week resets the cells and redraws them before data exists, then
				// loads; the same week only redraws.
				setWeekData(year, week);

				weekView.invalidate();

				startLoadWeek(year, week);
			} else
				weekView.invalidate();
		} else {
			setWeekData(year, week);

			startLoadWeek(year, week);
		}
	}

	/**
	 * Works like setWeek but never loads now. A changed week only sets exitAnimate, and
	 * onShown starts the load later.
	 */
	public void setWeekDeferred(int year, int week) {
		boolean fullLoad = false;

		if ((dataYear != 0) && (dataWeek != 0)) {
			if ((dataYear != year) || (dataWeek != week)) {
				fullLoad = true;
			}
		} else {
			fullLoad = true;
		}

		if (fullLoad) {
			setWeekData(year, week);

			weekView.invalidate();

			// exitAnimate makes the next onShown call startLoadWeek with the stored week.
			exitAnimate = true;
		} else
			weekView.invalidate();
	}

	/**
	 * Stores the week, and only for a positive year resets and refills the day and week cells with
	 * dates; task data comes later from a load.
	 */
	private void setWeekData(int year, int week) {

		dataYear = year;
		dataWeek = week;

		if (dataYear > 0) {
			clearDays(weekDays, topCell, topCellLunar);

			fillWeekDays(weekDays, topCell, topCellLunar, dataYear, dataWeek);
		}
	}

	/**
	 * Sends the work through runOnUiThread so that cancelling the old LoadTask and starting the
	 * next happen on the UI thread, where AsyncTask must be executed.
	 */
	private synchronized void startLoadWeek(final int year, final int week) {
		Runnable r = new LoadWeekRunnable(this, year, week);
		k().runOnUiThread(r);
	}

	/**
	 * Allocates any missing day cell before resetting it, so that fillWeekDays can write into all
	 * seven; a null week-level cell is skipped.
	 */
	static void clearDays(DayCell[] cells, DayCell topCell,
			DayCell topCellLunar) {
		for (int i = 0; i < 7; i++) {
			if (cells[i] == null) {
				cells[i] = new DayCell();
			}
			cells[i].reset();
		}

		if (topCell != null)
			topCell.reset();

		if (topCellLunar != null)
			topCellLunar.reset();

	}

	/**
	 * With no tasks on the week cell, opens aceEditTaskContents to create one (ActionType 0,
	 * DateType 8) for that week. Otherwise it hands the week and month to the host's
	 * ValuesCallback with request 1.
	 */
	public void openEditor(DayCell cell) {
		if (cell.tasks.size() == 0) {
			Intent intent = new Intent(k(), aceEditTaskContents.class);
			intent.putExtra("ActionType", 0);
			intent.putExtra("DateType", 8);
			intent.putExtra("targetDataYear", cell.dataYear);
			intent.putExtra("targetDataWeek", cell.dataWeek);
			intent.putExtra("targetYear", cell.year);
			intent.putExtra("targetMonth", cell.month);

			a(intent);
		} else {
			ContentValues data = new ContentValues();
			data.put("targetDataYear", cell.dataYear);
			data.put("targetDataWeek", cell.dataWeek);
			data.put("targetYear", cell.year);
			data.put("targetMonth", cell.month);

			editLauncher.insertValues(1, data);

		}
	}

	/**
	 * An empty cell opens the editor with DateType 0 only. Otherwise request 3 carries the year
	 * and month that fillMonthOfWeek assigns to the displayed week, not the tapped cell's fields.
	 */
	public void openDayPlanEditor(DayCell cell) {
		if (cell.tasks.size() == 0) {
			Intent intent = new Intent(k(), aceEditTaskContents.class);
			intent.putExtra("DateType", 0);
			intent.putExtra("ActionType", 0);

			a(intent);
		} else {
			ContentValues data = new ContentValues();

			YearMonth m = new YearMonth();
			WeekCalendarUtils.fillMonthOfWeek(dataYear, dataWeek, m);

			data.put("targetYear", m.year);
			data.put("targetMonth", m.month);

			editLauncher.insertValues(3, data);

		}
	}

	/**
	 * An empty day opens the editor with DateType 1 and the day's date. Otherwise request 2
	 * carries the day's date plus the week fields taken from weekCell.
	 */
	public void openEditorForCell(DayCell cell, DayCell weekCell) {
		if (cell.tasks.size() == 0) {
			Intent intent = new Intent(k(), aceEditTaskContents.class);
			intent.putExtra("ActionType", 0);
			intent.putExtra("DateType", 1);
			intent.putExtra("targetYear", cell.year);
			intent.putExtra("targetMonth", cell.month);
			intent.putExtra("targetDay", cell.day);
			intent.putExtra("targetDataYear", cell.dataYear);
			intent.putExtra("targetDataWeek", cell.dataWeek);

			a(intent);
		} else {
			ContentValues data = new ContentValues();
			data.put("targetYear", cell.year);
			data.put("targetMonth", cell.month);
			data.put("targetDay", cell.day);
			data.put("targetDataYear", weekCell.dataYear);
			data.put("targetDataWeek", weekCell.dataWeek);

			editLauncher.insertValues(2, data);

		}
	}

	/**
	 * Writes seven consecutive dates, starting at getWeekCalendar(year, week), into the cells.
	 * topCell gets the week, the month from fillMonthOfWeek and the week's start millis. Every
	 * cell and topCell must be non-null because they are written without checks, and clearDays
	 * ensures this for the cells.
	 */
	static void fillWeekDays(DayCell[] emptyCells, DayCell topCell,
			DayCell topCellLunar, int year, int week) {

		for (int i = 0; i < 7; i++) {
			if (emptyCells[i] != null)
				emptyCells[i].reset();
		}

		if (topCell != null)
			topCell.reset();

		if (topCellLunar != null)
			topCellLunar.reset();

		topCell.dataYear = year;
		topCell.dataWeek = week;

		YearMonth m = new YearMonth();
		WeekCalendarUtils.fillMonthOfWeek(year, week, m);
		topCell.year = m.year;
		topCell.month = m.month;

		Calendar cal = WeekCalendarUtils.getWeekCalendar(year, week);
		topCell.localMillis = cal.getTimeInMillis();

		Calendar clonedCal = (Calendar) cal.clone();
		int findex = 0;

		do {
			emptyCells[findex].year = clonedCal.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so 1 is added to store months 1 to 12.
			emptyCells[findex].month = clonedCal.get(Calendar.MONTH) + 1;
			emptyCells[findex].day = clonedCal.get(Calendar.DATE);
			emptyCells[findex].localMillis = clonedCal.getTimeInMillis();

			int currentYear = emptyCells[findex].year;
			int currentMonth = emptyCells[findex].month;
			int currentDayOfMonth = emptyCells[findex].day;

			// utcMillis is midnight UTC of the same calendar date, whatever the device zone;
			// Time.set takes a zero-based month, hence currentMonth - 1.
			Time t = new Time(Time.TIMEZONE_UTC);

			t.set(currentDayOfMonth, currentMonth - 1, currentYear);

			long utcToDayMillis = t.toMillis(true);
			emptyCells[findex].utcMillis = utcToDayMillis;

			// Adding one DATE rolls the month and year, so 31 December is followed by 1 January of
			// the next year.
			clonedCal.add(Calendar.DATE, 1);

		} while ((++findex) < 7);

	}

	/**
	 * EveryDays does nothing here. The two lunar interval options go to applyLunarDays, and any
	 * other value, such as 5DaysOnGregorian, goes to applyGregorianDays.
	 */
	private static void applyLunarCalendar(String strLunarType, DayCell[] cells) {
		if (strLunarType.equals("EveryDays")) {
		} else {
			if (strLunarType.equals("5DaysOnLunar")
					|| strLunarType.equals("10DaysOnLunar")) {
				applyLunarDays(strLunarType, cells);
			} else {
				applyGregorianDays(strLunarType, cells);
			}
		}
	}

	/**
	 * Marks cells whose lunar day is 1 or a multiple of the interval (5 for 5DaysOnLunar, else 10)
	 * by copying the lunar month, day and leap flag. It converts cell 0, then jumps to where the
	 * next mark should fall. Example with interval 10 and cell 0 at lunar day 7: remainder 7 moves
	 * the index by 3 to cell 3, lunar day 10. That cell is marked and the index moves to 13, which
	 * ends the loop.
	 */
	private static void applyLunarDays(String strLunarType, DayCell[] cells) {
		int cInterval = 10;

		if (strLunarType.equals("5DaysOnLunar")) {
			cInterval = 5;
		}

		LunarConverter converter = new LunarConverter();

		int index = 0;

		DayCell dayCell = getDayAt(cells, index);

		if (dayCell == null)
			return;

		LunarDate tmpLunar = converter.toLunar(dayCell.year, dayCell.month,
				dayCell.day);
		if (tmpLunar != null) {
			int remainder = tmpLunar.day % cInterval;

			if (tmpLunar.day == 1) {
				dayCell.lunarMonth = tmpLunar.month;
				dayCell.lunarDay = tmpLunar.day;
				dayCell.lunarLeap = tmpLunar.leap;

				// From lunar day 1 the next mark is day cInterval, which is cInterval - 1 cells
				// ahead.
				index += (cInterval - 1);

			} else if (remainder == 0) {
				dayCell.lunarMonth = tmpLunar.month;
				dayCell.lunarDay = tmpLunar.day;
				dayCell.lunarLeap = tmpLunar.leap;

				// Lunar day 30 ends its month, so the next mark is day 1 of the next one.
				index += (tmpLunar.day == 30) ? 1 : cInterval;
			} else {
				// Skips forward to the next multiple; lunar day 3 with interval 5 moves 2 cells.
				index += (cInterval - remainder);
			}

		} else
			return;

		do {
			dayCell = getDayAt(cells, index);

			if (dayCell == null)
				return;

			tmpLunar = converter.toLunar(dayCell.year, dayCell.month,
					dayCell.day);
			if (tmpLunar != null) {
				int remainder = tmpLunar.day % cInterval;

				if (tmpLunar.day == 1) {
					dayCell.lunarMonth = tmpLunar.month;
					dayCell.lunarDay = tmpLunar.day;
					dayCell.lunarLeap = tmpLunar.leap;

					index += (cInterval - 1);

				} else if (remainder == 0) {
					dayCell.lunarMonth = tmpLunar.month;
					dayCell.lunarDay = tmpLunar.day;
					dayCell.lunarLeap = tmpLunar.leap;

					index += (tmpLunar.day == 30) ? 1 : cInterval;
				} else {
					// A jump that lands off a mark, because the month length shifted the count,
					// steps back. Below cInterval it returns to lunar day 1 (day 3 with interval 5
					// goes back 2). Otherwise it returns to the multiple just passed (day 12 with
					// interval 10 goes back 2).
					if (tmpLunar.day < cInterval) {
						index -= (remainder - 1);
					} else {
						index -= remainder;
					}

					dayCell = getDayAt(cells, index);

					if (dayCell == null)
						return;

					tmpLunar = converter.toLunar(dayCell.year, dayCell.month,
							dayCell.day);

					if (tmpLunar == null)
						return;

					remainder = tmpLunar.day % cInterval;

					if (tmpLunar.day == 1) {
						dayCell.lunarMonth = tmpLunar.month;
						dayCell.lunarDay = tmpLunar.day;
						dayCell.lunarLeap = tmpLunar.leap;

						index += (cInterval - 1);

					} else if (remainder == 0) {
						dayCell.lunarMonth = tmpLunar.month;
						dayCell.lunarDay = tmpLunar.day;
						dayCell.lunarLeap = tmpLunar.leap;

						index += cInterval;
					} else {
						index += (cInterval - remainder);
					}

				}

			} else
				return;

		} while (index < 7);

		dayCell = getDayAt(cells, 41);

		if (dayCell == null)
			return;

		tmpLunar = converter.toLunar(dayCell.year, dayCell.month, dayCell.day);

		if (tmpLunar != null) {
			int remainder = tmpLunar.day % cInterval;

			if (tmpLunar.day < cInterval) {
				dayCell = getDayAt(cells, 41 - remainder);

				if (dayCell == null)
					return;

				tmpLunar = converter.toLunar(dayCell.year, dayCell.month,
						dayCell.day);

				if (tmpLunar == null)
					return;

				remainder = tmpLunar.day % cInterval;

				if (tmpLunar.day == 1) {
					dayCell.lunarMonth = tmpLunar.month;
					dayCell.lunarDay = tmpLunar.day;
					dayCell.lunarLeap = tmpLunar.leap;

					return;

				} else if (remainder == 0) {
					dayCell.lunarMonth = tmpLunar.month;
					dayCell.lunarDay = tmpLunar.day;
					dayCell.lunarLeap = tmpLunar.leap;

					return;
				}
			}

		} else
			return;

	}

	/**
	 * Returns null for any index outside 0 to 6, which the callers take as the end of the week.
	 */
	static private DayCell getDayAt(DayCell[] cells, int index) {
		if ((index >= 0) && (index < 7)) {
			return cells[index];
		} else
			return null;
	}

	/**
	 * Works on solar dates: a cell on the 1st or on a day divisible by the interval (5 for
	 * 5DaysOnGregorian, else 10) gets its lunar date. For the days 28 to 31 and then 1 to 3 with
	 * interval 10, only 30 and 1 are marked.
	 */
	private static void applyGregorianDays(String strLunarType, DayCell[] cells) {
		int cInterval = 10;

		if (strLunarType.equals("5DaysOnGregorian")) {
			cInterval = 5;
		}
		LunarConverter converter = new LunarConverter();

		LunarDate tmpLunar = null;

		for (int i = 0; i < 7; i++) {
			DayCell dayCell = cells[i];

			if (dayCell.day == 1) {
				tmpLunar = converter.toLunar(dayCell.year, dayCell.month,
						dayCell.day);
				if (tmpLunar != null) {
					dayCell.lunarMonth = tmpLunar.month;
					dayCell.lunarDay = tmpLunar.day;
					dayCell.lunarLeap = tmpLunar.leap;
				}
			} else if (dayCell.day % cInterval == 0) {
				tmpLunar = converter.toLunar(dayCell.year, dayCell.month,
						dayCell.day);
				if (tmpLunar != null) {
					dayCell.lunarMonth = tmpLunar.month;
					dayCell.lunarDay = tmpLunar.day;
					dayCell.lunarLeap = tmpLunar.leap;
				}
			}
		}

	}

	/**
	 * Fills a week in phases. Monthly tasks go into topCell, and the day-range events are spread
	 * over the seven cells. Lunar marks follow the DisplayLunarCalendar preference, and undated
	 * tasks go into bottomCell. A cancelled task stops the work between phases and keeps what
	 * earlier phases wrote; drawWeek passes a null task, so its load never stops early.
	 */
	public static void loadWeekData(Context context, DayCell[] cells,
			DayCell topCell, DayCell bottomCell, int dataYear, int dataWeek,
			PlannerDataManager dataManager, AsyncTask task) {
		// 주 시작-주 끝 데이터 로드 

		if (topCell != null) {
			topCell.tasks = TaskQueries.getMonthlyTasks(context, topCell.dataYear,
					topCell.dataWeek);
			topCell.loaded = true;
		}

		if ((task != null) && task.isCancelled())
			return;

		ArrayList<EventRecord> weekEvents = TaskQueries.getDayRangeTasks(context,topCell.dataYear,topCell.dataWeek);

		if ((task != null) && task.isCancelled())
			return;

		// Each event is tested against every cell, so an event spanning several days lands in each
		// cell whose includes accepts it.
		for (int di = 0; di < 7; di++) {
			cells[di].tasks.clear();
			cells[di].loaded = true;

			for (EventRecord e : weekEvents) {
				if (cells[di].includes(e)) {
					cells[di].tasks.add(e);
				}
			}

		}

		if ((task != null) && task.isCancelled())
			return;

		if (context == null)
			return;

		if (context.isRestricted()) {
			return;
		}

		context.getResources();

		SharedPreferences prefers = PrefsHelper.getPrefs(context);

		// A missing preference counts as NotDisplay, so no lunar marks are applied.
		String strLunarType = prefers.getString("DisplayLunarCalendar",
				"NotDisplay");

		if (!strLunarType.equals("NotDisplay")) {
			applyLunarCalendar(strLunarType, cells);
		}

		if ((task != null) && task.isCancelled())
			return;

		if (bottomCell != null) {
			bottomCell.tasks = TaskQueries.getUndatedTasks(context);
			bottomCell.loaded = true;
		}
	}

	/**
	 * Reads the DataYear and DataWeek keys written by newInstance and fills the cells right away,
	 * so that drawing and taps have dates before any load.
	 */
	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);

		c(true);

		Bundle bundle = j();

		dataYear = bundle.getInt("DataYear");
		dataWeek = bundle.getInt("DataWeek");

		dataManager = PlannerDataManager.getInstance(k()
				.getApplicationContext());

		applyTextSizeSetting();

		setWeekData(dataYear, dataWeek);
	}

	/**
	 * The host must implement both PlannerListener and ValuesCallback, or a cast throws
	 * ClassCastException.
	 */
	@Override
	public void a(Activity activity) {
		super.a(activity);

		navigator = (PlannerListener) activity;
		editLauncher = (ValuesCallback) activity;
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View bodyView = inflater.inflate(LayoutIds.monthfragment_body,
				container, false);

		LinearLayout contentsContainer = (LinearLayout) bodyView
				.findViewById(ViewIds.contents_container);

		// The PlannerView receives this fragment and fills the container in both directions.
		weekView = new PlannerView(this, k());
		weekView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		contentsContainer.addView(weekView);

		// gestureListener is an instance field set at construction, so it already exists when the
		// detector is built here.
		gestureDetector = new GestureDetector(k(), gestureListener);

		return bodyView;
	}

	@Override
	public void a(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(MenuIds.ace_weekview_optionsmenu, menu);
	}

	@Override
	public boolean a(MenuItem item) {
		return handleMenuItem(item);
	}

	@Override
	public void a(Menu menu) {
		// Check marks are set from the stored preferences each time the menu is prepared.
		MenuItem testitem = menu.findItem(ViewIds.show_topcell_weeklyplan);
		testitem.setChecked(isTopCellWeekDisplayEnabled());

		testitem = menu.findItem(ViewIds.show_weeklyplan);
		testitem.setChecked(isWeekDisplayEnabled());

		super.a(menu);
	}

	/**
	 * Reloads at once only when r(), s() and !q() all hold. Otherwise it sets exitAnimate so that
	 * onShown reloads later.
	 */
	@Override
	public void onPlanUpdated(int planType) {

		if (r() && s() && !q()) {

			startLoadWeek(dataYear, dataWeek);

		} else {
			exitAnimate = true;
		}

	}

	/**
	 * Redraw only; when the r() && s() && !q() test fails, enterAnimate leaves the redraw for
	 * onShown.
	 */
	@Override
	public void onRefreshed() {
		if (r() && s() && !q()) {
			Runnable r = new RefreshRunnable2(this);
			k().runOnUiThread(r);
		} else {
			enterAnimate = true;
		}
	}

	/**
	 * The text size is applied first so that the redraw, immediate or deferred, uses it.
	 */
	@Override
	public void setupViews() {
		applyTextSizeSetting();
		if (r() && s() && !q()) {
			Runnable r = new RedrawRunnable(this);
			k().runOnUiThread(r);
		} else {
			enterAnimate = true;
		}
	}

	/**
	 * Returns true for each handled item id and false for any other.
	 */
	@SuppressLint("NewApi")
	public boolean handleMenuItem(MenuItem item) {

		boolean retValue = false;
		int itemId = item.getItemId();

		if (itemId == ViewIds.option_weektoday) {
			// Today's week comes from the data manager, and navigation is left to the host through
			// onRangeChanged.
			CalendarState todayIs = dataManager.getCurrentDate();

			int year = todayIs.dataYear;
			int week = todayIs.dataWeek;

			navigator.onRangeChanged(year, week);

			retValue = true;

		}
		else if (itemId == ViewIds.option_goto_week) {
			showWeekPicker();

			retValue = true;

		} else if (itemId == ViewIds.way_right_or_down) {
			if (horizontalDirection) {
				horizontalDirection = false;

			} else {
				horizontalDirection = true;
			}

			SharedPreferences prefers = PrefsHelper.getPrefs(k());

			SharedPreferences.Editor editor = prefers.edit();
			editor.putBoolean("Option_HoriDirection", horizontalDirection);
			editor.commit();

			weekView.invalidate();

			retValue = true;

		} else if (itemId == ViewIds.show_threecolumns) {

			int columnOption = getColumnCount();

			// Rotates 2, 3, 4, 2; any other stored value resets to 2.
			switch (columnOption) {
			case 2: {
				columnOption = 3;

			} 
				break;
			case 3: {
				columnOption = 4;
			}
				break;
			case 4: {
				columnOption = 2;
			}
				break;

			default:
				columnOption = 2;
				break;
			}

			SharedPreferences prefers = PrefsHelper.getPrefs(k());

			SharedPreferences.Editor editor = prefers.edit();
			editor.putInt("Option_Display_ColumnCount", columnOption);
			editor.commit();

			// invalidateOptionsMenu exists from API 11 on, so the menu check states are refreshed
			// only there.
			if (Build.VERSION.SDK_INT >= 11) {
				k().invalidateOptionsMenu();
			}
			
			weekView.invalidate();

			retValue = true;

		}
		else if (itemId == ViewIds.show_topcell_weeklyplan) {

			boolean bTopCellWeeklyDisplay = isTopCellWeekDisplayEnabled();

			// change status
			bTopCellWeeklyDisplay = (!bTopCellWeeklyDisplay);

			SharedPreferences prefers = PrefsHelper.getPrefs(k());

			SharedPreferences.Editor editor = prefers.edit();

			editor.putBoolean("Option_TopCell_WeekDisplay",
					bTopCellWeeklyDisplay);

			// Turning the top-cell weekly plan on clears Option_WeekDisplay so the two are not
			// both on; turning it off leaves the other setting alone.
			if (bTopCellWeeklyDisplay) {
				editor.putBoolean("Option_WeekDisplay", false);
			}

			editor.commit();

			if (Build.VERSION.SDK_INT >= 11) {
				k().invalidateOptionsMenu();
			}

			weekView.invalidate();

			retValue = true;

		}
		else if (itemId == ViewIds.show_weeklyplan) {

			boolean bWeeklyDisplay = isWeekDisplayEnabled();

			// change status
			bWeeklyDisplay = (!bWeeklyDisplay);

			SharedPreferences prefers = PrefsHelper.getPrefs(k());

			SharedPreferences.Editor editor = prefers.edit();

			editor.putBoolean("Option_WeekDisplay", bWeeklyDisplay);

			// Mirrors the top-cell case: enabling the weekly plan turns the top-cell one off.
			if (bWeeklyDisplay) {
				editor.putBoolean("Option_TopCell_WeekDisplay", false);
			}

			editor.commit();

			if (Build.VERSION.SDK_INT >= 11) {
				k().invalidateOptionsMenu();
			}

			weekView.invalidate();

			retValue = true;

		} else if (itemId == ViewIds.column_change) {
			
			columnCount += 1;
			
			if(columnCount > 3)
			{
				columnCount = 2;
			}
			
			SharedPreferences prefers = PrefsHelper.getPrefs(k());

			SharedPreferences.Editor editor = prefers.edit();
			editor.putInt("Option_ColumnCount4Display", columnCount);
			editor.commit();

			weekView.invalidate();

			retValue = true;
		}

		return retValue;
	}

	/**
	 * Seeds the dialog with the year and week on screen, with the week going into its month field.
	 * DialogDismissListener2 gets this fragment for the dismiss callback.
	 */
	public void showWeekPicker() {
		DateSelectorDialog dateSelectorDialog = new DateSelectorDialog(k());
		dateSelectorDialog.year = dataYear;
		dateSelectorDialog.month = dataWeek;
		dateSelectorDialog
				.setOnDismissListener(new DialogDismissListener2(this));

		dateSelectorDialog.showForMode(2, 1);
	}

	LoadTask loadTask;

	/**
	 * A pending reload takes precedence over a pending redraw, and with neither flag set nothing
	 * happens.
	 */
	@Override
	public void onShown() {
		if (false == exitAnimate) {
			if (false == enterAnimate) {
				
			} else {

				weekView.invalidate();

				enterAnimate = false;
			}

		} else {

			startLoadWeek(dataYear, dataWeek);

		}
	}
	
	/**
	 * Each call also runs onShown, so reloads or redraws deferred by the flags happen here.
	 */
	@Override
    public void v() {
        super.v();
        
        onShown();
    }

	GestureDetector.OnGestureListener gestureListener = new WeekGestureListener(this);

	/**
	 * Builds its own seven day cells and week cell, loads them on the calling thread with no
	 * cancellation and no undated-task cell, and paints them with a WeekGridView onto the given
	 * Canvas. It leaves all fragment state untouched.
	 */
	public static void drawWeek(Context appContext, Canvas canvas, int year,
			int week, float gridOffsetHorizontal, float gridOffsetVertical,
			float gridLineWidth, float topCellHeight,
			float horizontalCellHeight, boolean bigTitle,
			float titleTextSizeHorizontal, float draCellHorizontalPos,
			float draCellVerticalPos, ViewConfig config, int targetDataYear,
			int targetDataLevel) {

		DayCell[] dayCells = new DayCell[7];
		DayCell weekCell = new DayCell();

		// clearDays allocates the seven cells that fillWeekDays needs, and null skips the lunar
		// top cell.
		clearDays(dayCells, weekCell, null);
		fillWeekDays(dayCells, weekCell, null, year, week);

		PlannerDataManager dataManager = PlannerDataManager
				.getInstance(appContext.getApplicationContext());
		loadWeekData(appContext, dayCells, weekCell, null, year, week,
				dataManager, null);

		WeekGridView weekGridPainter = new WeekGridView(appContext);

		weekGridPainter.weekRangeStart = year;
		weekGridPainter.weekRangeEnd = week;
		weekGridPainter.hasLeadingOffset = bigTitle;
		weekGridPainter.showListPanels = false;
		
		weekGridPainter.subtitleTextSize = titleTextSizeHorizontal;
		weekGridPainter.contentTextSize = draCellHorizontalPos;
		weekGridPainter.headerTextSize = draCellVerticalPos;

		weekGridPainter.cells = dayCells;
		weekGridPainter.weekListCell = weekCell;
		weekGridPainter.taskListCell = null;

		weekGridPainter.applyConfig(config);

		weekGridPainter.drawWeekGrid(appContext, canvas, gridOffsetHorizontal,
				gridOffsetVertical, gridLineWidth, topCellHeight,
				targetDataYear, horizontalCellHeight, 0);

	}

}
