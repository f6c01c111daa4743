/*
 * Shows planner tasks in a list grouped by week, loaded one month span at a time between the month
 * keys rangeStart and rangeEnd. Each load starts a new worker thread (LoadRangeRunnable or
 * LoadScrollRunnable) that builds rows through fillRange or fillRangeAppend. PrependHandler or
 * ReplaceHandler then merges those rows into entries, which the adapter shares. After a full load,
 * entries begins with a view type 6 row and ends with a view type 7 row, and tapping either one
 * extends the span by three months. The static pending fields carry a requested month into
 * applyPendingState, which runs when the fragment is shown.
 */
package com.quavilia.android.caros2diarymain;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.cache.WeekRange;
import com.quavilia.android.cache.YearMonth;
import com.quavilia.android.cache.YearWeek;
import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.calendar.CalendarState;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.DimenIds;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.caros2diarylib.TextSizeFragment;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.DatedEventRecord;

import java.util.ArrayList;

public class PlannerListFragment extends TextSizeFragment {
	
	/**
	 * Requested target for the next display, kept static so it can be set while no instance is
	 * shown; 0 means nothing is pending, and applyPendingState resets all four to 0 after using
	 * them.
	 */
	public static int pendingYear = 0;
	public static int pendingMonth = 0;
	public static int pendingDataYear = 0;
	public static int pendingDataWeek = 0;
	
	private int targetYear;
	private int targetMonth;
	private int dataYear;
	private int dataWeek;
	private DiaryListHost host;
	
	public PlannerDataManager settings;
	
	/**
	 * Month keys of the loaded span, built with DatedEventRecord.toWeekKey; both 0 means nothing
	 * is loaded, which onCreateView checks before seeding from the current date.
	 */
	private long rangeStart = 0;
	private long rangeEnd = 0;
	public boolean needsRefresh = true;
	public boolean loading = false;
	/**
	 * One-shot scroll target: scrollToSelection jumps to this week's header row after the next
	 * load and then clears both to 0.
	 */
	private int scrollDataYear = 0;
	private int scrollDataWeek = 0;
	
	boolean changed = false;
	ArrayList entries = new ArrayList();
	Object listLock = new Object();
	
	/**
	 * Both handlers use the default Handler constructor, so their messages are handled on the
	 * looper of the thread that built the fragment, where entries and listView are changed.
	 */
	Handler prependHandler = new PrependHandler(this);
	Handler replaceHandler = new ReplaceHandler(this);

