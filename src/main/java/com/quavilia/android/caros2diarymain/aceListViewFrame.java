/*
 * Hosts four list tabs (monthly, weekly, daily and task) and keeps one fragment per tab, created
 * on first selection and afterwards only hidden and shown. Target dates from the launching intent
 * or a new intent are copied into static pending fields of the list fragment classes before the
 * tab is selected. Update callbacks from the base activity are passed on to the fragments found by
 * scanning the fragment manager. On resume, the current fragment is told it is shown again, and
 * destroyAd decides from stored preferences whether to load the ad banner or hide it.
 */
package com.quavilia.android.caros2diarymain;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TabWidget;

import com.quavilia.android.calendar.AdPreferences;
import com.quavilia.android.caros2diary.externallib.OnTabChangedListener;
import com.quavilia.android.caros2diary.externallib.SingleTabWidget;
import com.quavilia.android.caros2diarylib.AdBannerActivity;
import com.quavilia.android.caros2diarylib.DrawableIds;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.TextSizeFragment;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.ColorPalette;
import com.quavilia.android.plannerbasedef.PrefsHelper;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;
import java.util.List;

public class aceListViewFrame extends AdBannerActivity implements OnTabChangedListener , DiaryListHost {

	/**
	 * Set at the end of onCreate and cleared in onDestroy only while it still refers to this
	 * activity, so destroying an older activity does not clear a newer one that has already
	 * replaced it.
	 */
	public static aceListViewFrame instance = null;
	private ActionBar actionBar;
	private SingleTabWidget tabWidget;
	/**
	 * Index of the shown tab, -1 until onTabChanged first runs. It stops a repeated selection of
	 * the same tab from redoing the switch.
	 */
	private int currentTab = -1;
	private String adUnitId3 = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Minimum time since the stored timestamp before destroyAd loads ads: 864000000 ms, which is
	 * ten days.
	 */
	private long adIntervalMillis = 864000000L;
	/**
	 * One tag per tab index, e.g. tab 2 gives ListMainFragment_2. onTabChanged builds the same
	 * string from a literal, and onResume finds the fragment only while the two match.
	 */
	private final String fragmentTagFormat = "ListMainFragment_%s";
	
	/**
	 * Threshold used by destroyAd: 2 when the installed versionCode reaches the constant,
	 * otherwise 10. If the package lookup throws, versionCode stays 0 and 10 is returned.
	 */
	protected long releaseResources() {
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch(Exception e){
		}
		return (versionCode >= 40233831) ? 2 : 10;
	}
    
