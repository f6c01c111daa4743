/*
 * Shows diary entries as a scrolling list of month blocks, each made of a header row, that month's
 * records and a footer row, bounded by a top header and a bottom footer that load earlier or later
 * months when tapped. The loaded span is kept in rangeStart and rangeEnd. Each load runs on a new
 * thread that builds rows into a private list and posts it to appendHandler or replaceHandler,
 * which splice it into entries on the handler's thread. A month target comes from the static
 * pendingYear and pendingMonth or from the bundle j() returns, and is applied when the fragment is
 * shown: the list scrolls there if that month is loaded, or first reloads from month 1 of that
 * year through month 12 of the next.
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
import android.widget.ListView;

import com.quavilia.android.calendar.CalendarState;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.DimenIds;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.caros2diarylib.TextSizeFragment;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.DatedEventRecord;

import java.util.ArrayList;
import java.util.Iterator;

public class DiaryListFragment extends TextSizeFragment
{
    private static String keyText="YOUR_AD_PUBLISHER_ID";

    // pending data will be set from outside and applied on next resume
	public static int pendingYear=0;
	public static int pendingMonth=0;
	/**
	 * Set by readTargetFromBundle and applyPendingTarget.
	 */
	public int targetYear;
	public int targetMonth;
	/**
	 * Month whose header row should be scrolled to once it is in entries; 0 means none, and
	 * scrollToPendingSelection clears it after one try.
	 */
	private int selectYear;
	private int selectMonth;
	public static double defaultRatio=50;
	
	TaskListAdapter listAdapter;

    private DiaryListHost host;

	public PlannerDataManager settings;
	/**
	 * Keys of the first and last loaded months, 0 until a target or a load sets them;
	 * fetchEntriesFrom and fetchEntriesTo write them from the worker threads.
	 */
	private long rangeStart=0;
	private long rangeEnd=0;
	public boolean loaded=false;
	ListView listView;
	/**
	 * Rows for listAdapter: a top header (viewType 6), month blocks (header viewType 1, records,
	 * footer viewType 5) and a bottom footer (viewType 7).
	 */
	ArrayList entries;
	/**
	 * ReplaceEntriesHandler holds this lock while it edits entries.
	 */
	Object entriesLock=new Object();
	/**
	 * Both are built with the no-argument Handler constructor, so they run on the looper of the
	 * thread that constructs the fragment.
	 */
	Handler appendHandler;
	Handler replaceHandler;

    public DiaryListFragment()
    {
        entries=new ArrayList();
        appendHandler=new AppendEntriesHandler(this);
        replaceHandler=new ReplaceEntriesHandler(this);
    }

    @Override
    public void a(Bundle savedInstanceState)
    {
        super.a(savedInstanceState);

        settings=PlannerDataManager.getInstance(k().getApplicationContext());
		applyTextSizeSetting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutIds.listfragment_body, container, false);

        // Acquire targetYear/targetMonth
        readTargetFromBundle(j());
        // Seeds a target from the current date only when none is pending and no range is loaded,
        // so a fragment that already has a range keeps it.
        if((pendingYear==0 || pendingMonth==0) && (rangeStart==0 || rangeEnd==0))
        {
            CalendarState currentDate=settings.getCurrentDate();
            pendingYear=currentDate.year;
            pendingMonth=currentDate.month;
        }

        View listHolder=view.findViewById(ViewIds.contents_container);
		listHolder.setBackgroundColor(Color.WHITE);

        listView=(ListView)view.findViewById(ViewIds.listview);

        int rowLayoutId = LayoutIds.todorowfor2vertical_rel_month_week_content;
        // The adapter is given entries itself; each change to entries here is followed by
        // notifyDataSetChanged.
        listAdapter=new TaskListAdapter(k(), this, rowLayoutId, entries);
		listView.setAdapter(listAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemsCanFocus(false);
		
		ColorDrawable divColor=new ColorDrawable(Color.rgb(193, 193, 193));
		
		listView.setDivider(divColor);
		int dimen=l().getDimensionPixelSize(DimenIds.con_1dip_4pixel);
		listView.setDividerHeight(dimen);
		listView.setOnItemClickListener(new DiaryItemClickListener(this));

        onListUpdated();

        return view;
    }

	/**
	 * Bundle.getInt returns 0 for a missing key, so a bundle without a target yields 0 for year
	 * and month, which scrollToPendingSelection treats as no selection.
	 */
	private void readTargetFromBundle(Bundle bundle)
	{
		if(bundle!=null)
		{
			Integer year=bundle.getInt("targetYear");
			Integer month=bundle.getInt("targetMonth");
			if(year!=null && month!=null)
			{
				targetYear=year;
				targetMonth=month;
				selectYear=targetYear;
				selectMonth=targetMonth;
			}
			else
			{
				targetYear=0;
				targetMonth=0;
			}
		}
	}

	final void reloadRange()
	{
		reloadEntries(rangeStart, rangeEnd, true);
	}
	
	final void prependMonth()
	{
		prependMonths(1);
	}

	final void appendMonth()
	{
		appendMonths(1);
	}
	
	/**
	 * Loads from startMonth of year startYear minus months up to the month before rangeStart.
	 * Example: rangeStart at month 1 of year Y gives end = month 12 of Y-1 and, with months 1,
	 * start = month 1 of Y-1, so twelve months are prepended.
	 */
	private void prependMonths(int months)
	{
		int startYear=DatedEventRecord.yearOf(rangeStart);
		int startMonth=DatedEventRecord.dayMonthOf(rangeStart);
		int endMonth=startMonth-1;
		int endYear=startYear;
		if(endMonth<1)
		{
			endMonth=12;
			endYear-=1;
		}
		long end=DatedEventRecord.toWeekKey(endYear, endMonth);

		startYear-=months;
		long start=DatedEventRecord.toWeekKey(startYear, startMonth);
		
		prependEntries(start, end);
	}
	
	private DatedEventRecord addTopHeader(ArrayList target)
	{
		DatedEventRecord result=new DatedEventRecord();
		// open header row
		result.viewType=6;
		target.add(0, result);

		return result;
	}

	/**
	 * Ensures entries begins with a top header, adding one when the list is empty or its first row
	 * is something else, and sets its extraInt1 to 0 while earlier months load; expandTopHeader
	 * does the same check and sets 1.
	 */
	private void collapseTopHeader(ArrayList target)
	{
		DatedEventRecord header=null;
		if(target.size()<1)
		{
			header=addTopHeader(target);
		}
		else  // target.size()>=1
		{
			header=(DatedEventRecord)target.get(0);
			if(header.viewType!=6)
			{
				header=addTopHeader(target);
			}
		}
		header.extraInt1=0;
	}
	
	void expandTopHeader(ArrayList target)
	{
		DatedEventRecord header=null;
		if(target.size()<1)
		{
			header=addTopHeader(target);
		}
		else  // target.size()>=1
		{
			header=(DatedEventRecord)target.get(0);
			if(header.viewType!=6)
			{
				header=addTopHeader(target);
			}
		}
		header.extraInt1=1;
	}

	/**
	 * synchronized covers only the header update and the thread start; the query runs later on
	 * readThread, and AppendEntriesHandler applies its result.
	 */
	private synchronized void prependEntries(long start, long end)
	{
		collapseTopHeader(entries);
		listAdapter.notifyDataSetChanged();

        Context applicationContext = k().getApplicationContext();
        Thread readThread=new Thread(new FetchEntriesRunnable(this, applicationContext, start, end));
        readThread.start();
	}
	
	/**
	 * Runs on the worker thread, so rangeStart moves to start before the rows reach entries.
	 */
	final void fetchEntriesFrom(Context context, long start, long end, ArrayList target)
	{
		buildMonthList(context, start, end, target);
		rangeStart=start;

		refreshSyncStatus(target);
	}
	
	/**
	 * Loads from the month after rangeEnd through rangeEnd's month in year plus months. Example:
	 * rangeEnd at month 12 of year Y gives start = month 1 of Y+1 and end = month 12 of Y+1; at
	 * month 6 of Y it gives month 7 of Y to month 6 of Y+1, twelve months either way.
	 */
	private void appendMonths(int months)
	{
		int startYear=DatedEventRecord.yearOf(rangeEnd);
		int startMonth=DatedEventRecord.dayMonthOf(rangeEnd);
		int endMonth=startMonth+1;
		int endYear=startYear;
		if(endMonth>12)
		{
			endMonth=1;
			endYear+=1;
		}
		long start=DatedEventRecord.toWeekKey(endYear, endMonth);

		int endMonthValue=startMonth;
		int endYearValue=startYear+months;
		long end=DatedEventRecord.toWeekKey(endYearValue, endMonthValue);

		appendEntries(start, end);
	}

	private DatedEventRecord addBottomFooter(ArrayList target)
	{
		DatedEventRecord result=new DatedEventRecord();
		// open footer row
		result.viewType=7;
		target.add(result);
		
		return result;
	}
	
	/**
	 * Ensures entries ends with a bottom footer, adding one when needed, and sets its extraInt1 to
	 * 0 during a load; expandBottomFooter sets 1 once rows arrive.
	 */
	private void collapseBottomFooter(ArrayList target)
	{
		DatedEventRecord footer=null;
		int size=target.size();
		if(size<1)
		{
			footer=addBottomFooter(target);
		}
		else  // size>=1
		{
			footer=(DatedEventRecord)target.get(size-1);
			if(footer.viewType!=7)
			{
				footer=addBottomFooter(target);
			}
		}
		footer.extraInt1=0;
	}

	void expandBottomFooter(ArrayList target)
	{
		DatedEventRecord footer=null;
		int size=target.size();
		if(size<1)
		{
			footer=addBottomFooter(target);
		}
		else  // target.size()>=1
		{
			footer=(DatedEventRecord)target.get(size-1);
			if(footer.viewType!=7)
			{
				footer=addBottomFooter(target);
			}
		}
		footer.extraInt1=1;
	}

	private void appendEntries(long start, long end)
	{
		reloadEntries(start, end, false);
	}

	/**
	 * Saves the first visible position and its pixel top (0 when no row is laid out) so that
	 * ReplaceEntriesHandler can restore the scroll. replace true swaps the whole list; false
	 * inserts the new rows before the footer.
	 */
	private synchronized void reloadEntries(long start, long end, boolean replace)
	{
		int index=listView.getFirstVisiblePosition();
		View v=listView.getChildAt(0);
		int top=(v==null)? 0 : v.getTop();
		
		collapseBottomFooter(entries);
		listAdapter.notifyDataSetChanged();

        Context applicationContext = k().getApplicationContext();
		Thread readThread=new Thread(new ReloadEntriesRunnable(this, applicationContext, start, end, replace, index, top));
        readThread.start();
	}

	/**
	 * For each month from start's month up to end, adds a month header row (viewType 1), then
	 * every record whose start key equals that month's key, then a month footer row (viewType 5). An
	 * empty month still gets both rows, and records matching no month are left out. The whole
	 * query result is scanned once per month.
	 */
	public void buildMonthList(Context context, long start, long end, ArrayList target)
    {
		ArrayList entryList=TaskQueries.queryWeeklyTasks(context, start, end);
        int currYear=DatedEventRecord.yearOf(start);
        int currMonth=DatedEventRecord.dayMonthOf(start);
		long enterKey=DatedEventRecord.toWeekKey(currYear, currMonth);

		while(enterKey<=end)
		{
			// month header row
			DatedEventRecord entry=new DatedEventRecord();
			entry.dateKind=4;
			entry.viewType=1;
			entry.monthYear=currYear;
			entry.monthValue=currMonth;
			target.add(entry);
			for(Iterator iter=entryList.iterator();iter.hasNext();)
			{
				DatedEventRecord datedEntry=(DatedEventRecord)iter.next();
				if(datedEntry.getStartKey()==enterKey)
				{
					target.add(datedEntry);
				}
			}

			// month footer row
			entry=new DatedEventRecord();
			entry.dateKind=4;
			entry.viewType=5;
			entry.monthYear=currYear;
			entry.monthValue=currMonth;
			target.add(entry);
			
			// Go to next month
			currMonth+=1;
			if(currMonth>12)
			{
				currMonth=1;
				currYear+=1;
			}
			enterKey=DatedEventRecord.toWeekKey(currYear, currMonth);
		}
	}
	
	/**
	 * Runs on the worker thread and sets rangeEnd to end; a full reload leaves rangeStart as it
	 * was.
	 */
	final void fetchEntriesTo(Context context, long start, long end, ArrayList target)
	{
		buildMonthList(context, start, end, target);
		rangeEnd=end;

		refreshSyncStatus(target);
	}

	private void refreshSyncStatus(ArrayList target)
	{
		if(o())
		{
			if(p())
			{
			}
		}
	}

	/**
	 * Puts the selected month's header row at the top of the list. The selection is cleared even
	 * when no header is found, so each selection is tried only once.
	 */
	final void scrollToPendingSelection()
	{
		if(selectYear>0 && selectMonth>0)
		{
			int block=findMonthPosition(selectYear, selectMonth);
			if(block>=0)
			{
				listView.setSelectionFromTop(block, 0);
			}
			selectYear=0;
			selectMonth=0;
		}
	}
	
	/**
	 * Linear scan that returns the index of the viewType 1 header for year and month, or -1 when
	 * that month is not loaded.
	 */
	private int findMonthPosition(int year, int month)
	{
		int result=0;
		for(Iterator iter=entries.iterator(); iter.hasNext(); result++)
		{
			DatedEventRecord record=(DatedEventRecord)iter.next();
			if(record.viewType==1 && record.monthYear==year && record.monthValue==month)
			{
				return result;
			}
		}
		return -1;
	}
	
	final void onListUpdated()
	{
		// empty
	}
	
	/**
	 * Refreshes the adapter while keeping the first visible row at the same pixel offset.
	 */
	protected void keepScrollPosition()
	{
        onListUpdated();

		int index=listView.getFirstVisiblePosition();
		View v=listView.getChildAt(0);
		int top=(v==null)? 0 : v.getTop();
		listAdapter.notifyDataSetChanged();
		if(index>=0)
		{
			listView.setSelectionFromTop(index, top);
		}
	}

    /**
     * Reloads at once through runOnUiThread when s() holds. Otherwise it sets exitAnimate, which
     * the next applyPendingTarget that passes r() turns into reloadRange.
     */
    private void refreshOnUiThread()
    {
        if(s())
        {
            k().runOnUiThread(new ReloadRangeRunnable(this));
        }
        else
        {
            exitAnimate=true;
        }
    }

	@Override
	public void onPlanUpdated(int what)
	{
		// Only bit 0 of what triggers a refresh: what 3 refreshes, what 2 does not.
		if((what&1)>0)
		{
            refreshOnUiThread();
        }
	}

	@Override
	public void onRefreshed()
	{
        refreshOnUiThread();
	}

	@Override
	public void setupViews()
	{
		applyTextSizeSetting();
        refreshOnUiThread();
	}

	/**
	 * After the superclass step, applies any pending target through onShown.
	 */
	@Override
	public void v()
	{
		super.v();
		
		onShown();
	}

    public void applyPendingTarget()
    {
        if(r())
        {
            // Uses up the pending target once: it becomes both target and selection, and the
            // static fields go back to 0.
            if(pendingYear>0 && pendingMonth>0)
            {
                targetYear=pendingYear;
                targetMonth=pendingMonth;
                pendingYear=0;
                pendingMonth=0;
                selectYear=targetYear;
                selectMonth=targetMonth;

                long target=DatedEventRecord.toWeekKey(targetYear, targetMonth);
                // A target month already loaded only needs a scroll; any other month resets the
                // range to month 1 of targetYear through month 12 of targetYear+1 and forces a
                // reload.
                if(target>=rangeStart && target<=rangeEnd)
                {
                    enterAnimate=true;
                }
                else  // out of range
                {
                    long startYM=DatedEventRecord.toWeekKey(targetYear, 1);
                    long endYM=DatedEventRecord.toWeekKey(targetYear+1, 12);
                    rangeStart=startYM;
                    rangeEnd=endYM;
                    enterAnimate=true;
                    exitAnimate=true;
                }
            }
            // enterAnimate alone redraws in place and scrolls. exitAnimate, set above or by a
            // deferred refreshOnUiThread, reloads the range instead, and ReplaceEntriesHandler
            // scrolls once the rows arrive; the inherited flags are cleared afterwards.
            if(enterAnimate && !exitAnimate)
            {
                keepScrollPosition();
                scrollToPendingSelection();
            }
            else if(exitAnimate)
            {
                reloadRange();
            }
            enterAnimate=false;
            exitAnimate=false;
        }
    }

	@Override
	public void onShown()
	{
        applyPendingTarget();
	}

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The activity must implement DiaryListHost, or this cast throws ClassCastException.
        host= (DiaryListHost) activity;
    }
}
