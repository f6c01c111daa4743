/*
 * Builds a month grid of diary days, fills it with tasks, and draws it either inside a fragment
 * view or onto a given canvas. initMonthData lays out up to six week rows of DayCell objects:
 * column 0 holds the week's own data and columns 1 to 7 hold its days. loadMonthData then attaches
 * tasks, optional lunar dates and the month and undated task lists. The fragment keeps curYear,
 * curMonth, dayGrid and the two lists as shared state, and it rebuilds the grid whenever the month
 * changes. Task reloads go through loadMonthDataAsync, and the exitAnimate and enterAnimate flags
 * defer work until onShown runs.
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
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.cache.YearMonth;
import com.quavilia.android.cache.YearWeek;
import com.quavilia.android.caros2diary.model.DayCell;
import com.quavilia.android.caros2diarylib.DateSelectorDialog;
import com.quavilia.android.caros2diarylib.BradadexStaticData;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.MenuIds;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.caros2diarylib.TextSizeFragment;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.calendar.CalendarState;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.calendar.ViewConfig;
import com.quavilia.android.lunar.LunarConverter;
import com.quavilia.android.lunar.LunarDate;
import com.quavilia.android.plannerbasedef.EventRecord;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class MonthViewFragment extends TextSizeFragment {

	
	/**
	 * Zero in either field means no month has been set yet; showMonth and showMonthDeferred test
	 * for that before comparing with the requested month.
	 */
	public int curYear = 0, curMonth = 0; 
	/**
	 * Number of dayGrid rows filled by the last initMonthData call, from 0 to 6.
	 */
	int weekCount = 0;
	MonthCanvasView monthView;
	static int maxEventsPerCell = 50;
	
	/**
	 * Rows are week rows, and only the first weekCount of them are filled. Column 0 is the week
	 * cell carrying dataYear and dataWeek, and columns 1 to 7 are that week's days. Cells start
	 * null and are created by initMonthData.
	 */
	public DayCell dayGrid[][] = new DayCell[6][8];
	/**
	 * Filled by fillTaskLists with TaskQueries.getDailyTasks for the month; addMonthlyTask decides
	 * its path by this list's size.
	 */
	public ArrayList<EventRecord> monthTasks = new ArrayList<EventRecord>();
	/**
	 * Filled with TaskQueries.getUndatedTasks; addWeeklyTask decides its path by this list's size.
	 */
	public ArrayList<EventRecord> weekTasks = new ArrayList<EventRecord>();
	CalendarListener navigationListener;
	private ValuesCallback actionListener;
	
	int headerRowIndex = 0;
	int firstDayColumn = 1;
	
	RectF headerBounds = new RectF();
	RectF gridBounds = new RectF();
	RectF weekBounds = new RectF();
	RectF dayBounds = new RectF();
	
	private ShapeDrawable headerBackground = null;
	private ShapeDrawable gridBackground = null;

	GestureDetector gestureDetector;
	private float touchDownX = 0.0f;
	private float touchDownY = 0.0f;
	private float touchLastX = 0.0f;
	private float touchLastY = 0.0f;
	
	int selectedIndex = 0;
	int daysPerWeek = 7;
	int columnCount = 8;
	private float minCellHeight = 30.0f;
	private float touchedDayIndex = -1;
	private float touchedWeekIndex = -1;
	
	/**
	 * Any earlier load is cancelled by loadMonthDataAsync before a new reload is posted.
	 */
	MonthDataLoader dataLoadTask;
	boolean loading;
		
	public MonthViewFragment() {
		// Required empty public constructor
	}

	/**
	 * Stores the month under CurYear and CurMonth, the keys that the Bundle-taking override reads
	 * back.
	 */
	public static MonthViewFragment createForMonth(int year, int month)
	{
		MonthViewFragment fragment = new MonthViewFragment();
	    Bundle args = new Bundle();
	    args.putInt("CurYear", year);
	    args.putInt("CurMonth", month);
	    fragment.g(args);
	    return fragment;
	}
	
	/**
	 * For the same month it only redraws. For a different month, or when none is set yet, it
	 * rebuilds the grid at once through setCurrentYearMonth, so the new dates show with empty task
	 * lists, and then starts a task reload.
	 */
	public void showMonth(int year, int month)
	{
		if(curYear != 0 && curMonth != 0) {
			if(curYear == year && curMonth == month) {
				monthView.invalidate();
			}
			else {
				setCurrentYearMonth(year, month);
				monthView.invalidate();
				loadMonthDataAsync(year, month);
			}			
		}
		else {
			setCurrentYearMonth(year, month);
			loadMonthDataAsync(year, month);
		}
	}
	
	/**
	 * Like showMonth, but it never loads tasks itself: setting exitAnimate makes the next onShown
	 * run loadMonthDataAsync. Unlike showMonth it also redraws on the first call, so monthView
	 * must already exist.
	 */
	public void showMonthDeferred(int year, int month)
	{
		if(curYear != 0 && curMonth != 0) {
			if(curYear == year && curMonth == month) {
				monthView.invalidate();
			}
			else {
				setCurrentYearMonth(year, month);
				monthView.invalidate();
				exitAnimate = true;
			}			
		}
		else {
			setCurrentYearMonth(year, month);
			monthView.invalidate();
			exitAnimate = true;
		}
	}
	
	/**
	 * Rebuilds dayGrid synchronously; initMonthData also clears monthTasks and weekTasks, so cells
	 * and lists stay empty until a load fills them. A year of zero or less skips the rebuild and
	 * leaves weekCount unchanged.
	 */
	private void setCurrentYearMonth(int year, int month)
	{
		curYear = year;
		curMonth = month;
		if (curYear > 0)
		{
			weekCount = initMonthData(k(), dayGrid, monthTasks, weekTasks, curYear, curMonth);
		}
	}
	
	/**
	 * Each reader fetches the stored flag on every call. The weekly plan defaults to hidden and
	 * the monthly plan to shown, and handleMenuItem writes the same keys.
	 */
	final boolean isWeeklyPlanShown() {
		boolean displayWeeklyPlan = false;
		SharedPreferences preferences = PrefsHelper.getPrefs(k());
		String dispWeekly = "Option_WeeklyPlanDisplay"; 		
		displayWeeklyPlan = preferences.getBoolean(dispWeekly, false);
		return displayWeeklyPlan;
	}

	final boolean isMonthlyPlanShown() {
		boolean displayMonthlyPlan = true;
		SharedPreferences preferences = PrefsHelper.getPrefs(k());
		String dispMonthly = "Option_MonthlyPlanDisplay"; 		
		displayMonthlyPlan = preferences.getBoolean(dispMonthly, true);
		return displayMonthlyPlan;
	}
	
	/**
	 * Reads the month stored by createForMonth. A missing year makes setCurrentYearMonth skip the
	 * grid build, and a missing month makes initMonthData log an error and return 0 rows.
	 */
	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		
		// Fragment uses the option menu
		c(true);
		
		// Get arguments indicating which month to display
		Bundle args = j();
		curYear = args.getInt("CurYear");
		curMonth = args.getInt("CurMonth");
		
		applyTextSizeSetting();
		setCurrentYearMonth(curYear, curMonth);
	}

	@Override
	public void w() {
		super.w();
	}
	
	/**
	 * Calls onShown after the superclass work, so any reload or redraw deferred through
	 * exitAnimate or enterAnimate happens here.
	 */
	@Override
	public void v() {
		super.v();
		onShown();
	}
	
	/**
	 * The activity must implement both CalendarListener and ValuesCallback, or the casts throw
	 * ClassCastException.
	 */
	@Override
	public void a(Activity activity)
	{
		super.a(activity);
		navigationListener = (CalendarListener)activity;
		actionListener = (ValuesCallback)activity;
	}

	/**
	 * monthView is assigned only here, so every monthView.invalidate call in this class depends on
	 * this having run. The gesture detector is built from gestureListener, which the field
	 * initializer has already created.
	 */
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(LayoutIds.monthfragment_body, container, false);
    	LinearLayout contents_container = (LinearLayout)view.findViewById(ViewIds.contents_container);
    	monthView = new MonthCanvasView(this, k());
    	monthView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    	contents_container.addView(monthView);
    	
    	gestureDetector = new GestureDetector(k(), gestureListener);
    	
        return view;
    }

	@Override
	public void a(Menu menu, MenuInflater inflater) {
		inflater.inflate(MenuIds.ace_monthview_optionsmenu, menu);
	}
	
	@Override
	public boolean a(MenuItem item) {
		return handleMenuItem(item);
	}

	/**
	 * Re-reads both plan preferences each time, so the check marks follow the toggles written by
	 * handleMenuItem.
	 */
	@Override
	public void a(Menu menu) {
	    boolean displayMonthlyPlan = isMonthlyPlanShown();
		MenuItem menuItem = menu.findItem(ViewIds.show_monthlyplan);
	    menuItem.setChecked(displayMonthlyPlan);
	    boolean displayWeeklyPlan = isWeeklyPlanShown();
		menuItem = menu.findItem(ViewIds.show_weeklyplan);
	    menuItem.setChecked(displayWeeklyPlan);
	    
	    super.a(menu);
	}

	/**
	 * Years or months below 1 are logged and ignored. Otherwise any earlier dataLoadTask is
	 * cancelled and a DataReloader for the month is posted with runOnUiThread. Because the method
	 * is synchronized, two callers cannot interleave their cancel and post steps.
	 */
	private synchronized void loadMonthDataAsync(int year, int month)
	{
		if(year < 1 || month < 1) {
			Exception e = new Exception("initMonthDataArray Parameter error");
			String comment = String.format("Year:%d, Month:%d", year, month);
			AppUtils.logError(k(), e, comment);
			return;
		}

		if (dataLoadTask != null)
			dataLoadTask.cancel(true);
		k().runOnUiThread(new DataReloader(this, year, month));
	}
	
	/**
	 * Returns the number of week rows built, or 0 after logging when year or month is 0. Tasks are
	 * only cleared here; loadMonthData fills them later using the returned row count.
	 */
	static int initMonthData(Context context, DayCell[][] dayGrid, ArrayList<EventRecord> monthTasks, ArrayList<EventRecord> weekTasks, int year, int month)
	{
		if(year==0||month==0)
		{
			Exception e = new Exception("initMonthDataArray Parameter error");
			String comment = String.format("Year:%d, Month:%d", year, month);
			AppUtils.logError(context, e, comment);
			return 0;
		}

		// Reuses existing DayCell objects, creates missing ones and resets every cell in all six
		// rows, so rows past the returned count hold reset data.
		for (int y = 0; y < 6; y++) {
			for (int x = 0; x < 8; x++){
				if (dayGrid[y][x] == null)
					dayGrid[y][x] = new DayCell();
				dayGrid[y][x].reset();
			}
		}
		
		if(monthTasks != null) monthTasks.clear();
		if(weekTasks != null) weekTasks.clear();
		
		PlannerDataManager dataManager = PlannerDataManager.getInstance(context.getApplicationContext());
		// GregorianCalendar months are zero-based, hence month-1. The first day of the week and
		// the minimal days in the first week come from PlannerDataManager, so week numbering
		// follows its settings.
		Calendar monthStartCal = new GregorianCalendar(year, month-1, 1);
		monthStartCal.setFirstDayOfWeek(dataManager.firstDayOfWeek);
		monthStartCal.setMinimalDaysInFirstWeek(dataManager.minimalDaysInFirstWeek);
		
		// Cloned so the add calls below do not change the calendar returned by getWeekStart.
		Calendar weekBegin = (Calendar)WeekCalendarUtils.getWeekStart(monthStartCal).clone();

		int y = 0;
		do
		{
			YearWeek weekInfo = new YearWeek();
			WeekCalendarUtils.fillYearWeekFromCalendar(weekBegin, weekInfo);
			YearMonth monthInfo = new YearMonth();
			// Column 0 gets the week's year and week number plus the year and month that
			// fillMonthOfWeek assigns to that week.
			WeekCalendarUtils.fillMonthOfWeek(weekInfo.year, weekInfo.week, monthInfo);
			dayGrid[y][0].dataYear = weekInfo.year;
			dayGrid[y][0].dataWeek = weekInfo.week;
			dayGrid[y][0].year = monthInfo.year;
			dayGrid[y][0].month = monthInfo.month;
			
			int i=1;
			// Each day of the row is walked from a copy of weekBegin, so weekBegin itself advances
			// only by whole weeks.
			Calendar curDay = (Calendar)weekBegin.clone();
			for(i=1;i<8;i++)
			{
				dayGrid[y][i].dataYear = weekInfo.year;
				dayGrid[y][i].dataWeek = weekInfo.week;
				
				long targetLocalMillis = curDay.getTimeInMillis();
				int tmpYear = curDay.get(Calendar.YEAR);
				int tmpMonth = curDay.get(Calendar.MONTH) + 1;
				int tmpDay = curDay.get(Calendar.DATE);
				// utcMillis is midnight UTC of the same calendar date, independent of the device
				// time zone, while localMillis keeps the local calendar instant; toMillis(true)
				// ignores daylight-saving information.
				Time utcTime = new Time("UTC");
				utcTime.set(tmpDay, tmpMonth-1, tmpYear);
				long utcMillis = utcTime.toMillis(true);
				
				dayGrid[y][i].year = tmpYear;
				dayGrid[y][i].month = tmpMonth;
				dayGrid[y][i].day = tmpDay;
				dayGrid[y][i].localMillis = targetLocalMillis;
				dayGrid[y][i].utcMillis = utcMillis;
				
				curDay.add(Calendar.DAY_OF_MONTH, 1);
			}
			// The do-while always builds the first row, even when weekBegin lies in the previous
			// month, and continues while the next row's start is in the target month. Example: in
			// a 30-day month with rows starting on the 29th of the previous month, then the 5th,
			// 12th, 19th and 26th, the next start is the 3rd of the following month, so 5 rows are
			// returned.
			y++;
			weekBegin.add(Calendar.DAY_OF_MONTH, 7);
		}
		while(weekBegin.get(Calendar.MONTH) == month - 1);
		
		return y;
	}
	
	/**
	 * With no monthly tasks loaded it opens the editor for a new DateType 4 entry for the shown
	 * month; otherwise it asks the activity to show the month's list. The check reflects only what
	 * the last load put in monthTasks.
	 */
	public void addMonthlyTask()
	{
		if (monthTasks.size() == 0) 
		{
			Intent intent = new Intent(k(), aceEditTaskContents.class);
			intent.putExtra("ActionType", 0);
			intent.putExtra("DateType", 4);
			intent.putExtra("targetMonthlyYear", curYear);
			intent.putExtra("targetMonthlyMonth", curMonth);
			a(intent);
		}
		else
		{
			goToMonthlyList(curYear, curMonth);
		}
	}
	
	/**
	 * Sends request code 0 to the activity with targetYear and targetMonth; the go-to-list menu
	 * item uses it too.
	 */
	private void goToMonthlyList(int year, int month)
	{
		ContentValues values = new ContentValues();
		values.put("targetYear", year);
		values.put("targetMonth", month);
		actionListener.insertValues(0, values);
	}
	
	/**
	 * Same pattern as addMonthlyTask but using weekTasks: it opens the editor with DateType 0 and
	 * no target date, or sends request code 3.
	 */
	public void addWeeklyTask()
	{
		if (weekTasks.size() == 0)
		{
			Intent intent = new Intent(k(), aceEditTaskContents.class);
			intent.putExtra("DateType", 0);
			intent.putExtra("ActionType", 0);
			a(intent);
		}
		else
		{
			ContentValues values = new ContentValues();
			values.put("targetYear", curYear);
			values.put("targetMonth", curMonth);
			actionListener.insertValues(3, values);	
		}
	}

	/**
	 * Week cell path: the editor with DateType 8 when the week has no tasks, or request code 1
	 * otherwise, both carrying the week identity and its month.
	 */
	public void openWeekEditor(DayCell weekCell)
	{
		if (weekCell.tasks.size() == 0)
		{
			Intent intent = new Intent(k(), aceEditTaskContents.class);
			intent.putExtra("ActionType", 0);
			intent.putExtra("DateType", 8);
			intent.putExtra("targetDataYear", weekCell.dataYear);
			intent.putExtra("targetDataWeek", weekCell.dataWeek);
			intent.putExtra("targetYear", weekCell.year);
			intent.putExtra("targetMonth", weekCell.month);
			a(intent);
		}
		else
		{
			ContentValues values = new ContentValues();
			values.put("targetDataYear", weekCell.dataYear);
			values.put("targetDataWeek", weekCell.dataWeek);
			values.put("targetYear", weekCell.year);
			values.put("targetMonth", weekCell.month);
			actionListener.insertValues(1, values);
		}
	}
	
	/**
	 * Day path: the editor with DateType 1, or request code 2. The intent takes week data from
	 * dayCell and the request takes it from weekCell. initMonthData gives every cell in a row the
	 * same dataYear and dataWeek, so the two agree when weekCell is the row's column 0.
	 */
	public void openDayEditor(DayCell dayCell, DayCell weekCell)
	{
		if (dayCell.tasks.size() == 0)
		{
			Intent intent = new Intent(k(), aceEditTaskContents.class);
			intent.putExtra("ActionType", 0);
			intent.putExtra("DateType", 1);
			intent.putExtra("targetYear", dayCell.year);
			intent.putExtra("targetMonth", dayCell.month);
			intent.putExtra("targetDay", dayCell.day);
			intent.putExtra("targetDataYear", dayCell.dataYear);
			intent.putExtra("targetDataWeek", dayCell.dataWeek);
			a(intent);
		}
		else
		{
			ContentValues values = new ContentValues();
			values.put("targetYear", dayCell.year);
			values.put("targetMonth", dayCell.month);
			values.put("targetDay", dayCell.day);
			values.put("targetDataYear", weekCell.dataYear);
			values.put("targetDataWeek", weekCell.dataWeek);
			actionListener.insertValues(2, values);
		}
	}
	
	/**
	 * Fills a grid prepared by initMonthData, using only its first weekCount rows: week tasks per
	 * row, then day tasks, then lunar marks, then the two lists. task may be null, as in
	 * drawMonthOnCanvas. Once task is cancelled, the method returns at the next check and skips
	 * the later phases.
	 */
	static void loadMonthData(Context context, DayCell dayGrid[][], ArrayList<EventRecord> monthTasks, 
			ArrayList<EventRecord> weekTasks, int year, int month, int weekCount, PlannerDataManager dataManager, AsyncTask<?, ?, ?> task)
	{
		// Runs one TaskQueries.getMonthlyTasks query per week row, keyed by the week cell's
		// dataYear and dataWeek; the fetched list replaces the cell's list.
		for (int row = 0; row < weekCount; row++) {
			dayGrid[row][0].tasks.clear();
			dayGrid[row][0].tasks = TaskQueries.getMonthlyTasks(context, dayGrid[row][0].dataYear, dayGrid[row][0].dataWeek);
			dayGrid[row][0].loaded = true;
		}
		if (task!=null && task.isCancelled()) {
			return;
		}

		ArrayList<EventRecord> tasks = new ArrayList<EventRecord>();
		// A single query covers the month. Each day cell then keeps every record its includes
		// check accepts, so a record spanning several days lands in each of them, and the cost
		// grows with cells times records.
		tasks = TaskQueries.getWeekRangeTasks(context, year, month);

		if (task!=null && task.isCancelled()) {
			return;
		}

		for (int row = 0; row < weekCount; row++) {
			for (int col = 1; col < 8; col++) {
				dayGrid[row][col].tasks.clear();
				dayGrid[row][col].loaded = true;
				
				for(EventRecord task1 : tasks) {
					if(dayGrid[row][col].includes(task1)) {
						dayGrid[row][col].tasks.add(task1);
					}
				}
			}
		}
		
		if (task!=null && task.isCancelled()) {
			return;
		}
		
        if(BradadexStaticData.featureFlagB) {
            Log.d("BradadexStaticData", "\u5360\uc2fb\ubc44\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 "); 
        }		
        if(BradadexStaticData.featureFlagB) {
            Log.d("BradadexStaticData", "\u5360\uc2fb\ubc44\uc619 \u5360\uc3d9\uc619 "); 
        }		
        
        if (task!=null && task.isCancelled()) {
			return;
		}

        // Lunar marks and list filling are skipped when the context is null or restricted.
        if(context != null && !context.isRestricted()) {

    		context.getResources();
    
    		SharedPreferences preferences = PrefsHelper.getPrefs(context);
    		// NotDisplay, the default, leaves every lunar field as initMonthData reset it.
    		String settingValue = preferences.getString("DisplayLunarCalendar", "NotDisplay");
    
    		if(!settingValue.equals("NotDisplay")) {
    			applyLunarDisplay(settingValue, dayGrid, weekCount);
    		}
            if (task!=null && task.isCancelled()) {
    			return;
    		}

    		fillTaskLists(context, monthTasks, weekTasks, year, month, dataManager);
        }
	}
	
	/**
	 * Either list may be null and is then left alone; drawMonthOnCanvas passes null for both. Each
	 * list is cleared before it is filled, so repeated loads do not duplicate entries.
	 */
	private static void fillTaskLists(Context context, ArrayList<EventRecord> monthTasks, ArrayList<EventRecord> weekTasks, int year, int month, PlannerDataManager dataManager) {
		if(monthTasks != null) {
			monthTasks.clear();
			monthTasks.addAll(TaskQueries.getDailyTasks(context, year, month));
		}
		if(weekTasks != null) {
			weekTasks.clear();
			weekTasks.addAll(TaskQueries.getUndatedTasks(context));
		}
	}
	
	/**
	 * EveryDays returns without marking any cell. 5DaysOnLunar and 10DaysOnLunar count on lunar
	 * day numbers, and every other value counts on Gregorian day numbers.
	 */
	private static void applyLunarDisplay(String settingValue, DayCell dayGrid[][], int weekCount) {
		
		if(settingValue.equals("EveryDays")) {
			return;
		}
		else if(settingValue.equals("5DaysOnLunar") || settingValue.equals("10DaysOnLunar")){
			applyLunarCycle(settingValue, dayGrid, weekCount);
		}
		else // interval counted on Gregorian days
		{
			applyGregorianCycle(settingValue, dayGrid, weekCount);
		}
	}

	/**
	 * Marks lunar day 1 and each lunar day that is a multiple of the interval: 5 for 5DaysOnLunar,
	 * otherwise 10. Instead of converting every cell, it jumps through the grid by flat day index.
	 * The walk stops as soon as getDayData or the converter returns null.
	 */
	private static void applyLunarCycle(String settingValue, DayCell dayGrid[][], int weekCount) {
		int displayInterval = 10;
		if (settingValue.equals("5DaysOnLunar")) displayInterval = 5;
			
		LunarConverter lunarConverter = new LunarConverter();
		int dayIndex = 0;

		DayCell  cellData = getDayData(dayGrid, dayIndex, weekCount);
		if(cellData == null) return;
		
		LunarDate tmpDate = lunarConverter.toLunar(cellData.year, cellData.month, cellData.day);
		if(tmpDate == null) return;
		
		int remainder = 0;
		remainder = tmpDate.day % displayInterval;

		if(tmpDate.day == 1) { // 1일은 월초로 보고 월과 날자 모두 표시 day == 1
			cellData.lunarMonth = tmpDate.month;
			cellData.lunarDay = tmpDate.day;
			cellData.lunarLeap = tmpDate.leap;
			// From lunar day 1 the next mark is the day equal to the interval, which lies
			// interval-1 cells ahead.
			dayIndex += displayInterval - 1;
		}
		else if(remainder == 0) { // 5, 10, 20 일은 날짜만 표시
			cellData.lunarMonth = tmpDate.month;
			cellData.lunarDay = tmpDate.day;
			cellData.lunarLeap = tmpDate.leap;
			// Lunar day 30 ends its month, so the next mark is day 1 of the next one.
			dayIndex += (tmpDate.day == 30) ? 1 : displayInterval;
		}
		else {
			// Otherwise it jumps to the next multiple: lunar day 7 with interval 5 has remainder
			// 2, so day 10 is 3 cells ahead.
			dayIndex += displayInterval - remainder;
		}
	
		while(true)
		{
			cellData = getDayData(dayGrid, dayIndex, weekCount);
			if(cellData == null) break;
			
			tmpDate = lunarConverter.toLunar(cellData.year, cellData.month, cellData.day);
			if(tmpDate == null) break;
			
			remainder = tmpDate.day % displayInterval;
			if(tmpDate.day == 1) { // 음력 1일은 월 초로 보고 월과 날짜를 표시
				cellData.lunarMonth = tmpDate.month;
				cellData.lunarDay = tmpDate.day;
				cellData.lunarLeap = tmpDate.leap;
				dayIndex += displayInterval - 1;
			}
			else if(remainder == 0) { // 5, 10, 15, 20일은 날짜만 표시
				cellData.lunarMonth = tmpDate.month;
				cellData.lunarDay = tmpDate.day;
				cellData.lunarLeap = tmpDate.leap;
				dayIndex += (tmpDate.day == 30) ? 1 : displayInterval;
			}
			else { // 표시날짜가 아닌 일자의 경우
				// A jump can land off a mark when the lunar month is shorter than the step
				// assumed, so the walk steps back to the mark it skipped. With interval 10,
				// landing on lunar day 3 moves back 2 cells to day 1, and landing on day 13 moves
				// back 3 cells to day 10; the next jump is computed from there.
				int beforeIndex = 0;
				if(tmpDate.day < displayInterval) { // 표시날짜 보다 앞 쪽인 경우
					beforeIndex = dayIndex - (remainder - 1);
				}
				else { // 표시날짜 보다 뒤 쪽인 경우
					beforeIndex = dayIndex - remainder;
				}
				
				cellData = getDayData(dayGrid, beforeIndex, weekCount);
				if(cellData == null) break;
				
				tmpDate = lunarConverter.toLunar(cellData.year, cellData.month, cellData.day);
				if(tmpDate == null) break;
				remainder = tmpDate.day % displayInterval;

				if(tmpDate.day == 1) {
					cellData.lunarMonth = tmpDate.month;
					cellData.lunarDay = tmpDate.day;
					cellData.lunarLeap = tmpDate.leap;
					dayIndex = beforeIndex + displayInterval - 1;
				}
				else if(remainder == 0) {
					cellData.lunarMonth = tmpDate.month;
					cellData.lunarDay = tmpDate.day;
					cellData.lunarLeap = tmpDate.leap;
					dayIndex = beforeIndex + displayInterval;
				}
				else {
					dayIndex = beforeIndex + (displayInterval - remainder);
				}
			}
	
			// The walk ends once the index passes the last filled cell, at weekCount rows of 7.
			if(dayIndex >= weekCount*7) break;
		}		
	
		// After the walk, the last grid cell is examined on its own.
		dayIndex = weekCount*7 - 1; 

		cellData = getDayData(dayGrid, dayIndex, weekCount);
		if(cellData == null) return;
		
		tmpDate = lunarConverter.toLunar(cellData.year, cellData.month, cellData.day);
		if(tmpDate == null) return;
	
		remainder = tmpDate.day % displayInterval;

		if(tmpDate.day < displayInterval) { // last cell falls early in a lunar month: check the cell that many days back
			// With interval 5 and the last cell on lunar day 3, the index moves back 3 cells to
			// the day before lunar day 1. That cell is marked only if its lunar day is 1 or a
			// multiple of 5.
			cellData = getDayData(dayGrid, dayIndex - remainder, weekCount);
			if(cellData == null) return;
			
			tmpDate = lunarConverter.toLunar(cellData.year, cellData.month, cellData.day);
			if(tmpDate == null) return;
			remainder = tmpDate.day % displayInterval;

			if(tmpDate.day == 1) {
				cellData.lunarMonth = tmpDate.month;
				cellData.lunarDay = tmpDate.day;
				cellData.lunarLeap = tmpDate.leap;
				return;
			} else if(remainder == 0) {
				cellData.lunarMonth = tmpDate.month;
				cellData.lunarDay = tmpDate.day;
				cellData.lunarLeap = tmpDate.leap;
				return;
			}
		}
	}
	
	/**
	 * Maps a flat day index over the filled rows to a day cell, skipping column 0: index 9 gives
	 * row 1, column 3. Out-of-range indexes return null, which callers treat as the end of the
	 * walk.
	 */
	private static DayCell getDayData(DayCell dayGrid[][], int dayIndex, int weekCount)
	{
		if(dayIndex < 0 || dayIndex >= weekCount * 7) return null;

		int curRow = dayIndex / 7; // 0~5
		int curColumn = dayIndex % 7 + 1; // (0~6) + 1
		return dayGrid[curRow][curColumn];
	}
	
	/**
	 * Marks cells whose Gregorian day is 1 or a multiple of the interval, which is 10 unless the
	 * value is 5DaysOnGregorian. A 31-day month with interval 10 gets marks on the 1st, 10th, 20th
	 * and 30th. All filled rows are scanned, including days from the adjacent months.
	 */
	private static void applyGregorianCycle(String settingValue, DayCell dayGrid[][], int weekCount) {

		int displayInterval = 10;
		if(settingValue.equals("5DaysOnGregorian")) displayInterval = 5;
		LunarConverter lunarConverter = new LunarConverter();

		for(int row = 0; row < weekCount; row ++) {
			for(int col = 1; col < 8; col ++) {
				DayCell cellData = dayGrid[row][col];
				if(cellData.day == 1) { // 1일 표시 장력 날짜와 월 표시
					LunarDate tmpDate = lunarConverter.toLunar(cellData.year, cellData.month, cellData.day);
					if(tmpDate != null) {
						cellData.lunarMonth = tmpDate.month;
						cellData.lunarDay = tmpDate.day;
						cellData.lunarLeap = tmpDate.leap;
					}
				}
				else if(cellData.day % displayInterval == 0) { // 5일 또는 10일 간격으로 음력 날짜 표시
					LunarDate tmpDate = lunarConverter.toLunar(cellData.year, cellData.month, cellData.day);
					if(tmpDate != null) {
						cellData.lunarMonth = tmpDate.month;
						cellData.lunarDay = tmpDate.day;
						cellData.lunarLeap = tmpDate.leap;
					}
				}
			}
		}
	}

	/**
	 * Returns true only for the five item ids handled here. The today item passes the current year
	 * and month from PlannerDataManager to the navigation listener instead of changing this
	 * fragment directly.
	 */
	@SuppressLint("NewApi")
	public boolean handleMenuItem(MenuItem item) {
		
		boolean processed = false;
		
		int itemId = item.getItemId();
		
		if (itemId == ViewIds.option_monthtoday) {
			PlannerDataManager dataManager = PlannerDataManager.getInstance(k().getApplicationContext());
			CalendarState today = dataManager.getCurrentDate();
			int year = today.year;
			int month = today.month;
			navigationListener.onDateSelected(year, month);
			processed = true;
		}
		else if (itemId == ViewIds.option_goto_month) {
			showGotoMonthDialog();
			processed = true;
		}
		else if (itemId == ViewIds.option_goto_monthlylistview) {
			goToMonthlyList(curYear, curMonth);
			processed = true;
		}
		else if (itemId == ViewIds.show_monthlyplan) {
			// Each toggle inverts the stored flag and commits it synchronously before redrawing,
			// so the canvas view and the menu check marks read the new value.
			// invalidateOptionsMenu exists only from Honeycomb on, hence the version check.
			boolean currentSetting = isMonthlyPlanShown();
			boolean newSetting = !currentSetting;
	        SharedPreferences preferences = PrefsHelper.getPrefs(k());        		
        	SharedPreferences.Editor editor = preferences.edit();
	        String dispMonthly = "Option_MonthlyPlanDisplay"; 		
        	editor.putBoolean(dispMonthly, newSetting);
        	editor.commit();
        	
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				k().invalidateOptionsMenu();
			}
        	monthView.invalidate();
			processed = true;
		}
		else if (itemId == ViewIds.show_weeklyplan) {
			boolean currentSetting = isWeeklyPlanShown();
			boolean newSetting = !currentSetting;
	        SharedPreferences preferences = PrefsHelper.getPrefs(k());        		
        	SharedPreferences.Editor editor = preferences.edit();
	        String dispWeekly = "Option_WeeklyPlanDisplay"; 		
        	editor.putBoolean(dispWeekly, newSetting);
        	editor.commit();
        	
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				k().invalidateOptionsMenu();
			}
        	monthView.invalidate();
			processed = true;
		}
		return processed;
	}
	
	/**
	 * Seeds the picker with the shown month; DialogDismissListener receives this fragment to act
	 * on the choice.
	 */
	public void showGotoMonthDialog() {
		//Init DatePicker
		DateSelectorDialog picker = new DateSelectorDialog(k());
		picker.year = curYear;
		picker.month = curMonth;
		picker.setOnDismissListener(new DialogDismissListener(this));
		picker.showForMode(1, 1);
	}

	/**
	 * Created at construction, before the view callback builds gestureDetector from it.
	 */
	GestureDetector.OnGestureListener gestureListener = new TouchGestureListener(this);
	
	/**
	 * Reloads now when the r(), s() and q() checks pass; otherwise it sets exitAnimate so that
	 * onShown reloads later.
	 */
	@Override
	public void onPlanUpdated(int reason) {
		if (r() && s() && !q()) {
			loadMonthDataAsync(curYear, curMonth);
		} else {
			exitAnimate = true;
		}
	}

	/**
	 * When the same checks pass it redraws through CalendarInvalidator; otherwise it sets
	 * enterAnimate so that onShown redraws.
	 */
	@Override
	public void onRefreshed() {
		if (r() && s() && !q()) {
			k().runOnUiThread(new CalendarInvalidator(this));
		} else {
			enterAnimate = true;
		}
	}
	
	/**
	 * Reapplies the text size first, then either refreshes through CalendarRefresher or defers the
	 * refresh with enterAnimate.
	 */
	@Override
	public void setupViews() {
		applyTextSizeSetting();
		if (r() && s() && !q()) {
			k().runOnUiThread(new CalendarRefresher(this));
		} else {
			enterAnimate = true;
		}
	}

	/**
	 * A pending reload takes precedence over a pending redraw; only enterAnimate is cleared here.
	 */
	@Override
	public void onShown() {
		// reload data if a reload is pending, otherwise just redraw if needed
		if (exitAnimate) {	
			loadMonthDataAsync(curYear, curMonth);
		} else if (enterAnimate) {
			monthView.invalidate();
			enterAnimate = false;
		}
	}

	
	/**
	 * Draws a month without a fragment. It builds a private grid, loads its tasks synchronously on
	 * the calling thread with no cancellation and no lists, and renders it through MonthTasksView
	 * with options taken from preferences.
	 */
	public static void drawMonthOnCanvas(Context context, Canvas canvas, int year, int month, 
			final float contentLeft, float contentTop, float contentRight, float contentBottom, 
			float density, boolean isSundayFirst, float headerTextSize, float rowHeadTextSize, 
			float contentTextSize, ViewConfig viewConfig, int layoutId)
	{
		if(year < 1 || month < 1) {
			Exception e = new Exception("initMonthDataArray Parameter error");
			String comment = String.format("Year:%d, Month:%d", year, month);
			AppUtils.logError(context, e, comment);
			return;
		}
		
		int curYear = year;
		int curMonth = month;

		int weekCount = 0;
		DayCell dayGrid[][] = new DayCell[6][8];
		
		PlannerDataManager dataManager = PlannerDataManager.getInstance(context.getApplicationContext());
		weekCount = initMonthData(context, dayGrid, null, null, curYear, curMonth);
		loadMonthData(context, dayGrid, null, null, curYear, curMonth, weekCount, dataManager, null);

		SharedPreferences preferences = PrefsHelper.getPrefs(context);
		// The display and sort options are stored as strings and parsed with Integer.parseInt,
		// which throws NumberFormatException if a stored value is not a number. Missing keys give
		// 2 and 1.
		String completedOpt = Integer.toString(2);
		String completedOptStr = preferences.getString("CompletedTaskDisplayOption_Key", completedOpt);
		
		String completedColorKey = "CompletedTaskDisplayColor_Key";
		int highlightColorValue = 0;
        // The completed and important colors fall back to the same default when unset.
        highlightColorValue = preferences.getInt(completedColorKey, -1048576);


		String conflictColorKey = "ImportantTaskDisplayColor_Key";
		
        int warningColorValue = preferences.getInt(conflictColorKey, -1048576);

		
		// The year and month are stored in monthTaskCount and selectedDay, the task area is turned
		// off, and both list fields are null.
		MonthTasksView monthTasksView = new MonthTasksView();
	    monthTasksView.monthTaskCount = curYear;
	    monthTasksView.selectedDay = curMonth;
	    monthTasksView.sundayStart = isSundayFirst;
	    monthTasksView.showTaskArea = false;
	    
	    int displayMode = Integer.parseInt(completedOptStr);
	    monthTasksView.displayMode = displayMode;
	    
	    int sortMode = Integer.parseInt(preferences.getString("ImportantTaskDisplayOption_Key", Integer.toString(1)));
	    monthTasksView.sortMode = sortMode;
        
	    monthTasksView.weekdayTextSize = headerTextSize;
	    monthTasksView.cellTextSize = rowHeadTextSize;
	    monthTasksView.dayTextSize = contentTextSize;
	    monthTasksView.highlightColor = highlightColorValue;
	    monthTasksView.backgroundColor = warningColorValue;
	    monthTasksView.weekRows = weekCount;
	    
	    monthTasksView.cells = dayGrid;
	    monthTasksView.monthTasks = null;
	    monthTasksView.taskList = null;

	    monthTasksView.applyTheme(viewConfig);
	    // The bounds are truncated to int pixels, and the last argument is passed as 0.
	    monthTasksView.draw(context, canvas, (int)contentLeft, (int)contentTop, (int)contentRight, (int)contentBottom, density, 0);
	}
	
	
}
