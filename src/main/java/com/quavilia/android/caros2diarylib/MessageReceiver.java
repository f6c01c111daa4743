/*
 * Reacts to boot, to a package-specific schedule action, and to time, date, configuration and
 * screen-on broadcasts by requesting a sync and rescheduling the alarm check. Boot also starts
 * CarosBaseService, and the schedule action also starts the calendar cache refresh thread. Before
 * any of this, each call installs CrashHandler as the default uncaught-exception handler, wrapping
 * the previous one.
 */
package com.quavilia.android.caros2diarylib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageReceiver extends BroadcastReceiver {
	
    /**
     * Prefixing the package name gives each installed package its own action string.
     */
    public static String getScheduleAlarmAction(Context c) {
    	return c.getPackageName() + ".CHEDULE_ALARM_DATE_CHANGED";
    }    

    @Override
    public void onReceive(Context context, Intent intent) {
		
        Thread.UncaughtExceptionHandler defaultExHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The instanceof check stops repeated broadcasts from wrapping the handler again.
        if ( ! (defaultExHandler instanceof CrashHandler)) {
			 Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context.getApplicationContext(), defaultExHandler));
        }
		 
		String action = intent.getAction();
		
		// The action must be non-null because equals is called on it.
		if (action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals("android.intent.action.QUICKBOOT_POWERON")) {
			Intent i = new Intent(context, CarosBaseService.class);
			context.startService(i);

			BaseActivity.requestSync(context);
			BradadexStaticData bradadex = BradadexStaticData.getInstance(context.getApplicationContext());
        	bradadex.scheduleNextAlarmCheck2();

		} else if (action.equals(getScheduleAlarmAction(context))) {
			BaseActivity.requestSync(context);
        	BradadexStaticData.getInstance(context.getApplicationContext()).scheduleNextAlarmCheck2();
			com.quavilia.android.cache.CalendarStore.getInstance(context.getApplicationContext()).startRefreshThread(false);
		}
		
		else if (	action.equals(Intent.ACTION_TIME_CHANGED) ||
					action.equals(Intent.ACTION_TIMEZONE_CHANGED) ||
					action.equals(Intent.ACTION_DATE_CHANGED) ||
					action.equals(Intent.ACTION_CONFIGURATION_CHANGED) ||
					action.equals(Intent.ACTION_SCREEN_ON)) {
			BaseActivity.requestSync(context);
        	BradadexStaticData.getInstance(context.getApplicationContext()).scheduleNextAlarmCheck2();
		}
    }

}
