/*
 * Hosts a month view, a week view and a calendar view as fragments in one content frame, switched
 * through a three-tab bar. Switching hides every fragment whose i() value contains "MainFragment",
 * then shows or adds the fragment for the target tag. Month and week swipes rotate through five
 * tag slots each, so sliding either reuses an older fragment with a new date or creates one, and
 * then animates it in. Shared state is the target month, the target week, currentView,
 * currentFragment and navItems, which feeds the titles. Intent extras are parked in
 * pendingStartView and pendingValues and applied on resume; onCreate also records first-install
 * values and onResume decides whether ads are shown.
 */
package com.quavilia.android.caros2diarymain;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilia.android.caros2diary.externallib.OnTabChangedListener;
import com.quavilia.android.caros2diary.externallib.SingleTabWidget;
import com.quavilia.android.caros2diarylib.AdBannerActivity;
import com.quavilia.android.caros2diarylib.AnimResIds;
import com.quavilia.android.caros2diarylib.CarosBaseService;
import com.quavilia.android.caros2diarylib.CrashHandler;
import com.quavilia.android.caros2diarylib.DateTextFormat;
import com.quavilia.android.caros2diarylib.DismissAllAlarmsServiceBradadex;
import com.quavilia.android.caros2diarylib.DrawableIds;
import com.quavilia.android.caros2diarylib.BradadexStaticData;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.MemorialDayListMan;
import com.quavilia.android.caros2diarylib.MenuIds;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.TextSizeFragment;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.calendar.AdPreferences;
import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.calendar.CalendarState;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.plannerbasedef.ColorPalette;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Swipe and selection callbacks route onSwipe and onDateSelected to the month view, and
 * onEntrySelected and onRangeChanged to the week view; tab and spinner selections go through
 * selectView.
 */
