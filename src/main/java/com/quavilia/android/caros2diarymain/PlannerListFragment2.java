/*
 * Shows a scrolling list of days, each with the tasks that fall on it, loaded week by week between
 * the keys rangeStart and rangeEnd. collectEntries walks each week in a range, and collectMonth
 * emits seven days, each as a day row (viewType 1), the overlapping tasks (viewType 0) and a
 * closing row (viewType 5). Afterwards insertTargetMarker and a lunar-date overlay chosen by a
 * preference annotate those rows. Loads run on background threads through LoadListTask and
 * RefreshListTask, after the header (viewType 6) or footer (viewType 7) row has its extraInt1 flag
 * cleared. The static pending fields carry a requested date into applyTargetDate, which either
 * scrolls within the loaded weeks or resets the range to two weeks and reloads.
 */
package com.quavilia.android.caros2diarymain;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quavilia.android.lunar.LunarConverter;
import com.quavilia.android.lunar.LunarDate;
import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.cache.YearWeek;
import com.quavilia.android.calendar.CalendarState;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.DimenIds;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.caros2diarylib.TextSizeFragment;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.DatedEventRecord;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Stack;

public class PlannerListFragment2 extends TextSizeFragment {

	/**
	 * Replaced in a() by the shared PlannerDataManager instance; onCreateView reads the current
	 * date from it, so it must be set before the view is built.
	 */
	public PlannerDataManager calendarState;

	/**
	 * Target day that gets a marker row and scroll position; targetMonth is 1-based, as
	 * insertTargetMarker subtracts 1 for Time.
	 */
	public int targetYear;
	public int targetMonth;
	public int targetDay;

	/**
	 * Year and week whose loaded rows receive the target marker in collectEntries; applyTargetDate
	 * also uses them as the new range start.
	 */
	private int dataYear;
	private int dataWeek;
	DiaryListAdapter adapter;
	ListView listView;

	/**
	 * Static, so they are shared by every instance; a zero year or month means no date is pending,
	 * and applyTargetDate clears all five once it has used them.
	 */
	public static int pendingYear = 0;
	public static int pendingMonth = 0;
	public static int pendingDay = 0;
	public static int pendingDataYear = 0;
	public static int pendingDataWeek = 0;
	/**
	 * One-shot scroll target read by restoreScrollToTarget, which zeroes it after use.
	 */
	private int scrollYear;
	private int scrollMonth;
	private int scrollDay;
	