	ListView listView;
	ScheduleAdapter listAdapter;

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);		
		settings = PlannerDataManager.getInstance(getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(LayoutIds.listfragment_body, container, false);
		
		restoreTargetState(getArguments());
		
		// The current date becomes the pending target only when no month is pending and no span is
		// loaded, so a recreated view keeps its loaded span.
		if(((pendingYear == 0) || (pendingMonth == 0)) &&
		   ((rangeStart == 0) || (rangeEnd == 0))){
			CalendarState state = settings.getCurrentDate();
			pendingYear = state.year;
			pendingMonth = state.month;
			pendingDataYear = state.dataYear;
			pendingDataWeek = state.dataWeek;
		}

		FrameLayout layout = (FrameLayout)root.findViewById(ViewIds.contents_container);
		int	color = Color.WHITE;
		layout.setBackgroundColor(color);
		
		listView = (ListView)root.findViewById(ViewIds.listview);
		int layout_id = LayoutIds.todorowfor2vertical_rel_month_week_content;
		listAdapter = new ScheduleAdapter(getActivity(), this, layout_id, entries);
		listView.setAdapter(listAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemsCanFocus(false);
		ColorDrawable dr = new ColorDrawable(0xffc1c1c1);
		listView.setDivider(dr);
		int height = getResources().getDimensionPixelSize(DimenIds.con_1dip_4pixel);
		listView.setDividerHeight(height);

		listView.setOnItemClickListener(new ItemClickListener2(this));
		notifyChanged();
		return root;
	}
	
	private void restoreTargetState(Bundle b){
		if(b != null){
			Integer year = b.getInt("targetYear");
			Integer month = b.getInt("targetMonth");
			Integer dataYear = b.getInt("targetDataYear");
			Integer dataWeek = b.getInt("targetDataWeek");
			if((dataYear == null) || (dataWeek == null)){
				targetYear = 0;
				targetMonth = 0;
				this.dataYear = 0;
				this.dataWeek = 0;
			} else {
				targetYear = year;
				targetMonth = month;
				this.dataYear = dataYear;
				this.dataWeek = dataWeek;
				scrollDataYear = dataYear;
				scrollDataWeek = dataWeek;
			}
		}
	}

	final void reloadRange(){
		loadRangeWithScroll(rangeStart, rangeEnd, true);
	}

	final void loadEarlierMonths(){
		extendRangeBackward(3);
	}
	
	final void loadLaterMonths(){
		extendRangeForward(3);
	}
	
	/**
	 * The load covers the months before the old start: it ends one month before rangeStart and
	 * begins months months before it, e.g. a start in March 2024 with months 3 loads 2023-12
	 * through 2024-02. Only the field rangeStart moves, and the local rangeEnd bounds this load
	 * alone. Only one year is borrowed on wrap, so months must stay at most 12.
	 */
	private void extendRangeBackward(int months){
		int year = DatedEventRecord.yearOf(rangeStart);
		int month = DatedEventRecord.dayMonthOf(rangeStart) - 1;
		if(month < 1){
			month += 12;
			year--;
		}
		long rangeEnd = DatedEventRecord.toWeekKey(year, month);

		year = DatedEventRecord.yearOf(rangeStart);
		month = DatedEventRecord.dayMonthOf(rangeStart) - months;
		if(month < 1){
			month += 12;
			year--;
		}
		rangeStart = DatedEventRecord.toWeekKey(year, month);
		loadRange(rangeStart, rangeEnd);
	}
	
	// view type 6: row at the top that loads earlier months
	private DatedEventRecord addTopHeader(ArrayList list){
		DatedEventRecord rec = new DatedEventRecord();
		rec.viewType = 6;
		list.add(0, rec);
		return rec;
	}
	
	/**
	 * Makes sure index 0 is a view type 6 row, adding one when the list is empty or starts with
	 * another type, then sets its extraInt1 to 0. markTopHeaderOn does the same with 1, so the
	 * flag is 0 while a load is pending and 1 after it lands.
	 */
	private void markTopHeaderOff(ArrayList list){
		DatedEventRecord rec;
		if(list.size() < 1){
			rec = addTopHeader(list);
		} else {
			rec = (DatedEventRecord)list.get(0);
			if(rec.viewType != 6){
				rec = addTopHeader(list);
			}
		}
		rec.extraInt1 = 0;
	}

	void markTopHeaderOn(ArrayList list){
		DatedEventRecord rec;
		if(list.size() < 1){
			rec = addTopHeader(list);
		} else {
			rec = (DatedEventRecord)list.get(0);
			if(rec.viewType != 6){
				rec = addTopHeader(list);
			}
		}
		rec.extraInt1 = 1;
	}

	/**
	 * The top row is redrawn with extraInt1 0 before the worker starts; the worker's result
	 * reaches PrependHandler.
	 */
	private synchronized void loadRange(long rangeStart, long rangeEnd){
		markTopHeaderOff(entries);
		listAdapter.notifyDataSetChanged();
		Context context = getActivity().getApplicationContext();
		Thread th = new Thread(new LoadRangeRunnable(this, context, rangeStart, rangeEnd));
		th.start();
	}
	
	/**
	 * Runs on the worker thread; when settings.weeklyViewMonthlyInfo is true, no rows are built
	 * and an empty list is posted.
	 */
	final void fillRange(Context context, long startKey, long endKey, ArrayList list){
		if(!settings.weeklyViewMonthlyInfo){
			fillMonthRange(context, startKey, endKey, list);
		}
		checkEntries(list);
	}

	/**
	 * Mirror of extendRangeBackward: the load starts one month after rangeEnd and ends months
	 * months after it, e.g. an end in November 2024 with months 3 loads 2024-12 through 2025-02.
	 * Only the field rangeEnd moves.
	 */
	private void extendRangeForward(int months){
		
		int year = DatedEventRecord.yearOf(rangeEnd);
		int month = DatedEventRecord.dayMonthOf(rangeEnd) + 1;
		if(month > 12){
			month -= 12;
			year++;
		}
		long rangeStart = DatedEventRecord.toWeekKey(year, month);

		year = DatedEventRecord.yearOf(rangeEnd);
		month = DatedEventRecord.dayMonthOf(rangeEnd) + months;
		if(month > 12){
			month -= 12;
			year++;
		}
		rangeEnd = DatedEventRecord.toWeekKey(year, month);
		appendRange(rangeStart, rangeEnd);
	}

	// view type 7: row at the bottom that loads later months
	private DatedEventRecord addBottomHeader(ArrayList list){
		DatedEventRecord rec = new DatedEventRecord();
		rec.viewType = 7;
		list.add(rec);
		return rec;
	}
	
	private void markBottomHeaderOff(ArrayList list){
		DatedEventRecord rec;
		int len = list.size();
		if(len < 1){
			rec = addBottomHeader(list);
		} else {
			rec = (DatedEventRecord)list.get(len - 1);
			if(rec.viewType != 7){
				rec = addBottomHeader(list);
			}
		}
		rec.extraInt1 = 0;
	}

	void markBottomHeaderOn(ArrayList list){
		DatedEventRecord rec;
		int len = list.size();
		if(len < 1){
			rec = addBottomHeader(list);
		} else {
			rec = (DatedEventRecord)list.get(len - 1);
			if(rec.viewType != 7){
				rec = addBottomHeader(list);
			}
		}
		rec.extraInt1 = 1;
	}

	private void appendRange(long rangeStart, long rangeEnd){
		loadRangeWithScroll(rangeStart, rangeEnd, false);
	}
	
	/**
	 * Saves the first visible position and its top offset before entries change, e.g. row 12
	 * scrolled 30 px under the top gives 12 and -30, so that ReplaceHandler can restore them.
	 */
	private synchronized void loadRangeWithScroll(long rangeStart,
			long rangeEnd, boolean replace){
		try{
			int scrollPosition = listView.getFirstVisiblePosition();
			
			int scrollOffset = 0;
			View child0 = listView.getChildAt(0);
			if(child0 != null){
				scrollOffset = child0.getTop();
			}
			
			markBottomHeaderOff(entries);
			listAdapter.notifyDataSetChanged();

			Context context = getActivity().getApplicationContext();
			Thread th = new Thread(new LoadScrollRunnable(this, context, rangeStart, rangeEnd, replace, scrollPosition, scrollOffset));
			th.start();
		} catch(Exception e){
			String sFmt;
			sFmt = String.format("Exception");
			AppUtils.logError(getActivity(), e, sFmt);
		}
	}

	final void fillRangeAppend(Context context, long startKey, long endKey, ArrayList list){
		if(!settings.weeklyViewMonthlyInfo){
			fillMonthRange(context, startKey, endKey, list);
		}
		checkEntries(list);
	}

	private void checkEntries(ArrayList list){
		if(getActivity() == null){
			return;
		}
		if(getView() == null){
			return;
		}
	}

	/**
	 * Jumps to the scroll week's header row when it is in entries, then clears the target whether
	 * or not it was found, so later loads keep the user's own scroll.
	 */
	final void scrollToSelection(){
		if((scrollDataYear > 0) && (scrollDataWeek > 0)){
			int pos = indexOfDay(scrollDataYear, scrollDataWeek);
			if(pos >= 0){
				listView.setSelectionFromTop(pos, 0);
			}
			scrollDataYear = 0;
			scrollDataWeek = 0;
		}
	}
	
	// position of the week header row (view type 1) for the given year and week, or -1
	private int indexOfDay(int year, int week){
		int idx = 0;
		for(Object v : entries){
			DatedEventRecord entry = (DatedEventRecord)v;
			// Only header rows match; footer rows carry the same year and week.
			if(entry.viewType == 1){
				if(entry.year == year){
					if(entry.week == week){
						return idx;
					}
				}
			}
			idx++;
		}
		return -1;
	}

	public int getDataYear(){	return dataYear;	}
	public int getDataWeek(){	return dataWeek;	}

	final void notifyChanged(){
	}

	/**
	 * Setting the adapter again rebuilds every row view, so the first visible row and its offset
	 * are saved first and restored afterwards.
	 */
	protected void refreshListKeepPosition(){
		notifyChanged();
		int pos = listView.getFirstVisiblePosition();
		int off = 0;
		View v0 = listView.getChildAt(0);
		if(v0 != null){
			off = v0.getTop();
		}
		listView.setAdapter(listAdapter);
		if(pos >= 0){
			listView.setSelectionFromTop(pos, off);
		}
	}
	
	/**
	 * While attached, posts a full reload to the UI thread through RefreshRunnable3 unless q() is
	 * true. While detached, it sets exitAnimate so that the next applyPendingState reloads
	 * instead.
	 */
	private void requestRefresh(){
		if(isAdded()){
			if(!q()){
				getActivity().runOnUiThread(new RefreshRunnable3(this));
			}
		} else {
			exitAnimate = true;
		}
	}

	@Override
	public void onPlanUpdated(int operation){
		// Only operations with the 2 bit set trigger a refresh, e.g. 3 does and 1 does not.
		if((operation & 2) > 0){
			requestRefresh();
		}
	}

	@Override
	public void onRefreshed(){
		requestRefresh();
	}

	@Override
	public void setupViews(){
		requestRefresh();
	}

	@Override
	public void v(){
	    super.v();
	    final PlannerListFragment self = this;
	    self.onShown();
	}

	/**
	 * Consumes a pending target if one is set, then redraws in place or reloads depending on the
	 * two animate flags, and clears both flags so each request acts once.
	 */
	public void applyPendingState() {
	    if (!isAdded()) {
	        return;
	    }
	    
		if((pendingYear > 0) && (pendingMonth > 0)){
			targetYear = pendingYear;
			targetMonth = pendingMonth;
			dataYear = pendingDataYear;
			dataWeek = pendingDataWeek;
			// No week was given, so the week of the month's start from
			// WeekCalendarUtils.fillWeekOfMonthStart is used.
			if((dataYear == 0) || (dataWeek == 0)){
				YearWeek yw = new YearWeek();
				WeekCalendarUtils.fillWeekOfMonthStart(targetYear, targetMonth, yw);
				dataYear = yw.year;
				dataWeek = yw.week;
			}
			pendingYear = 0;
			pendingMonth = 0;
			pendingDataYear = 0;
			pendingDataWeek = 0;
			scrollDataYear = dataYear;
			scrollDataWeek = dataWeek;
			
			long tgt = DatedEventRecord.toWeekKey(targetYear, targetMonth);
			if((tgt < rangeStart) || (tgt > rangeEnd)){	//targetMonthが読み込み済みの範囲外の場合
				// The span is reset to the target month and the next two, e.g. November 2024 gives
				// 2024-11 through 2025-01; exitAnimate then forces a full reload.
				rangeStart = DatedEventRecord.toWeekKey(targetYear, targetMonth);
				int y = targetYear;
				int m = targetMonth + 2;
				if(m > 12){
					y++;
					m -= 12;
				}
				rangeEnd = DatedEventRecord.toWeekKey(y, m);
				enterAnimate = true;
				exitAnimate = true;
			} else {
				enterAnimate = true;
			}
		}
		// Redraws only when enterAnimate is set alone; exitAnimate, whether set above or by
		// requestRefresh while detached, reloads the span.
		if(enterAnimate && !exitAnimate){
			ColorDrawable dr = new ColorDrawable(0xffc1c1c1);
			listView.setDivider(dr);
			int height = getResources().getDimensionPixelSize(DimenIds.con_1dip_4pixel);
			listView.setDividerHeight(height);
			refreshListKeepPosition();
			scrollToSelection();
		} else if(exitAnimate){
			reloadRange();
		}
		enterAnimate = false;
		exitAnimate = false;
	}
	
	@Override
	public void onShown(){
        applyPendingState();
	}

	@Override
	  public void onAttach(Activity a) {
	    super.onAttach(a);
	    host = (DiaryListHost)a;
	  }
	
	/**
	 * Widens the span to whole weeks: the from key becomes the first week of the start month and
	 * the to key the last week of the end month, both taken from WeekCalendarUtils.fillWeekRange
	 * with each end's own year.
	 */
	public void fillMonthRange(Context context, long fromKey, long toKey,
			ArrayList list) {
		
		WeekRange wr = new WeekRange();
		
		int fyear = DatedEventRecord.yearOf(fromKey);
		WeekCalendarUtils.fillWeekRange(fyear, DatedEventRecord.dayMonthOf(fromKey), wr);
		long realFromKey = DatedEventRecord.toMonthKey(fyear, wr.firstWeek);
		
		int tyear = DatedEventRecord.yearOf(toKey);
		WeekCalendarUtils.fillWeekRange(tyear, DatedEventRecord.dayMonthOf(toKey), wr);
		long realToKey = DatedEventRecord.toMonthKey(tyear, wr.lastWeek);
				
		buildEntries(context, realFromKey, realToKey, list);
	}
	
	/**
	 * Walks week by week from "from" to "to". For each week it emits a header row, the tasks whose
	 * week key (getEndKey) equals that week's key, and a footer row.
	 */
	public void buildEntries(Context context, long from, long to, ArrayList list) {
		
		ArrayList tasks = new ArrayList();
		tasks = TaskQueries.queryYearlyTasks(context, from, to);
		
		// month holds a week number here: it is read from the key with monthOf, stored as hdr.week
		// and advanced by one on each pass.
		int year = DatedEventRecord.yearOf(from);
		int month = DatedEventRecord.monthOf(from);
		long curkey = DatedEventRecord.toMonthKey(year, month);
		DatedEventRecord hdr;
		int ct = WeekCalendarUtils.getWeekCount(year);
		while(curkey <= to){
			// header row (view type 1), the tasks of this week, then footer row (view type 5)
			hdr = new DatedEventRecord();
			hdr.dateKind = 8;
			hdr.viewType = 1;				
			hdr.year = year;
			hdr.week = month;
			YearMonth ym = new YearMonth();
			WeekCalendarUtils.fillMonthOfWeek(year, month, ym);
			hdr.monthYear = ym.year;
			hdr.monthValue = ym.month;
			list.add(hdr);
			for(Object v : tasks){
				DatedEventRecord rec = (DatedEventRecord)v;
				// A task is listed only under the week whose key equals its getEndKey.
				if(rec.getEndKey() == curkey){
					list.add(rec);
				}
			}
			DatedEventRecord ftr = new DatedEventRecord();
			ftr.dateKind = 8;
			ftr.viewType = 5;				
			ftr.year = year;
			ftr.week = month;
			ftr.monthYear = ym.year;
			ftr.monthValue = ym.month;
			list.add(ftr);
			month++;
			// Past the year's last week, the walk rolls to week 1 of the next year and recounts,
			// e.g. week 52 of a 52-week year is followed by week 1.
			if(month > ct){
				month = 1;
				year++;
				ct = WeekCalendarUtils.getWeekCount(year);
			}
			curkey = DatedEventRecord.toMonthKey(year, month);
		}
	}	

}