public class MonthWeekActivity extends AdBannerActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, 
		OnTabChangedListener, ValuesCallback, CalendarListener, PlannerListener  {
	
	private android.support.v7.app.ActionBar actionBar;
    
    private TextView titleText;
    private Spinner titleSpinner;
    private int mode = 0;
    
    private SingleTabWidget tabWidget;
    
    // Month View, Week View
	private ArrayList itemList;
	private int targetYear;
	private int targetMonth; // 1~12
	private int targetWeekYear;
	private int targetWeek; // 1~53
	private final int daysPerWeek = 7; 
	
	private final String monthFragmentTagFormat = "MonthMainFragment_%s";
	private final String monthFragmentTag = "MonthMainFragment";
	private final String weekFragmentTagFormat = "WeekMainFragment_%s";
	private final String weekFragmentTag = "WeekMainFragment";
	private final String listFragmentTagFormat = "ListMainFragment_%s";
	private final String listFragmentTag = "ListMainFragment";
	private final String calendarFragmentTag = "CalendarMainFragment";
	
	/**
	 * Start view requested by the intent extra "StartViewPosition"; -1 means none, and
	 * refreshAfterResume sets it back to -1 once it has been applied.
	 */
	private int pendingStartView = -1;
	/**
	 * Date values from the intent extra "MessageValues"; selectView applies them once and then
	 * clears them to null.
	 */
	private ContentValues pendingValues = null;
    
	
	// AdView
	private String adUnitId2 = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Computed in int arithmetic: 1000*60*60*24*15 = 1,296,000,000, which fits in an int. 25 days
	 * (2,160,000,000) would overflow before widening to long, so larger intervals need a long
	 * literal.
	 */
	protected long adIntervalMillis = 1000 * 60 * 60 * 24 * 15; // show after 15 days
	private final boolean adEnabled = true;
	private boolean firstLaunch = true;
	
	/**
	 * 0 = month, 1 = week, 2 = calendar, and -1 before anything has been shown; it drives the
	 * title choice and the tab-change slide direction.
	 */
	public int currentView = -1;
	/**
	 * Current month tag slot, 0..4; weekPageIndex is the same for week tags.
	 */
	private int monthPageIndex = 0;
	private int weekPageIndex = 0;
	/**
	 * Fragment last shown; the show*View methods animate it out when a previous tab exists, so it
	 * must be set whenever currentView is 0..2.
	 */
	private TextSizeFragment currentFragment = null;
	private volatile boolean active2 = true;
	private boolean returningFromSnapshot, snapshotPaused;
	 
	
	/**
	 * Returns the launch-count threshold that destroyAd compares against "Calendar_Public_Value":
	 * 2 when the installed versionCode is at least 40233831, otherwise 15. If the package lookup
	 * throws, versionCode stays 0, so the result is 15.
	 */
	protected long releaseResources(){
    	long fdelay = 15;
    	int versionCode = 0;
    	try{
    		versionCode = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionCode;
        } catch (Exception e){
        	
        }
    	if(versionCode >= 40233831)
    		fdelay = 2;
    	return fdelay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Wraps the existing default handler in a CrashHandler only when one is not already
    	// installed, so recreating the activity does not chain handlers.
    	Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
    	if(!(h instanceof CrashHandler)) {  
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext(), h));
        }
    	
        super.onCreate(savedInstanceState);
       
        PlannerDataManager pdMan = PlannerDataManager.getInstance(getApplicationContext());
        
        SharedPreferences prefs = PrefsHelper.getPrefs(this);
        int appVersion = prefs.getInt("VisionData_Install_five", 0);
    	long lDateTime = prefs.getLong("SpringValue_Install_five", 0);
    	// Each of the two values is written only while it is still 0, so the install version and
    	// install time are kept from the first launch; commit writes synchronously.
    	if(appVersion == 0 || lDateTime == 0){
    		try{
    			SharedPreferences.Editor editor = prefs.edit();
    			if(appVersion == 0)
    				editor.putInt("VisionData_Install_five", getPackageManager().getPackageInfo(getPackageName(), 0 ).versionCode);
    			if(lDateTime == 0)
    				editor.putLong("SpringValue_Install_five", Calendar.getInstance().getTimeInMillis());
        		editor.commit();
    		} catch(Exception ex ){
    			AppUtils.logError(this, ex, String.format("appVersion and lDateTime"));
    		}
    	}
        
        // Records the same two install values again through AdPreferences under separate keys,
        // with the same write-once rule.
        AdPreferences ceprefs = new AdPreferences(this, PrefsHelper.getPrefs(this));
		appVersion = ceprefs.getInt("ExtendData_Install_two", 0);
	    lDateTime = ceprefs.getLong("DateTime_Word_two", 0);
		if(appVersion == 0 || lDateTime == 0){
			try{
				SharedPreferences.Editor editor = ceprefs.newEditor();
				if(appVersion == 0)
					editor.putInt("ExtendData_Install_two", getPackageManager().getPackageInfo(getPackageName(), 0 ).versionCode);
				if(lDateTime == 0)
					editor.putLong("DateTime_Word_two", Calendar.getInstance().getTimeInMillis());
				editor.commit();
			} catch(Exception ex ){
				AppUtils.logError(this, ex, String.format("Encrypt appVersion And lDateTime"));
			}
		}
    	
		// First-seen time used by destroyAd to measure the ad interval; it is written only when
		// the key is absent.
		if(!ceprefs.contains("DateTime_Word_Since_3770")){
			SharedPreferences.Editor editor = ceprefs.newEditor(); 
			editor.putLong("DateTime_Word_Since_3770", Calendar.getInstance().getTimeInMillis());
			editor.commit();
		}
    	
		Intent intent = new Intent(this, CarosBaseService.class);
    	startService(intent);
   
		getResources().getString(StringResourceIds.screen_type);
		setContentView(LayoutIds.monthview_tabsactivity);
        
		actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(0, 16); 
        actionBar.setNavigationMode(0);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        
        // Month targets come from year and month, week targets from dataYear and dataWeek of the
        // current planner state.
        CalendarState state = pdMan.getCurrentDate();
        targetYear = state.year;
        targetMonth = state.month;
		targetWeekYear = state.dataYear;
		targetWeek = state.dataWeek;
		
		// Three maps in fixed order: month, week, calendar. Their index must equal the view index,
		// because the title updaters read get(0), get(1) and get(2) and setupTabs adds tabs in
		// this order. "text_1" holds the tab label and "text_2" the subtitle.
		navItems = new ArrayList();
		HashMap<String, String> item = null;
		item = new HashMap<String, String>();
        item.put("text_1", getString(StringResourceIds.thumbnaleview_item_month));
        item.put("text_2", DateTextFormat.formatTitle(this, targetYear, targetMonth));
        navItems.add(item);
        
        item = new HashMap<String, String>();
        item.put("text_1", getString(StringResourceIds.thumbnaleview_item_week));
        item.put("text_2", DateTextFormat.formatPeriodShort(this, targetWeekYear, targetWeek));
        navItems.add(item);
        
        item = new HashMap<String, String>();
        item.put("text_1", getString(StringResourceIds.thumbnaleview_item_calendar));
        item.put("text_2", getString(StringResourceIds.thumbnaleview_item_calendar_des));
        navItems.add(item);
        
        // Tab mode makes the tab bar visible and creates titleText, which refreshView and the
        // title updaters write to.
        setActionBarMode(true);
		
		// Any start position outside 0..2, including the -1 used when the extra is missing, falls
		// back to the month view and drops the date values. After this, pendingStartView is 0..2,
		// so the first onResume always selects a tab.
		handleIntent(getIntent());
        if(pendingStartView < 0 || pendingStartView > 2){
        	pendingStartView = 0;
			pendingValues = null;
        }
        
	    setAdUnitId(adUnitId2);
	}
    
    /**
     * Both branches replace the action bar's custom view: false hides the tab bar and installs a
     * spinner over navItems, true shows the tab bar with a fixed title text.
     */
    private void setActionBarMode(boolean isTabMode){
        if(!isTabMode){
        	SingleTabWidget widget = (SingleTabWidget)findViewById(ViewIds.tabs);
     		widget.setVisibility(SingleTabWidget.GONE);
        	LayoutInflater inflater = LayoutInflater.from(this);
    		View view = inflater.inflate(LayoutIds.actionbar_caros_spinner, null);
    		titleSpinner = (Spinner) view.findViewById(ViewIds.actionbar_title_spinner);
    		actionBar.setCustomView(view); 
    		setupSpinnerAdapter();
    		titleSpinner.setOnItemSelectedListener(this);
        } else {
    		SingleTabWidget widget = (SingleTabWidget)findViewById(ViewIds.tabs);
    		widget.setVisibility(SingleTabWidget.VISIBLE);
    		LayoutInflater inflater = LayoutInflater.from(this);
    		View view = inflater.inflate(LayoutIds.actionbar_caros, null);
    		titleText = (TextView) view.findViewById(ViewIds.actionbar_title_text);
    		titleText.setText(StringResourceIds.drawer_item_thumbnailview);
    		actionBar.setCustomView(view); 
    		setupTabs();
        }
    }
    List navItems; // month, week, calendar
    /**
     * Adapter for the titles. 
     */
    TextPairAdapter navAdapter;
    
    /**
     * Returns early when the view is already current, unless pendingValues carries a date to
     * apply. The values must hold both keys for the chosen view, because getAsInteger returns null
     * for a missing key and unboxing null throws. A year of 0 or less keeps the current targets;
     * for example targetYear=0 leaves the month unchanged.
     */
    private synchronized void selectView(int which) {
    	if(currentView == which && pendingValues == null)
			return;
    	if(which == 0){
    		if(pendingValues != null){
    			int tempYear = pendingValues.getAsInteger("targetYear");
        		int tempMonth = pendingValues.getAsInteger("targetMonth");
    			if(tempYear > 0){
    				targetYear = tempYear;
    				targetMonth = tempMonth;
    			}
    		}
    		showMonthView(which, targetYear, targetMonth);
		} else if(which == 1){
			if(pendingValues != null){
				int tempYear = pendingValues.getAsInteger("targetDataYear");
				int tempWeek = pendingValues.getAsInteger("targetDataWeek");
				if(tempYear > 0){
    				targetWeekYear = tempYear;
				    targetWeek     = tempWeek;
    			}
    		}
			showWeekView(which, targetWeekYear, targetWeek);
		} else if(which == 2){
			showCalendarView(which);
		}
    	pendingValues = null;
    }
	/**
	 * Hides every main fragment, then shows the fragment in the current month slot, or adds a new
	 * one. showMonth is called only when the requested month differs from the one already shown.
	 * currentView is updated first, so a move from week (1) to month (0) has preTabIndex 1 > 0,
	 * which gives Left and the slide-right animations.
	 */
	private void showMonthView(int which, int dataYear, int dataMonth){
		int preTabIndex = currentView;
		currentView = which;
		
		String tag = String.format(monthFragmentTagFormat, monthPageIndex);
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
		Fragment f = null;
		List fs = fm.getFragments();
		if(fs != null){
			for(int j=0; j<fs.size(); j++){
				f = (Fragment)fs.get(j);
				if(f != null && !TextUtils.isEmpty(f.i())){
					String name = f.i();
					if(name.indexOf("MainFragment") >= 0){
						ft.hide(f);
					}
				}
			}
		}
		TextSizeFragment shown = (TextSizeFragment)fm.findFragmentByTag(tag);
		if(shown == null){
			shown = newMonthFragment(monthPageIndex, dataYear, dataMonth);
	    	ft.add(ViewIds.content_frame, shown, tag);
		} else {
	    	ft.show(shown);
	    	MonthViewFragment mvFragment = (MonthViewFragment)shown;
	    	if(dataYear != mvFragment.curYear || dataMonth != mvFragment.curMonth)
	    		mvFragment.showMonth(dataYear, dataMonth);
	    	shown.onShown();
		}
		if(preTabIndex >= 0){
			SwipeDirection direction = SwipeDirection.Left;
			if(preTabIndex < currentView)
				direction = SwipeDirection.Right;
			if(direction == SwipeDirection.Left){
				this.currentFragment.setAnimation(false, AnimResIds.slide_right_out_shorttime);
				shown.setAnimation(true, AnimResIds.slide_right_in_shorttime);
			} else {
				this.currentFragment.setAnimation(false, AnimResIds.slide_left_out_shorttime);
				shown.setAnimation(true, AnimResIds.slide_left_in_shorttime);
			}
		}
		// commitAllowingStateLoss does not throw when the state has already been saved, for
		// example when this runs from a callback after onSaveInstanceState; such a change may be
		// lost on restore.
		ft.commitAllowingStateLoss();
		this.currentFragment = shown;
		
		refreshView();
	}
	/**
	 * Same hide, show-or-add and animate steps as showMonthView, using the current week slot and
	 * setWeek when the week differs.
	 */
	private void showWeekView(int which, int dataYear, int dataWeek){
		int preTabIndex = currentView;
		currentView = which;
		
		String tag = String.format(weekFragmentTagFormat, weekPageIndex);
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
		
		Fragment f = null;
		List fs = fm.getFragments();
		if(fs != null){
			for(int j=0; j<fs.size(); j++){
				f = (Fragment)fs.get(j);
				if(f != null && !TextUtils.isEmpty(f.i())){
					String name = f.i();
					if(name.indexOf("MainFragment") >= 0){
						ft.hide(f);
					}
				}
			}
		}
		
		TextSizeFragment shown = (TextSizeFragment)fm.findFragmentByTag(tag);
		if(shown == null){
	        shown = newWeekFragment(weekPageIndex, dataYear, dataWeek);
	    	ft.add(ViewIds.content_frame, shown, tag);
		} else {
	        ft.show(shown);
	        WeekFragment weekFragment = (WeekFragment)shown;
	        if(dataYear != weekFragment.dataYear || dataWeek != weekFragment.dataWeek)
	        	weekFragment.setWeek(dataYear, dataWeek);
	        shown.onShown();
		}
		if(preTabIndex >= 0){
			SwipeDirection direction = SwipeDirection.Left;
			if(preTabIndex < currentView)
				direction = SwipeDirection.Right;
			if(direction == SwipeDirection.Left){
				this.currentFragment.setAnimation(false, AnimResIds.slide_right_out_shorttime);
				shown.setAnimation(true, AnimResIds.slide_right_in_shorttime);
			} else {
				this.currentFragment.setAnimation(false, AnimResIds.slide_left_out_shorttime);
				shown.setAnimation(true, AnimResIds.slide_left_in_shorttime);
			}
		}
		ft.commitAllowingStateLoss();
		this.currentFragment = shown;
		
		refreshView();
	}
	private void showCalendarView(int which){
		int preTabIndex = currentView;
		currentView = which;
		
		// The calendar uses one fixed tag with no slot rotation; String.format with no arguments
		// returns the tag unchanged.
		String tag = String.format(calendarFragmentTag);
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
		
		Fragment f = null;
		List fs = fm.getFragments();
		if(fs != null){
			for(int j=0; j<fs.size(); j++){
				f = (Fragment)fs.get(j);
				if(f != null && !TextUtils.isEmpty(f.i())){
					String name = f.i();
					if(name.indexOf("MainFragment") >= 0){
						ft.hide(f);
					}
				}
			}
		}
		
		TextSizeFragment shown = (TextSizeFragment)fm.findFragmentByTag(tag);
		if(shown == null){
		    shown = (TextSizeFragment)DisplayCalendarsFragment.newInstance();
	    	ft.add(ViewIds.content_frame, shown, tag);
		} else {
	        ft.show(shown);
	        shown.onShown();
		}
		if(preTabIndex >= 0){
			SwipeDirection direction = SwipeDirection.Left;
			if(preTabIndex < currentView)
				direction = SwipeDirection.Right;
			if(direction == SwipeDirection.Left){
				this.currentFragment.setAnimation(false, AnimResIds.slide_right_out_shorttime);
				shown.setAnimation(true, AnimResIds.slide_right_in_shorttime);
			} else {
				this.currentFragment.setAnimation(false, AnimResIds.slide_left_out_shorttime);
				shown.setAnimation(true, AnimResIds.slide_left_in_shorttime);
			}
		}
		ft.commitAllowingStateLoss();
		this.currentFragment = shown;
		
		refreshView();
	}
	/**
	 * Sets the title for the current view from the stored targets; it does nothing when
	 * currentView is -1.
	 */
	final void refreshView(){
		if(currentView == 0){
			updateMonthTitle(targetYear, targetMonth);
		} else if(currentView == 1){
			updateWeekTitle(targetWeekYear, targetWeek);
		} else if(currentView == 2){
			updateCalendarTitle();
		} 
	}
	private MonthViewFragment newMonthFragment(int page, int targetYear, int targetMonth){
		MonthViewFragment f = MonthViewFragment.createForMonth(targetYear, targetMonth);
		return f;
	}
	private WeekFragment newWeekFragment(int page, int targetYear, int targetWeek){
		WeekFragment f = WeekFragment.newInstance(targetYear, targetWeek);
		return f;
	}
	/**
	 * Jumps directly to a month without animation or slot rotation. It hides only month fragments
	 * and always calls showMonth on a reused fragment, then stores the new targets and title.
	 */
	private void navigateMonth(int year, int month){
		String tag = String.format(monthFragmentTagFormat, monthPageIndex);
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
		Fragment f = null;
		List fs = fm.getFragments();
		if(fs != null){
			for(int j=0; j<fs.size(); j++){
				f = (Fragment)fs.get(j);
				if(f != null){
					String name = f.i();
					if(name != null && name.indexOf("MonthMainFragment") >= 0){
						ft.hide(f);
					}
				}
			}
		}
		f =  fm.findFragmentByTag(tag);
		if(f == null){
			f = newMonthFragment(monthPageIndex, year, month);
			ft.add(ViewIds.content_frame, f, tag);
		} else {
			ft.show(f);
			MonthViewFragment mvFragment = (MonthViewFragment)f;
			mvFragment.showMonth(year, month);
			((TextSizeFragment)f).onShown();
		}
		ft.commitAllowingStateLoss();
		currentFragment = (TextSizeFragment)f;
		targetYear = year;
		targetMonth = month;
		updateMonthTitle(year, month);
	}
	private void slideMonthFragment(SwipeDirection direction){
		slideMonth(direction);
	}
	// Month pages rotate through five tag slots
	private void slideMonth(SwipeDirection direction){
		int preMonthIndex = monthPageIndex;
		if(direction == SwipeDirection.Left){
			--monthPageIndex;
			if(monthPageIndex < 0)
				monthPageIndex = 4;
		} else {
			++monthPageIndex;
			if(monthPageIndex >= 5)
				monthPageIndex = 0;
		}
		int year = 0, month = 0;
		if(direction == SwipeDirection.Right){
			year = targetYear;
			month = targetMonth + 1;
			if(month > 12){
				year = targetYear + 1;
				month = 1;
			}
		} else {
			year = targetYear;
			month = targetMonth - 1;
			if(month < 1){
				year = targetYear - 1;
				month = 12;
			}
		}
		String tag = String.format(monthFragmentTagFormat, monthPageIndex);
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
		Fragment f = null;
		List fs = fm.getFragments();
		if(fs != null){
			for(int j=0; j<fs.size(); j++){
				f = (Fragment)fs.get(j);
				if(f != null){
					String name = f.i();
					if(name != null && name.indexOf("MonthMainFragment") >= 0){
						ft.hide(f);
					}
				}
			}
		}
		// Fragment from the slot being left; it is null if that slot was never filled, so the
		// out-animation is skipped.
		TextSizeFragment f0 = (TextSizeFragment)fm.findFragmentByTag(String.format(monthFragmentTagFormat, preMonthIndex));
		TextSizeFragment f1 = (TextSizeFragment)fm.findFragmentByTag(tag);
		if(f1 == null){
			f1 = newMonthFragment(monthPageIndex, year, month);
			if(direction == SwipeDirection.Left){
				if(f0 != null) {
					f0.setAnimation(false, AnimResIds.slide_right_out);
				}
				f1.setAnimation(true, AnimResIds.slide_right_in);
			} else {
				if(f0 != null) {
					f0.setAnimation(false, AnimResIds.slide_left_out);
				}
				f1.setAnimation(true, AnimResIds.slide_left_in);
			}
			ft.add(ViewIds.content_frame, f1, tag);
		} else {
			
			if(direction == SwipeDirection.Left){
				if(f0 != null) {
					f0.setAnimation(false, AnimResIds.slide_right_out);
				}
				f1.setAnimation(true, AnimResIds.slide_right_in);
			} else {
				if(f0 != null) {
					f0.setAnimation(false, AnimResIds.slide_left_out);
				}
				f1.setAnimation(true, AnimResIds.slide_left_in);
			}
			MonthViewFragment mvFragment = (MonthViewFragment)f1;
			// The reused fragment gets its new month before it is shown in the same transaction.
			mvFragment.showMonthDeferred(year, month);
			ft.show(f1);
		}
		ft.commitAllowingStateLoss();
		this.currentFragment = (TextSizeFragment)f1;
		targetYear = year;
		targetMonth = month;
		updateMonthTitle(year, month);
	}
	/**
	 * Week counterpart of navigateMonth: a direct jump with no slot change or animation, which
	 * always calls setWeek on a reused fragment.
	 */
	private void navigateWeek(int year, int week){
		String tag = String.format(weekFragmentTagFormat, weekPageIndex);
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
		Fragment f = null;
		List fs = fm.getFragments();
		if(fs != null){
			for(int j=0; j<fs.size(); j++){
				f = (Fragment)fs.get(j);
				if(f != null){
					String name = f.i();
					if(name != null && name.indexOf("WeekMainFragment") >= 0){
						ft.hide(f);
					}
				}
			}
		}
		f =  fm.findFragmentByTag(tag);
		if(f == null){
			f = newWeekFragment(weekPageIndex, year, week);
			ft.add(ViewIds.content_frame, f, tag);
		} else {
			ft.show(f);
			WeekFragment weekFragment = (WeekFragment)f;
			weekFragment.setWeek(year, week);
			((TextSizeFragment)f).onShown();
		}
		ft.commitAllowingStateLoss();
		currentFragment = (TextSizeFragment)f;
		targetWeekYear = year;
		targetWeek = week;
		updateWeekTitle(year, week);
	}
	// Week pages rotate through five tag slots
	private void slideWeek(SwipeDirection direction){
		int preWeekIndex = weekPageIndex;
		if(direction == SwipeDirection.Left){
			--weekPageIndex;
			if(weekPageIndex < 0)
				weekPageIndex = 4;
		} else {
			++weekPageIndex;
			if(weekPageIndex >= 5)
				weekPageIndex = 0;
		}
		int year = targetWeekYear;
		int week = targetWeek;
		if(direction == SwipeDirection.Right){
			// Go next week
			++week;
			if(week > WeekCalendarUtils.getWeekCount(year)){
				++year;
				week = 1;
			}
		} else {
			--week;
			if(week < 1){
				--year;
				// The year is decremented first, so the week count is taken from the year being
				// entered.
				week = WeekCalendarUtils.getWeekCount(year);
			}
		}
		String tag = String.format(weekFragmentTagFormat, weekPageIndex);
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
		Fragment f = null;
		List fs = fm.getFragments();
		if(fs != null){
			for(int j=0; j<fs.size(); j++){
				f = (Fragment)fs.get(j);
				if(f != null){
					String name = f.i();
					if(name != null && name.indexOf("WeekMainFragment") >= 0){
						ft.hide(f);
					}
				}
			}
		}
		TextSizeFragment f0 = (TextSizeFragment)fm.findFragmentByTag(String.format(weekFragmentTagFormat, preWeekIndex));
		TextSizeFragment f1 = (TextSizeFragment)fm.findFragmentByTag(tag);
		if(f1 == null){
			f1 = newWeekFragment(weekPageIndex, year, week);
			if(direction == SwipeDirection.Left){
				if(f0 != null) {
					f0.setAnimation(false, AnimResIds.slide_right_out);
				}
				f1.setAnimation(true, AnimResIds.slide_right_in);
			} else {
				if(f0 != null) {
					f0.setAnimation(false, AnimResIds.slide_left_out);
				}
				f1.setAnimation(true, AnimResIds.slide_left_in);
			}
			ft.add(ViewIds.content_frame, f1, tag);
		} else {
			if(direction == SwipeDirection.Left){
				if(f0 != null) {
					f0.setAnimation(false, AnimResIds.slide_right_out);
				}
				f1.setAnimation(true, AnimResIds.slide_right_in);
			} else {
				if(f0 != null) {
					f0.setAnimation(false, AnimResIds.slide_left_out);
				}
				f1.setAnimation(true, AnimResIds.slide_left_in);
			}
			WeekFragment weekFragment = (WeekFragment)f1;
			weekFragment.setWeekDeferred(year, week);
			ft.show(f1);
		}
		ft.commitAllowingStateLoss();
		this.currentFragment = (TextSizeFragment)f1;
		targetWeekYear = year;
		targetWeek = week;
		updateWeekTitle(year, week);
	}
	/**
	 * destroyAd re-decides ad visibility on every resume before the pending view is applied.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		destroyAd();
		refreshAfterResume();
		// Every branch leaves both snapshot flags false.
		if(returningFromSnapshot) {
    		returningFromSnapshot = false;
    		snapshotPaused = false;
    	} else {
    		if(snapshotPaused) {
    			returningFromSnapshot = false;
    			snapshotPaused = false;
    		}
    	}
		if(adView != null)
			adView.resume();
	}
	/**
	 * A pending start view wins. An out-of-range one is ignored by selectTab but still reset to
	 * -1. With no pending view and no valid current view, month is selected; otherwise the current
	 * fragment is told it is shown again.
	 */
	private void refreshAfterResume(){
		/* select a page to view */
		if(pendingStartView >= 0){
			selectTab(pendingStartView);
			pendingStartView = -1;
		} else if((currentView < 0 || currentView > 2)){
			selectTab(0);
		} else if(currentFragment != null){
			currentFragment.onShown();
		}
	}
	static private boolean sReady=false;

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
	/**
	 * Search starts its activity but returns false; the other known items return true, and unknown
	 * ids return false. The list view intent uses SINGLE_TOP and REORDER_TO_FRONT so an existing
	 * instance is brought forward instead of stacked.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		int id = item.getItemId();
		if(id == ViewIds.search_tasks) {
			intent = new Intent(this, Search_ListActivity.class);
	        startActivity(intent);
	        return false;
		} else if(id == ViewIds.option_item_memo){
			intent = new Intent(this, aceMemoViewFrame.class);
			startActivity(intent);
		} else if(id == ViewIds.option_item_memorialdays) {
			Intent i = new Intent(this, MemorialDayListMan.class);
			startActivity(i);
		} else if(id == ViewIds.option_item_listview) {
			intent = new Intent(this, aceListViewFrame.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        startActivity(intent);
		} else if(id == ViewIds.option_item_settings) {
			intent = new Intent(this, CarosPreferenceActivity.class);
			startActivity(intent);
		} else {
			return false;
		}
	    return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Chooses between two menu resources by the screen_type string: "phone" gets the phone
		// menu and any other value the tablet menu.
		String carosTypeStr = getResources().getString(StringResourceIds.screen_type);
		if(carosTypeStr.equals("phone")){
			MenuInflater inflater = getMenuInflater();
	        inflater.inflate(MenuIds.ace_phone_optionsmenu, menu);
		} else {
			MenuInflater inflater = getMenuInflater();
		    inflater.inflate(MenuIds.ace_tarblet_optionsmenu, menu);
		} 
		return true;
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	// Updates information
	private void updateMonthTitle(int year, int month) {
		HashMap<String, String> item = (HashMap<String, String>)navItems.get(0);
		String text = DateTextFormat.formatTitle(this, year, month);
		
		item.put("text_2", text);
		
		titleText.setText(text);
	}
	private void setupSpinnerAdapter() {
		navAdapter = new TextPairAdapter(this, LayoutIds.navigation_list_item_title, navItems, TextPairAdapter.MODE_DOUBLE);
		navAdapter.setDropDownViewResource(LayoutIds.navigation_list_item_linear2);
		titleSpinner.setAdapter(navAdapter);
    }
    @SuppressLint("NewApi")
	private void setupTabs(){
		HashMap<String, String> item;
		tabWidget = (SingleTabWidget)findViewById(ViewIds.tabs);
		tabWidget.removeAllViews();
		tabWidget.setIndicatorLayout(LayoutIds.single_tab_indicator, true);
    	// On SDK 11 and above, dividers are also shown between tabs; older versions only set the
    	// drawable.
    	if(Build.VERSION.SDK_INT >= 11)
    	{
    		tabWidget.setShowDividers(2);
    		tabWidget.setDividerDrawable(DrawableIds.tabwidget_divider);
    	} else {
    		tabWidget.setDividerDrawable(DrawableIds.tabwidget_divider);
    	}
    	
        item = (HashMap<String, String>)navItems.get(0);
        tabWidget.addTab(item.get("text_1"));
        item = (HashMap<String, String>)navItems.get(1);
        tabWidget.addTab(item.get("text_1"));
        item = (HashMap<String, String>)navItems.get(2);
        tabWidget.addTab(item.get("text_1")); 
        tabWidget.setOnTabChangedListener(this);
    }
	@Override
	public void onTabChanged(int position) {
		selectView(position);
	}
	
	private void updateWeekTitle(int year, int week) {
		HashMap<String, String> item = (HashMap<String, String>)navItems.get(1);
		String text = DateTextFormat.formatPeriodShort(this, year, week);
		
		item.put("text_2", text);
		
		titleText.setText(text);
	}
	
	/**
	 * The calendar subtitle is the fixed string from navItems and is never recomputed.
	 */
	private void updateCalendarTitle() {
		HashMap<String, String> item = (HashMap<String, String>)navItems.get(2);
		String text = (String)item.get("text_2");
		
		titleText.setText(text);
	}
	
	/**
	 * Notifies every main fragment, which are cast to TextSizeFragment. It then clamps targetWeek
	 * into 1..getWeekCount(targetWeekYear), so week 53 in a 52-week year becomes 52, and posts the
	 * refresher to the UI thread.
	 */
	@Override
	protected void onDataTypeUpdated(int dataType, int itemId) {
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		List fs = fm.getFragments();
		if(fs != null){
			for(int j=0; j<fs.size(); j++){
				Fragment f = (Fragment)fs.get(j);
				if(f != null && f.i() != null){
					String name = f.i();
					if(name.indexOf("MainFragment") >= 0){
						((TextSizeFragment)f).onPlanUpdated(dataType);
					}
				}
			}
		}
		int weekYear = this.targetWeekYear;
		int weekNum = this.targetWeek;
		if(weekNum <= 0){
			weekNum = 1;
		}
		int maxWeek = WeekCalendarUtils.getWeekCount(weekYear);
		if(weekNum > maxWeek)
			weekNum = maxWeek;
		this.targetWeekYear = weekYear;
		this.targetWeek = weekNum;
		runOnUiThread(new MonthWeekRefresher(this));
	}
	
	/**
	 * Same week clamping as onDataTypeUpdated, but fragments rebuild through setupViews and a
	 * reloader is posted.
	 */
	@Override
	protected void onPlanUpdated(int itemId) {
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		List fs = fm.getFragments();
		if(fs != null){
			for(int j=0; j<fs.size(); j++){
				Fragment f = (Fragment)fs.get(j);
				if(f != null && f.i() != null){
					String name = f.i();
					if(name.indexOf("MainFragment") >= 0){
						((TextSizeFragment)f).setupViews();
					}
				}
			}
		}
		int weekYear = this.targetWeekYear;
		int weekNum = this.targetWeek;
		if(weekNum <= 0){
			weekNum = 1;
		}
		int maxWeek = WeekCalendarUtils.getWeekCount(weekYear);
		if(weekNum > maxWeek)
			weekNum = maxWeek;
		this.targetWeekYear = weekYear;
		this.targetWeek = weekNum;
		runOnUiThread(new MonthWeekReloader(this));
	}
	
	/**
	 * Forwards the refresh to every main fragment without touching the targets.
	 */
	@Override
	protected void onRefreshed(int operation) {
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		List fs = fm.getFragments();
		if(fs != null){
			for(int j=0; j<fs.size(); j++){
				Fragment f = (Fragment)fs.get(j);
				if(f != null && f.i() != null){
					String name = f.i();
					if(name.indexOf("MainFragment") >= 0){
						((TextSizeFragment)f).onRefreshed();
					}
				}
			}
		}
	}
	
	@Override
	public void onSwipe(SwipeDirection direction) {
		slideMonthFragment(direction);
	}
	@Override
	public void onDateSelected(int year, int month) {
		navigateMonth(year, month);
	}
	@Override
	public void onEntrySelected(SwipeDirection direction) {
		slideWeek(direction);
	}
	@Override
	public void onRangeChanged(int year, int week) {
		navigateWeek(year, week);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	/**
	 * A notification launch first dismisses alarms. The start view defaults to -1 and the values
	 * may be null. From onNewIntent the values stay pending until the next selectView.
	 */
	private void handleIntent(Intent intent){
		if(intent.getBooleanExtra("FromNotification", false)){
			// Dismiss snooze alarms.
			DismissAllAlarmsServiceBradadex.dismissAllAlarms(getApplicationContext());
		}
		pendingStartView = intent.getIntExtra("StartViewPosition", -1);
		pendingValues = (ContentValues)intent.getParcelableExtra("MessageValues");
	}
	/**
	 * Ignores positions outside 0..2; otherwise it shows the view and then moves the tab highlight
	 * to match.
	 */
	private void selectTab(int which){
		if(which >= 0 && which <= 2){
			selectView(which);
			tabWidget.setSelectedTab(which);
		}
	}
	@Override
	public void onItemClick(AdapterView arg0, View view, int index, long arg3) {
		DiaryPlaceholder dph = (DiaryPlaceholder)itemList.get(index);
	}
	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * The analytics tracker's start here is paired with its stop in onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Pauses the ad view before the superclass pause, the reverse of onResume.
	 */
	@Override
	protected void onPause() {
		if(adView != null)
			adView.pause();
		super.onPause();
	}
	
	/**
	 * Exits only on a second press within 2000 ms of the stored time; the time lives in
	 * preferences. For example, a second press 1500 ms after the first exits, while one 2500 ms
	 * later shows the toast again and stores the new time. On exit it finishes the list view
	 * instance, resets the time to 0, saves currentView as "StartViewPosition" and clears the
	 * unlocked flag.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences prefs= PrefsHelper.getPrefs(this);
		long lastKeyTime = prefs.getLong("LastBackKeyTime", 0);
		long now = Calendar.getInstance().getTimeInMillis();
		if((now-lastKeyTime) < 2000){ // Second press within 2 sec, leave MonthWeekActivity
			if(aceListViewFrame.instance != null){
				aceListViewFrame.instance.finish();
				aceListViewFrame.instance = null;
			}
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("LastBackKeyTime", 0);
			editor.putInt("StartViewPosition", currentView);
			editor.commit();
			BradadexStaticData kData = BradadexStaticData.getInstance(this);
			kData.unlocked = false;
			super.onBackPressed();
		} else {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("LastBackKeyTime", now);
			editor.commit();
			Toast.makeText(this, StringResourceIds.msg_backkey_repeat, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hands the values to the list view activity, bringing an existing instance to front, with the
	 * view id as "ListViewType".
	 */
	@Override
	public void insertValues(int viewId, ContentValues values) {
		Intent intent = new Intent(this, aceListViewFrame.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("ListViewType", viewId);
		intent.putExtra("ContentValues", values);
        startActivity(intent);
		
	}
	/**
	 * Does nothing, neither showing nor hiding ads, unless themeIndex is 1. A missing "Item_AdCt"
	 * hides the bar. A value with the checked prefix and suffix shows ads only if
	 * "AdSetup_ListView" also matches its pattern. Any other value shows ads once the launch count
	 * reaches releaseResources() and adIntervalMillis has passed since the first-seen time; for
	 * example, a count of 15 after 16 days shows ads when the threshold is 15.
	 */
	protected void destroyAd(){
		if(ColorPalette.themeIndex != 1)
			return;
		AdPreferences pfs = new AdPreferences(this, PrefsHelper.getPrefs(this));
		String iniedAdname = pfs.getString("Item_AdCt", null);
		if(iniedAdname != null){
			if(iniedAdname.startsWith("MeeGoo") && iniedAdname.endsWith("StrongLine")){
				String adSetup = pfs.getString("AdSetup_ListView", null);
				if(adSetup != null && adSetup.startsWith("ListView") && adSetup.endsWith("MinNari")){
					initAds();
					return;
				}
			} else {
				long lDateTime0 = pfs.getLong("DateTime_Word_Since_3770", 0);
				long now0 = Calendar.getInstance().getTimeInMillis();
				long cDValue = now0 - lDateTime0;
				
				SharedPreferences pPrefs = PrefsHelper.getPrefs(this);
	    		long clunchtimes = pPrefs.getLong("Calendar_Public_Value", 0);
	    		if(clunchtimes >= releaseResources() && cDValue >= adIntervalMillis){
			    	initAds();
					return;
			    }
			}
		}
		hideAdBar();
	}
	
	
	/**
	 * Destroys the ad view and clears active2 before the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		if(adView != null)
			adView.destroy();
		active2 = false;
		super.onDestroy();
	}

	/**
	 * Spinner position maps directly to the view index, as navItems is ordered month, week,
	 * calendar.
	 */
	@Override
	public void onItemSelected(AdapterView arg0, View view, int index, long arg3) {
    	selectView(index);
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {
		
	}
}
