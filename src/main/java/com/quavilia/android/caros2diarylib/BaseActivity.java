/*
 * Common base for the app's activities. It keeps a static registry of live instances and fans out
 * theme, data-type, schedule and plan changes to them. Instances add themselves in onCreate and
 * remove themselves in onDestroy, always under the shared lock object that the notify tasks also
 * take. A theme change calls every registered activity on the caller's thread. Each sync request
 * bumps a static counter and starts a thread whose task calls each activity's callback, then
 * starts WidgetUpdateAllService with a NotifyType extra. It also fills the static text sizes from
 * resources.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.calendar.ViewConfig;
import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.caros2diarymain.WidgetUpdateAllService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity  {
	// this is general for all activities

	public static float thumbSubtitleSize1 = 0;
	public static float thumbContentSize1 = 13.0f;
	public static float thumbContentSize2 = 13.0f;
	public static float thumbSubtitleSize2 = 13.0f;
	public static float thumbContentSize3 = 13.0f;
	public static float thumbContentSize4 = 13.0f;
	public static float thumbSubtitleSize3 = 13.0f;
	public static float thumbContentSize5 = 13.0f;
	public static float thumbContentSize6 = 13.0f;
	
	public static float listSubtitleSize1 = 13.0f;
	public static float listContentSize1 = 13.0f;
	public static float listContentSize2 = 13.0f;
	public static float listSubtitleSize2 = 13.0f;
	public static float listContentSize3 = 13.0f;
	public static float listContentSize4 = 13.0f;
	public static float listSubtitleSize3 = 13.0f;	
	public static float listContentSize5 = 13.0f;
	public static float listContentSize6 = 13.0f;
	
	protected String themeName;
	
	public PlannerDataManager appState;
	// for broadcast of theme change
	// don't want to lose track of registered activities
	// so use static reference
	static ArrayList activities = new ArrayList();
	/**
	 * Guards activities. The static synchronized request methods lock the class monitor instead,
	 * which is a different lock from this one.
	 */
	static Object lock = new Object(); // special lock
	/**
	 * Advanced by the request methods. A notify task reads its counter only when it runs, so the
	 * value passed to callbacks can already include later requests.
	 */
	protected static int dataTypeSyncCount = 0;
	protected static int syncCount = 0;
	protected static int planSyncCount = 0;
	protected boolean active = true;
	protected boolean interactive = true;
	protected boolean resumed = false;
	protected HashMap viewStates = new HashMap() ;

	// theme changes
	public abstract void onThemeChanged(String name);
	// synchronized data
	protected abstract void onDataTypeUpdated(int dataType, int syncIndex);
	protected abstract void onRefreshed(int syncIndex);
	protected abstract void onPlanUpdated(int syncIndex);
	
	protected ViewConfig colorScheme = new ViewConfig();
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		AppUtils.applyScreenMode(this);
		
		super.onCreate(savedInstanceState);
		
		// Zero is the not-loaded marker, so the first activity created loads all eighteen sizes
		// from its Resources and later ones reuse them. If the subtitle dimension itself resolves
		// to 0, the load repeats on every onCreate.
		if (thumbSubtitleSize1 == 0){
    	Resources res = getResources();
    	thumbSubtitleSize1 = res.getDimension(DimenIds.thumbnail_view_subtitle_text);
      thumbContentSize1 = res.getDimension(DimenIds.thumbnail_view_content_text);
      thumbContentSize2 = res.getDimension(DimenIds.thumbnail_view_content_text);
      thumbSubtitleSize2 = res.getDimension(DimenIds.thumbnail_view_subtitle_text);
      thumbContentSize3 = res.getDimension(DimenIds.thumbnail_view_content_text);
      thumbContentSize4 = res.getDimension(DimenIds.thumbnail_view_content_text);
      thumbSubtitleSize3 = res.getDimension(DimenIds.thumbnail_view_subtitle_text);
      thumbContentSize5 = res.getDimension(DimenIds.thumbnail_view_content_text);
      thumbContentSize6 = res.getDimension(DimenIds.thumbnail_view_content_text);

      listSubtitleSize1 = res.getDimension(DimenIds.list_view_subtitle_text);
      listContentSize1 = res.getDimension(DimenIds.list_view_content_text);
      listContentSize2 = res.getDimension(DimenIds.list_view_content_text);
      listSubtitleSize2 = res.getDimension(DimenIds.list_view_subtitle_text);
      listContentSize3 = res.getDimension(DimenIds.list_view_content_text);
      listContentSize4 = res.getDimension(DimenIds.list_view_content_text);
      listSubtitleSize3 = res.getDimension(DimenIds.list_view_subtitle_text);	
      listContentSize5 = res.getDimension(DimenIds.list_view_content_text);
      listContentSize6 = res.getDimension(DimenIds.list_view_content_text);
    }
     	
		appState = PlannerDataManager.getInstance(getApplicationContext());

		// register this instance
		registerActivity(this);
	}
	
	// registration methods

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// remove this activity
		unregisterActivity(this);
	}

	public static void registerActivity(BaseActivity activity) {
		synchronized (lock) {
			activities.add(activity);
		}
	}
	
	/**
	 * remove an activity
	 * called in onDestroy
	 * @param activity
	 */

	public static void unregisterActivity(BaseActivity activity) {
		synchronized (lock) {
			activities.remove(activity);
		}
	}
	
	/**
	 * Called by any activity to notify all activities
	 * that the theme has changed.
	 * 
	 */

	public static void notifyThemeChanged(Context context, String themeName) {
		// Each onThemeChanged runs while lock is held, so registration from other threads waits
		// until every activity has been called. The widget service is told only after that,
		// outside the lock.
		synchronized (lock) {
			for (Iterator it = activities.iterator(); it.hasNext();) {
				((BaseActivity) it.next()).onThemeChanged(themeName);
			}
		}
		sendThemeNotice(context,themeName);
	}

	/**
	 * Returns the new count at once, for example 1 and then 2 for two quick calls. The callbacks
	 * run later on a new thread, so onDataTypeUpdated is called off the main thread; requestSync
	 * and requestPlanSync work the same way.
	 */
	public static synchronized int requestDataTypeSync(Context context, int dataType) {
		dataTypeSyncCount++;
		
		Runnable runnable = new NotifyDataTypeTask(dataType,context);
		new Thread(runnable).start();
		
		return dataTypeSyncCount;
	}
		
	public static synchronized int requestSync(Context context) {
		syncCount++;
		
		Runnable runnable = new NotifyScheduleTask(context);
		new Thread(runnable).start();

		return syncCount;
	}

	public static synchronized int requestPlanSync(Context context) {
		planSyncCount++;
		
		Runnable runnable = new NotifyPlanTask(context);
		new Thread(runnable).start();

		return planSyncCount;
	}
	
	
	/**
	 * Values put in the NotifyType extra. sendScheduleNotice sends the same 3 as
	 * sendDataTypeNotice, but without a NotifyDataType extra.
	 */
	private static final int notify_theme = 1;
	private static final int notify_datatype = 3;
	private static final int notify_plan = 4;
	
	public static void sendThemeNotice(Context context, String themeName) {
		Intent intent = new Intent(context,
				WidgetUpdateAllService.class);
		intent.putExtra("NotifyType", notify_theme);
		intent.putExtra("NotifyThemeName", themeName);
		context.startService(intent);
	}

	public static void sendDataTypeNotice(Context context, int dataType) {
		Intent intent = new Intent(context,
				WidgetUpdateAllService.class);
		intent.putExtra("NotifyType", notify_datatype);
		intent.putExtra("NotifyDataType", dataType);
		context.startService(intent);
	}
	
	public static void sendScheduleNotice(Context context) {
		Intent intent = new Intent(context,
				WidgetUpdateAllService.class);
		intent.putExtra("NotifyType", notify_datatype);
		context.startService(intent);
	}
	
	public static void sendPlanNotice(Context context) {
		Intent intent = new Intent(context,
				WidgetUpdateAllService.class);
		intent.putExtra("NotifyType", notify_plan);
		context.startService(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}
	
	@Override
	public void onBackPressed() {	
		super.onBackPressed();
	}
	
	
}