    @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.ace_listviewframe_tabsactivity);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(0);

		Resources r = getResources();

		String strTitle = r.getString(StringResourceIds.drawer_item_listview);
		actionBar.setTitle(strTitle);

		tabWidget = (SingleTabWidget)findViewById(ViewIds.tabs);
		tabWidget.setIndicatorLayout(LayoutIds.single_tab_indicator, true);
        if (Build.VERSION.SDK_INT >= 11) {
        	tabWidget.setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
        	tabWidget.setDividerDrawable(DrawableIds.tabwidget_divider);
        } else {
            tabWidget.setDividerDrawable(DrawableIds.tabwidget_divider);
        }
		
		// Tabs are added in the order whose indexes 0 to 3 are used by createFragment and
		// applyTargetDates.
		strTitle = r.getString(StringResourceIds.listview_item_monthly);
		tabWidget.addTab(strTitle);

		strTitle = r.getString(StringResourceIds.listview_item_weekly);
		tabWidget.addTab(strTitle);

		strTitle = r.getString(StringResourceIds.listview_item_daily);
		tabWidget.addTab(strTitle);

		strTitle = r.getString(StringResourceIds.listview_item_task);
		tabWidget.addTab(strTitle);
        
        tabWidget.setOnTabChangedListener(this);

        Intent intent = getIntent();
		int tabType = intent.getIntExtra("ListViewType", -1);
		ContentValues cv = intent.getParcelableExtra("ContentValues");
		// Only a tab index from 0 to 3 that comes with date values is honoured; anything else
		// opens tab 2. Dates are applied first, so the pending fields are already set when the tab
		// is selected.
		if (tabType >= 0 && tabType <= 3 && cv != null) {
			applyTargetDates(tabType, cv);
			tabWidget.setSelectedTab(tabType);
		} else {
			tabWidget.setSelectedTab(2);
		}
		
		setAdUnitId(adUnitId3);

		instance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currentTab >= 0) {
			TextSizeFragment frgListView = (TextSizeFragment) getSupportFragmentManager().findFragmentByTag(String.format(fragmentTagFormat, currentTab));
			if (frgListView != null) {
				frgListView.onShown();
			}
		}
		
		// The ad state is decided again on every resume; adView is then resumed only if one
		// exists.
		destroyAd();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onTabChanged(int tabId) {
		// Selecting the tab that is already shown does nothing.
		if (currentTab != tabId) {

			FragmentManager frgManager = getSupportFragmentManager();
			FragmentTransaction ft = frgManager.beginTransaction();

			List < Fragment > fragments = frgManager.getFragments();
			// Every fragment whose i() value contains "MainFragment" goes through ft.hide. Null
			// fragments and empty values are skipped.
			if (fragments != null) {
				for (Fragment f : fragments) {
					if (f == null || TextUtils.isEmpty(f.i())) {
						continue;
					}
					
					if (f.i().indexOf("MainFragment") >= 0) {
						ft.hide(f);
					}
				}
			}			

			String strTag = String.format("ListMainFragment_%s", tabId);
			TextSizeFragment frgListView = (TextSizeFragment)frgManager.findFragmentByTag(strTag);
			// An existing fragment is shown and notified through onShown, while a missing one is
			// created and added under its tag. As a result, each tab's fragment is built once and
			// keeps its state while hidden.
			if (frgListView == null) {
				frgListView = createFragment(tabId);
				ft.add(ViewIds.content_frame, frgListView, strTag);
			} else {
				ft.show(frgListView);
				frgListView.onShown();
			}

			// commitAllowingStateLoss lets the switch run even after the activity state has been
			// saved, at the cost of losing this change if that state is restored.
			ft.commitAllowingStateLoss();
			currentTab = tabId;
		}
	}

	/**
	 * Maps a tab index to its list fragment; any index outside 0 to 3 yields null.
	 */
	private TextSizeFragment createFragment(int tabId) {
		TextSizeFragment frgListView = null;
		switch (tabId) {
		case 0:
			frgListView = new DiaryListFragment();
			break;
		case 1:
			frgListView = new PlannerListFragment();
			break;
		case 2:
			frgListView = new PlannerListFragment2();
			break;
		case 3:
			frgListView = new TaskListFragment();
			break;
		default:
			break;
		}
		return frgListView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Home finishes the activity; every other item is reported as handled without reaching
		// super.
		if (id == android.R.id.home) {
			finish();
		} else {
		    return true;
		}
		return true;
	}
	
	// 各リストフラグメントの表示対象日付を保持する
	private void applyTargetDates(int tabId, ContentValues cv) {
		// Copies the dates into the static pending fields of all three list fragment classes, so
		// they follow the same period. Tab 3 and any other index change nothing.
		if (cv == null) return;

		Integer targetYear, targetMonth, targetDay, targetDataYear, targetDataWeek;
		switch (tabId) {
		case 0:
			Integer targetYearInt = cv.getAsInteger("targetYear");
			Integer targetMonthInt = cv.getAsInteger("targetMonth");

			// The values are written when either one is present, so the missing one is stored as
			// null. For example, a bundle holding only targetMonth sets every pendingYear to null.
			if (targetYearInt != null || targetMonthInt != null) {
				DiaryListFragment.pendingYear  = targetYearInt;
				DiaryListFragment.pendingMonth = targetMonthInt;
				PlannerListFragment.pendingYear  = targetYearInt;
				PlannerListFragment.pendingMonth = targetMonthInt;
				PlannerListFragment2.pendingYear  = targetYearInt;
				PlannerListFragment2.pendingMonth = targetMonthInt;
			}
			break;
			
		case 1:
			targetYear = cv.getAsInteger("targetYear");
			targetMonth = cv.getAsInteger("targetMonth");
			targetDataYear = cv.getAsInteger("targetDataYear");
			targetDataWeek = cv.getAsInteger("targetDataWeek");

			// Week data goes only to the two planner lists; DiaryListFragment receives year and
			// month alone.
			if (targetYear != null || targetMonth != null) {
				PlannerListFragment.pendingYear     = targetYear;
				PlannerListFragment.pendingMonth    = targetMonth;
				PlannerListFragment.pendingDataYear = targetDataYear;
				PlannerListFragment.pendingDataWeek = targetDataWeek;
				DiaryListFragment.pendingYear    = targetYear;
				DiaryListFragment.pendingMonth   = targetMonth;
				PlannerListFragment2.pendingYear     = targetYear;
				PlannerListFragment2.pendingMonth    = targetMonth;
				PlannerListFragment2.pendingDataYear = targetDataYear;
				PlannerListFragment2.pendingDataWeek = targetDataWeek;
			}
			break;
			
		case 2:
			targetYear = cv.getAsInteger("targetYear");
			targetMonth = cv.getAsInteger("targetMonth");
			// Only the daily tab reads targetDay, and only PlannerListFragment2 receives it.
			targetDay = cv.getAsInteger("targetDay");
			targetDataYear = cv.getAsInteger("targetDataYear");
			targetDataWeek = cv.getAsInteger("targetDataWeek");

			if (targetYear != null || targetMonth != null) {
				PlannerListFragment2.pendingYear     = targetYear;
				PlannerListFragment2.pendingMonth    = targetMonth;
				PlannerListFragment2.pendingDay      = targetDay;
				PlannerListFragment2.pendingDataYear = targetDataYear;
				PlannerListFragment2.pendingDataWeek = targetDataWeek;
				DiaryListFragment.pendingYear    = targetYear;
				DiaryListFragment.pendingMonth   = targetMonth;
				PlannerListFragment.pendingYear     = targetYear;
				PlannerListFragment.pendingMonth    = targetMonth;
				PlannerListFragment.pendingDataYear = targetDataYear;
				PlannerListFragment.pendingDataWeek = targetDataWeek;
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        int tabType = intent.getIntExtra("ListViewType", -1);
		ContentValues cv = intent.getParcelableExtra("ContentValues");
		// Unlike onCreate, an invalid or incomplete intent here leaves the current tab and dates
		// untouched.
		if (tabType >= 0 && tabType <= 3 && cv != null) {
			// 渡された日付をフラグメントに適用
			applyTargetDates(tabType, cv);
			tabWidget.setSelectedTab(tabType);			
		}		
	}
	
	protected void destroyAd() {

		// Ads are decided only for theme index 1; other themes leave the banner as it is.
		if (ColorPalette.themeIndex == 1) {
			AdPreferences mPref = new AdPreferences(this, PrefsHelper.getPrefs(this));
			String adComment = mPref.getString("Item_AdCt", null);
			if (adComment != null) {
				// A match on both stored strings' prefix and suffix loads ads at once. If the
				// first string matches but the second does not, control falls through to
				// hideAdBar.
				if (adComment.startsWith("MeeGoo") && adComment.endsWith("StrongLine")) {
					String adSetup2 = mPref.getString("AdSetup_ListView", null);
					if (adSetup2 != null && adSetup2.startsWith("ListView") && adSetup2.endsWith("MinNari")) {
						initAds();
						return; 
					}
				} else {
					// Otherwise ads load only when Calendar_Public_Value has reached the threshold
					// from releaseResources and at least adIntervalMillis has passed since the
					// stored time. With no stored time, the delta is the current epoch time, so
					// only the counter matters.
					long dataExpire = mPref.getLong("DateTime_Word_Since_3770", 0);
					long dataDelta = Calendar.getInstance().getTimeInMillis() - dataExpire;
					long releaseValue = releaseResources();
					if (PrefsHelper.getPrefs(this).getLong("Calendar_Public_Value", 0) >= releaseValue
							&& dataDelta >= adIntervalMillis) {
						initAds();
						return;
					}
				}

			}

			// Reached whenever no initAds branch returned, including when Item_AdCt is absent.
			hideAdBar();
		}
	}
	
	@Override
	protected void onPause() {
		// The banner is paused before super.onPause and destroyed before super.onDestroy.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}
	
	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onDataTypeUpdated(int plan, int type) {
		// Hands plan on to onPlanUpdated of each matching fragment; the type argument is not used.
		List < Fragment > fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment f : fragments) {
				
				if (f == null || f.i() == null) {
					continue;
				}
				
				if (f.i().indexOf("MainFragment") >= 0) {
					((TextSizeFragment)f).onPlanUpdated(plan);
				}
			}
		}			
	}


	@Override
	protected void onPlanUpdated(int plan) {
		// Same scan as onDataTypeUpdated, but each matching fragment rebuilds through setupViews,
		// and plan itself is not forwarded.
		List < Fragment > fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment f : fragments) {
				
				if (f == null || f.i() == null) {
					continue;
				}
				
				if (f.i().indexOf("MainFragment") >= 0) {
					((TextSizeFragment)f).setupViews();
				}
			}
		}			
	}

	@Override
	protected void onRefreshed(int dataType) {
		// Same scan again; dataType is not forwarded to the fragments' onRefreshed.
		List < Fragment > fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment f : fragments) {
				
				if (f == null || f.i() == null) {
					continue;
				}
				
				if (f.i().indexOf("MainFragment") >= 0) {
					((TextSizeFragment)f).onRefreshed();
				}
			}
		}			
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// activityStop here pairs with activityStart in onStart.
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

}