	public boolean pendingRefresh = false;
	private DiaryListHost host;
	
	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		PlannerDataManager oldstate = calendarState;
		calendarState = PlannerDataManager.getInstance(getActivity().getApplicationContext());
		applyTextSizeSetting();

	}
	/**
	 * Inclusive bounds of the loaded weeks as toMonthKey values, compared with <= and >=; zero
	 * means nothing has been loaded yet.
	 */
	private long rangeStart = 0;
	private long rangeEnd = 0;

	boolean dirty = false;
	/** Set by RefreshListTask when the fragment was detached during a load. */
	boolean stopped = false;
	/**
	 * Backing list of the adapter, holding DatedEventRecord rows in display order.
	 */
	ArrayList entries = new ArrayList();

	Object syncLock = new Object();
	Handler refreshHandler= new InsertHandler(this);
	Handler loadHandler= new ListUpdateHandler(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View layout = inflater.inflate(LayoutIds.listfragment_body, container,false);
		restoreTargetDate(getArguments());
		// Seeds the pending date from the manager's current date only when no date is pending and
		// no range has been loaded, so a later recreation keeps its position.
		if ((pendingYear == 0 || pendingMonth == 0)
				&& (rangeStart == 0 || rangeEnd == 0)) {

			CalendarState state = calendarState.getCurrentDate();
			pendingYear = state.year;
			pendingMonth = state.month;
			pendingDay = state.day;
			pendingDataYear = state.dataYear;
			pendingDataWeek = state.dataWeek;

		}
         
		FrameLayout fl = (FrameLayout) layout
				.findViewById(ViewIds.contents_container);
		fl.setBackgroundColor(0xffffffff);
		listView = (ListView) layout.findViewById(ViewIds.listview);

		int layoutid =  LayoutIds.todorowfor2vertical_rel_month_week_content;
		adapter = new DiaryListAdapter(getActivity().getApplicationContext(),this,
				layoutid, entries);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemsCanFocus(false);

		// 0xffc1c1c1 is the same colour as the signed literal -4079167 used again in
		// applyTargetDate.
		ColorDrawable divdrawable = new ColorDrawable(0xffc1c1c1);
		listView.setDivider(divdrawable);
		int lineheight = getResources().getDimensionPixelSize(DimenIds.con_1dip_4pixel);
		listView.setDividerHeight(lineheight);

		listView.setOnItemClickListener(new ListItemClickListener(this));

		decorateView(layout);
		
		return layout;
	}

	/**
	 * Extends the list three weeks back from rangeStart.
	 */
	final void loadEarlierDays() {
		shiftStartBackward(3);

	}

	/**
	 * Bundle.getInt returns 0 for a missing key, so absent arguments give zero fields, which
	 * applyTargetDate and restoreScrollToTarget treat as unset.
	 */
	private void restoreTargetDate(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		Integer savedYear = bundle.getInt("targetYear");
		Integer savedMonth = bundle.getInt("targetMonth");
		Integer day = bundle.getInt("targetDay");
		Integer dataYear = bundle.getInt("targetDataYear");
		Integer dataWeek = bundle.getInt("targetDataWeek");

		if (day == null) {
			targetYear =  0;
			targetMonth =   0;
			targetDay =   0;
			this.dataYear =  0;
			this.dataWeek =  0;

		} else {

			targetYear = savedYear;
			targetMonth = savedMonth;
			targetDay = day;

			this.dataYear = dataYear;
			this.dataWeek = dataWeek;
			scrollYear = targetYear;
			scrollMonth = targetMonth;
			scrollDay = targetDay;

		}

	}

	/**
	 * Returns the index of the first day row (viewType 1) matching the date, or -1 when there is
	 * none; task and marker rows are counted but never matched.
	 */
	private int findDayPosition(int year, int month, int day) {
		int i = 0;
		for (DatedEventRecord dr : (ArrayList<DatedEventRecord>) entries) {
			if (dr.viewType == 1 && dr.dayYear == year && dr.dayMonth == month
					&& dr.dayValue == day) {
				return i;
			}
			i++;
		}
		return -1;
	}

	/**
	 * Loads only the gap before the current range: end is the week just before rangeStart, and the
	 * new start is weekcount weeks earlier, wrapping into the previous year by adding that year's
	 * week count. Example: rangeStart = 2020 week 2, weekcount 3, getWeekCount(2019) = 52 gives
	 * end 2020/1 and start 2019/51, so weeks 51, 52 and 1 are fetched.
	 */
	private void shiftStartBackward(int weekcount) {
		int edyear = DatedEventRecord.yearOf(rangeStart);
		int edweek = DatedEventRecord.monthOf(rangeStart);
		edweek -= 1;
		if (edweek < 1) {
			edyear -= 1;
			edweek = WeekCalendarUtils.getWeekCount(edyear);
		}
		long end = DatedEventRecord.toMonthKey(edyear, edweek);

		int startyear = DatedEventRecord.yearOf(rangeStart);
		int startweek = DatedEventRecord.monthOf(rangeStart);
		startweek -= weekcount;
		if (startweek < 1) {
			startyear -= 1;
			int c = WeekCalendarUtils.getWeekCount(startyear);
			startweek += c;

		}
		rangeStart = DatedEventRecord.toMonthKey(startyear, startweek);
		reloadRangeAsync(rangeStart, end);
	}

	/**
	 * Places a header row (viewType 6) at index 0.
	 */
	private DatedEventRecord insertHeaderItem(ArrayList entres2) {
		DatedEventRecord dr = new DatedEventRecord();
		dr.viewType = 6;
		entres2.add(0, dr);

		return dr;

	}

	/**
	 * Makes sure index 0 is a header row, creating one if the list is empty or starts with
	 * anything else, and sets its flag to 0.
	 */
	private void clearHeaderFlag(ArrayList entres2) {
		DatedEventRecord dr = null;

		if (entres2.size() < 1) {
			dr = insertHeaderItem(entres2);

		} else {
			dr = (DatedEventRecord) entres2.get(0);
			if (dr.viewType != 6) {
				dr = insertHeaderItem(entres2);
			}
		}

		dr.extraInt1 = 0;
	}

	/**
	 * Same search as clearHeaderFlag but sets the flag to 1.
	 */
	void setHeaderFlag(ArrayList entres2) {
		DatedEventRecord dr = null;

		if (entres2.size() < 1) {
			dr = insertHeaderItem(entres2);

		} else {
			dr = (DatedEventRecord) entres2.get(0);
			if (dr.viewType != 6) {
				dr = insertHeaderItem(entres2);
			}
		}

		dr.extraInt1 = 1;
	}

	/**
	 * Mirror of shiftStartBackward: start is the week after rangeEnd, and the new end is weekcount
	 * weeks later. Both wraps use the week count of rangeEnd's year. Example: rangeEnd = 2020 week
	 * 51, count 53 gives start 2020/52 and end 54-53 = 2021/1. The load goes through reloadRange,
	 * which clears the footer flag instead of the header flag.
	 */
	private void shiftEndForward(int weekcount) {
		int edyear = DatedEventRecord.yearOf(rangeEnd);
		int edweek = DatedEventRecord.monthOf(rangeEnd);
		int c = WeekCalendarUtils.getWeekCount(edyear);
		if (edweek + 1 > c) {
			edweek = 1;
			edyear += 1;
		} else {
			edweek += 1;
		}
		long start = DatedEventRecord.toMonthKey(edyear, edweek);

		int endyear = DatedEventRecord.yearOf(rangeEnd);
		int endweek = DatedEventRecord.monthOf(rangeEnd);
		endweek += weekcount;
		if (endweek > c) {
			endyear += 1;
			endweek -= c;

		}
		rangeEnd = DatedEventRecord.toMonthKey(endyear, endweek);
		reloadRange(start, rangeEnd);
	}

	/**
	 * Adds a footer row (viewType 7) at the end of the list.
	 */
	private DatedEventRecord appendFooterItem(ArrayList entres2) {
		DatedEventRecord dr = new DatedEventRecord();
		dr.viewType = 7;
		entres2.add(dr);
		return dr;
	}

	/**
	 * Makes sure the last row is a footer, appending one when needed, and sets its flag to 0.
	 */
	private void clearFooterFlag(ArrayList entres2) {
		DatedEventRecord dr = null;

		int sz = entres2.size();
		if (sz < 1) {
			dr = appendFooterItem(entres2);

		} else {
			dr = (DatedEventRecord) entres2.get(sz - 1);
			if (dr.viewType != 7) {
				dr = appendFooterItem(entres2);
			}
		}

		dr.extraInt1 = 0;
	}

	void setFooterFlag(ArrayList entres2) {
		DatedEventRecord dr = null;

		int sz = entres2.size();
		if (sz < 1) {
			dr = appendFooterItem(entres2);

		} else {
			dr = (DatedEventRecord) entres2.get(sz - 1);
			if (dr.viewType != 7) {
				dr = appendFooterItem(entres2);
			}
		}

		dr.extraInt1 = 1;
	}

	/**
	 * Clears the header flag and notifies the adapter on the calling thread before the loader
	 * thread starts, so the list is redrawn first.
	 */
	private synchronized void reloadRangeAsync(final long start, final long end) {
		clearHeaderFlag(entries);

		adapter.notifyDataSetChanged();
		Context ctx = getActivity().getApplicationContext();
		final Context finalCtx = ctx;
		Thread t = new Thread(new LoadListTask(this,finalCtx,start,end));
		t.start();

	}

	/**
	 * Thin wrapper over collectEntries that LoadListTask can call.
	 */
	final void fillRangeEntries(Context ctx, long start, long end,
			ArrayList entres2) {
		collectEntries(ctx, start, end, entres2);

	}

	private void reloadRange(long start, long end) {
		reloadRangeWithScroll(start, end, false);

	}

	/**
	 * Records the first visible position and its pixel offset before the data changes and hands
	 * them to RefreshListTask so the scroll can be put back after loading.
	 */
	private synchronized void reloadRangeWithScroll(final long start,
			final long end, final boolean enableShowLastPosition) {
		int firstVisibleItem = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		clearFooterFlag(entries);

		adapter.notifyDataSetChanged();
		Context ctx = getActivity().getApplicationContext();
		final Context finalCtx = ctx;
		
		Thread t = new Thread(new RefreshListTask(this,finalCtx,start,end,enableShowLastPosition,firstVisibleItem,top));
		t.start();

	}

	/**
	 * Same delegation as fillRangeEntries, for the refresh path.
	 */
	final void fillRangeEntriesFromPlanner(Context ctx, long start, long end,
			ArrayList entres2) {
		collectEntries(ctx, start, end, entres2);

	}

	/**
	 * Scrolls only when all three parts are set and the day row is found above index 0. The fields
	 * are zeroed either way, so the scroll happens at most once per target.
	 */
	final void restoreScrollToTarget() {
		if (scrollYear > 0 && scrollMonth > 0 && scrollDay > 0) {
			int pos = findDayPosition(scrollYear, scrollMonth, scrollDay);
			
			if (pos > 0) {

				listView.setSelectionFromTop(pos, 0);

			}
			scrollYear = 0;
			scrollMonth = 0;
			scrollDay = 0;
		}
	}

	/**
	 * Walks from the start week through the end week inclusive, wrapping to week 1 of the next
	 * year past getWeekCount. Here startweek holds the year and startmonth the week. Example:
	 * start 2019/52 and end 2020/1 with 52 weeks in 2019 gives two passes. The lunar overlay then
	 * runs over all of entres2, not only the rows just added.
	 */
	public void collectEntries(Context ctx, long start, long end,
			ArrayList entres2) {
		ArrayList monthEntries = new ArrayList();

		int startweek = DatedEventRecord.yearOf(start);

		int startmonth = DatedEventRecord.monthOf(start);

		long monthCursor = DatedEventRecord.toMonthKey(startweek, startmonth);
	
		int weekCount = WeekCalendarUtils.getWeekCount(startweek);

		while (monthCursor <= end) {

			// The buffer is reused per week, so only that week's rows receive the target marker
			// before being appended.
			monthEntries.clear();
			collectMonth(ctx, startweek, startmonth, monthEntries);
		

			if (startweek == dataYear && startmonth == dataWeek) {
				insertTargetMarker(monthEntries);
			}

			entres2.addAll(entres2.size(), monthEntries);
			startmonth += 1;
			if (startmonth > weekCount) {
				startmonth = 1;
				startweek += 1;
				weekCount = WeekCalendarUtils.getWeekCount(startweek);
			}
			monthCursor = DatedEventRecord.toMonthKey(startweek, startmonth);

		}

		// The overlay is applied only when o() is true, p() is false and the DisplayLunarCalendar
		// preference is not "NotDisplay".
		if (o() && !p()) {

			getResources();
			SharedPreferences sp = PrefsHelper.getPrefs(getActivity().getBaseContext());

			String displayTypeString = sp.getString("DisplayLunarCalendar",
					"NotDisplay");

			if (!displayTypeString.equals("NotDisplay")) {
				applyLunarOverlay(displayTypeString, entres2);
			}
		}

	}

	/**
	 * "EveryDays" annotates every day; the two lunar values mark by lunar day; any other value
	 * falls through to the Gregorian interval.
	 */
	private void applyLunarOverlay(String displayTypeString,
			ArrayList entres2) {
		if (displayTypeString.equals("EveryDays")) {
			applyEveryDaysLunar(entres2);
		} else if (displayTypeString.equals("5DaysOnLunar")
				|| displayTypeString.equals("10DaysOnLunar")) {
			applyLunarInterval(displayTypeString, entres2);
		} else {
			applyGregorianInterval(displayTypeString, entres2);
		}
	}

	// Converts every fifth day row and counts the lunar day forward for the rows in between.
	private void applyEveryDaysLunar(ArrayList entres2) {
		// pos starts at 4 so the first day row reaches 5 and is converted. Each conversion resets
		// pos to 0, so each fifth day row is converted.
		LunarConverter lc = new LunarConverter();
		LunarDate lunar = new LunarDate();
		LunarDate prev = lunar;
		// Starting at day 0 keeps the first rollover test false.
		prev.day = 0;
		Stack stack = new Stack();
		int pos = 4;

		int nc = entres2.size();
		for (int j = 0; j < nc; j++) {
			DatedEventRecord dr = (DatedEventRecord) entres2.get(j);

			if (dr.viewType == 1) {
				pos += 1;
			} else {
				continue;
			}

			if (pos == 5) {
				pos = 0;

				lunar = lc.toLunar(dr.dayYear,
						dr.dayMonth, dr.dayValue);
				// A failed conversion ends the whole pass, leaving later rows without lunar
				// values.
				if (lunar == null) {
					break;
				}
				dr.extraInt2 = lunar.month;
				dr.extraInt3=lunar.day;
				dr.extraFlag=lunar.leap;
						
				// A smaller converted day means a new lunar month began among the counted rows.
				// Those rows are popped and renumbered downward to 1. Example: 28 converted, then
				// 29, 30, 31 and 32 counted, then day 3 converted: the last two popped rows become
				// 2 and 1.
				if (prev.day > lunar.day) {
					for (int i = lunar.day - 1; i >= 1; i--) {
						DatedEventRecord drr = (DatedEventRecord) stack.pop();
						drr.extraInt2 = lunar.month;
						drr.extraInt3 = i;
						drr.extraFlag = lunar.leap;
					}
				}

				prev.month = lunar.month;
				prev.day = lunar.day;
				prev.leap = lunar.leap;
				

			} else {

				prev.day += 1;
				dr.extraInt2=prev.month;
				dr.extraInt3=prev.day;
				dr.extraFlag=prev.leap;
				stack.push(dr);
			}

		}

		return;

	}

	/**
	 * Annotates the first of each month and each day of the month divisible by the gap. Example
	 * with gap 10: days 1, 10, 20 and 30. "5DaysOnGregorian" gives 5, and any other value gives
	 * 10.
	 */
	private void applyGregorianInterval(String displayTypeString,
			ArrayList entres2) {
		int gapFlag=5;
		if(displayTypeString.equals("5DaysOnGregorian")){
			gapFlag=5;
		}else{
			gapFlag=10;
			
		}

		LunarConverter lc = new LunarConverter();
		LunarDate lunar;
		for (DatedEventRecord dr : (ArrayList<DatedEventRecord>) entres2) {

			if (dr.viewType != 1) {
				continue;
			}

			if (dr.dayValue == 1) {
				lunar = lc.toLunar(dr.dayYear, dr.dayMonth,
						dr.dayValue);

				// Unlike the lunar passes, a failed conversion only skips this row.
				if (lunar != null) {
					dr.extraInt2=lunar.month;
					dr.extraInt3=lunar.day;
					dr.extraFlag=lunar.leap;
				}
				continue;
			}

			if (dr.dayValue % gapFlag == 0) {
				lunar = lc.toLunar(dr.dayYear, dr.dayMonth,
						dr.dayValue);
				if (lunar != null) {
					dr.extraInt2= lunar.month;
					dr.extraInt3=lunar.day;
					dr.extraFlag=lunar.leap;
				}

			}

		}
	}

	/**
	 * Converts every day row and annotates those whose lunar day is 1 or a multiple of the gap.
	 * Example with gap 5: lunar days 1, 5, 10, 15, 20, 25 and 30. The first failed conversion
	 * stops the pass.
	 */
	private void applyLunarInterval(String displayTypeString,
			ArrayList entres2) {
		int gapFlag=5;
		if(displayTypeString.equals("5DaysOnLunar")){
			gapFlag=5;
		}else{
			gapFlag=10;
			
		}

		
		LunarConverter lc = new LunarConverter();
		LunarDate lunar =null;

		ArrayList segrecords = new ArrayList();

		int d;
			
		for (DatedEventRecord dr : (ArrayList<DatedEventRecord>) entres2) {

			if (dr.viewType != 1) {
				continue;
			}

			segrecords.add(dr);
				
			lunar = lc.toLunar(dr.dayYear, dr.dayMonth,
						dr.dayValue);

			if (lunar == null) {
				
				break;
			}
				
			d = lunar.day % gapFlag;

			if (lunar.day == 1) {

				dr.extraInt2 = lunar.month;
				dr.extraInt3 = lunar.day;
				dr.extraFlag = lunar.leap;

				d = gapFlag - 1;
				continue;
			}

			if (d == 0) {
				dr.extraInt2 = lunar.month;
				dr.extraInt3 =lunar.day;
				dr.extraFlag = lunar.leap;
				
			}

		}

		

	}

	/**
	 * Compares local midnight millis of each day row with the target. An exact match returns
	 * without changes. Otherwise the day row and closing row are inserted before the first later
	 * day. With no later day, i ends equal to the list size, so they are appended.
	 */
	private void insertTargetMarker(ArrayList entres2) {

		Time t1 = new Time();
		t1.set(targetDay, targetMonth - 1, targetYear);
		long localmillis2 = t1.toMillis(true);

		int insertIndex = -1;

		int i = 0;
		for (DatedEventRecord dr : (ArrayList<DatedEventRecord>) entres2) {

			if (dr.viewType != 1) {
				i += 1;
				continue;
			}

			Time t2 = new Time();
			t2.set(dr.dayValue, dr.dayMonth - 1, dr.dayYear);
			long localmillis1 = t2.toMillis(true);

			if (localmillis1 == localmillis2) {
				return;
			} else if (localmillis1 > localmillis2) {
				insertIndex = i;

				break;

			}

			i += 1;

		}
		if (insertIndex > -1) {
			i = insertIndex;
		}
		DatedEventRecord dr = new DatedEventRecord();
		dr.dateKind = 3;
		dr.viewType = 5;
		dr.year = dataYear;
		dr.week = dataWeek;
		dr.dayYear=targetYear;
		dr.dayMonth = targetMonth;
		dr.dayValue = targetDay;
		entres2.add(i, dr);

		dr = new DatedEventRecord();
		dr.dateKind = 3;
		dr.viewType = 1;
		dr.year = dataYear;
		dr.week = dataWeek;
		dr.dayYear =targetYear;
		dr.dayMonth = targetMonth;
		dr.dayValue = targetDay;
		// Inserting the closing row first and then the day row at the same index leaves the day
		// row before it.
		entres2.add(i, dr);

	}

	/**
	 * Builds seven days starting from the calendar day WeekCalendarUtils gives for the week,
	 * fetching the week's tasks once and testing each against every day.
	 */
	private void collectMonth(Context ctx, int year,
			int month, ArrayList entres2) {
		ArrayList monthTasks = new ArrayList();

		ArrayList records = TaskQueries.getMonthRangeTasks(ctx,
				year, month);
		
	    Calendar c = WeekCalendarUtils.getWeekCalendar(year,month);
		long localmillis = c.getTimeInMillis();

		int yearInt = c.get(Calendar.YEAR);
	
		int monthInt = c.get(Calendar.MONTH) + 1;
		int dayInt = c.get(Calendar.DAY_OF_MONTH);

		// A UTC Time gives UTC midnight of the date, which dateKind 1 tasks are compared against,
		// while other tasks use the calendar's own millis.
		Time t2 = new Time("UTC");
		t2.set(dayInt, monthInt - 1, yearInt);
		long localdaymillis = t2.toMillis(true);

		int i = 0;
		while (i < 7) {

			addMarkers(entres2, year, month, yearInt, monthInt, dayInt,
					true, false);

			int sz = records.size();

			for (int j = 0; j < sz; j++) {
				DatedEventRecord tr = (DatedEventRecord) records.get(j);

				long localmillis1 = (tr.dateKind == 1 ? localdaymillis
						: localmillis);

				// A task matches when it overlaps the half-open day [dayStart, dayStart +
				// 86400000). A task ending exactly at dayStart, or starting exactly a day later,
				// is left out. A multi-day task is added to each day it overlaps, as the same
				// object.
				if (tr.endTime > localmillis1
						&& tr.startTime < localmillis1 + 86400000L) {
					tr.viewType = 0;

					entres2.add(tr);
					continue;

				}

			}

			addMarkers(entres2, year, month, yearInt, monthInt, dayInt,
					false, true);

			// Adding one day through Calendar carries month and year rollovers for the next pass.
			c.add(Calendar.DAY_OF_MONTH,1);
			
			localmillis = c.getTimeInMillis();

			yearInt = c.get(Calendar.YEAR);

			monthInt = c.get(Calendar.MONTH) + 1;
			dayInt = c.get(Calendar.DAY_OF_MONTH);

			t2 = new Time("UTC");
			t2.set(dayInt, monthInt - 1, yearInt);
			localdaymillis = t2.toMillis(true);

			i += 1;

		}

		return;

	}

	/**
	 * Adds a day row (viewType 1) when addHeader is set and a closing row (viewType 5) when
	 * addTail is set; both carry the week's year and number in year and week.
	 */
	private void addMarkers(ArrayList entres2,  int year, int month,
			int yearInt, int monthInt, int dayInt, boolean addHeader,boolean addTail) {

		if (addHeader) {
			DatedEventRecord dr = new DatedEventRecord();
			dr.dateKind = 3;
			dr.viewType = 1;
			dr.year= year;
			dr.week = month;
			dr.dayYear=yearInt;
			dr.dayMonth = monthInt;
			dr.dayValue = dayInt;
			entres2.add(dr);

		}
		
		if (addTail) {
			DatedEventRecord dr = new DatedEventRecord();
			dr.dateKind = 3;
			dr.viewType = 5;
			dr.year=year;
			dr.week = month;
			dr.dayYear=yearInt;
			dr.dayMonth = monthInt;
			dr.dayValue = dayInt;
			entres2.add(dr);

		}

	}

	/**
	 * Reloads the full current range and asks RefreshListTask to restore the last position.
	 */
	final void reloadCurrentRange() {
		reloadRangeWithScroll(rangeStart, rangeEnd, true);
	}

	final void loadLaterDays() {
		shiftEndForward(3);

	}

	private void decorateView(View layout) {

	}

	/**
	 * Re-setting the adapter resets the list's scroll, so the saved first position and offset are
	 * applied again.
	 */
	protected void refreshListPosition() {
		int currentVisibleItem = listView.getFirstVisiblePosition();

		View v = listView.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		listView.setAdapter(adapter);
		if (currentVisibleItem >= 0) {
			listView.setSelectionFromTop(currentVisibleItem, top);
		}

	}

	@Override
	public void onPlanUpdated(final int changekind) {
		// Tests bit value 4: changekind 5 triggers a refresh, while 3 does not.
		if ((changekind & 4) > 0) {
			requestRefresh();
		}

	}

	@Override
	public void onRefreshed() {		
		requestRefresh();
		
	}

	@Override
	public void setupViews() {
		applyTextSizeSetting();
		requestRefresh();
	}

	private void requestRefresh() {

		// When r() is false, only the reload flag is set, so the next applyTargetDate reloads.
		// When q() is true, nothing happens. Otherwise the refresh is posted to the UI thread.
		if (!r()) {
			exitAnimate = true;
		} else if (q()) {

		} else {
			getActivity().runOnUiThread(new RefreshRunnable(this));
		}

	}

	@Override
	public void v() {
		
		// Applies any pending target date after the base handling.
		super.v();
		onShown();
	}

	/**
	 * Does nothing unless r() is true.
	 */
	public void applyTargetDate() {
		if (!r()) {
			return;
		}
		if (pendingYear > 0 && pendingMonth > 0) {
			targetYear = pendingYear;
			targetMonth = pendingMonth;
			targetDay = pendingDay;
			dataYear = pendingDataYear;
			dataWeek = pendingDataWeek;

			// A zero day means only a month was given: the week is taken from fillWeekOfMonthStart
			// when no week was supplied. The target becomes the first day that getWeekCalendar
			// gives for that week.
			if (targetDay == 0) {
				if (dataYear == 0 || dataWeek == 0) {

					YearWeek yw = new YearWeek();
					WeekCalendarUtils.fillWeekOfMonthStart(targetYear,
							targetMonth, yw);
					dataYear = yw.year;
					dataWeek = yw.week;

					Calendar c = WeekCalendarUtils.getWeekCalendar(dataYear,
							dataWeek);
					targetYear = c.get(c.YEAR);
					targetMonth = c.get(c.MONTH) + 1;
					targetDay = c.get(c.DAY_OF_MONTH);

				} else {
					Calendar c = WeekCalendarUtils.getWeekCalendar(dataYear,
							dataWeek);
					targetYear = c.get(c.YEAR);
					targetMonth = c.get(c.MONTH) + 1;
					targetDay = c.get(c.DAY_OF_MONTH);
				}

			}

			pendingYear = 0;
			pendingMonth = 0;
			pendingDay = 0;
			pendingDataYear = 0;
			pendingDataWeek = 0;

			scrollYear = targetYear;
			scrollMonth = targetMonth;
			scrollDay = targetDay;

			// A week already inside the loaded range needs only a scroll. Otherwise the range is
			// reset to that week and the next, wrapping past the year's week count. Example: last
			// week 52 of 52 gives end week 1 of the next year.
			long newdata = DatedEventRecord.toMonthKey(dataYear,
					dataWeek);
			if (newdata >= rangeStart && newdata <= rangeEnd) {
				enterAnimate = true;
			} else {
				rangeStart = DatedEventRecord.toMonthKey(dataYear,
						dataWeek);

				int sw = dataWeek;
				int sy = dataYear;
				int c = WeekCalendarUtils.getWeekCount(sy);
				sw += 1;
				if (sw > c) {
					sw = 1;
					sy += 1;
				}
				rangeEnd = DatedEventRecord.toMonthKey(sy, sw);

				enterAnimate = true;
				exitAnimate = true;

			}

		}

		// The scroll-only path re-applies the divider, keeps the position and scrolls to the
		// target. The reload path leaves the scroll fields set for after loading.
		if (enterAnimate && !exitAnimate) {

			ColorDrawable divdrawable = new ColorDrawable(-4079167);
			listView.setDivider(divdrawable);
			int lineheight = getResources()
					.getDimensionPixelSize(DimenIds.con_1dip_4pixel);
			listView.setDividerHeight(lineheight);
			refreshListPosition();
			restoreScrollToTarget();
		} else if (exitAnimate) {
			reloadCurrentRange();
		}
		
		// Both flags are reset, so each request acts once.
		enterAnimate = false;
		exitAnimate = false;

	}

	@Override
	public void e() {		
		super.e();
	}

	@Override
	public void f() {		
		super.f();
	}

	@Override
	public void g() {		
		super.g();
	}

	@Override
	public void onShown() {		
		applyTargetDate();
	}

	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
		// The host activity must implement DiaryListHost, or the cast throws ClassCastException.
		host=(DiaryListHost)activity;
		
	}

}
