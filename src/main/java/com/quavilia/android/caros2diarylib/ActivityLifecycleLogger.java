/*
 * Each of the seven callbacks builds one message: CRLF, the activity's simple class name, " => ",
 * the callback name, and CRLF. It hands that message, with the application context, to
 * CrashReporter.appendTrace. The static current-activity slot is written only in onActivityResumed
 * and cleared in the paused, stopped and destroyed callbacks. Code that reads it therefore sees
 * whichever activity last resumed, until that same activity leaves the foreground.
 */
package com.quavilia.android.caros2diarylib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quavilia.android.plannerbasedef.CrashReporter;

/**
 * Appends a trace line for every lifecycle callback. It also keeps BradadexStaticData.currentActivity
 * on the resumed activity, or null.
 */
public class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {
	final BradadexStaticData owner;
	
	public ActivityLifecycleLogger(BradadexStaticData owner){
		this.owner = owner;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		String msg = "\r\n" + activity.getClass().getSimpleName() + " => onActivityCreated\r\n";
		CrashReporter.appendTrace(activity.getApplicationContext(), msg);		
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		String msg = "\r\n" + activity.getClass().getSimpleName() + " => onActivityDestroyed\r\n";
		CrashReporter.appendTrace(activity.getApplicationContext(), msg);
		// The equals guard matters because Android pauses the old activity before resuming the new
		// one but stops it afterwards. When A opens B, A's pause clears the slot, B's resume sets
		// B, and A's stop then leaves B in place because A is not B.
		if (BradadexStaticData.currentActivity != null &&
				BradadexStaticData.currentActivity.equals(activity)){
			BradadexStaticData.currentActivity = null;
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		String msg = "\r\n" + activity.getClass().getSimpleName() + " => onActivityPaused\r\n";
		CrashReporter.appendTrace(activity.getApplicationContext(), msg);
		if (BradadexStaticData.currentActivity != null &&
				BradadexStaticData.currentActivity.equals(activity)){
			BradadexStaticData.currentActivity = null;
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		BradadexStaticData.currentActivity = activity;
		String msg = "\r\n" + activity.getClass().getSimpleName() + " => onActivityResumed\r\n";
		CrashReporter.appendTrace(activity.getApplicationContext(), msg);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {
		String msg = "\r\n" + activity.getClass().getSimpleName() + " => onActivitySaveInstanceState\r\n";
		CrashReporter.appendTrace(activity.getApplicationContext(), msg);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		String msg = "\r\n" + activity.getClass().getSimpleName() + " => onActivityStarted\r\n";
		CrashReporter.appendTrace(activity.getApplicationContext(), msg);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		String msg = "\r\n" + activity.getClass().getSimpleName() + " => onActivityStopped\r\n";
		CrashReporter.appendTrace(activity.getApplicationContext(), msg);
		if (BradadexStaticData.currentActivity != null &&
				BradadexStaticData.currentActivity.equals(activity)){
			BradadexStaticData.currentActivity = null;
		}
	}
}
