/*
 * Home-screen widget provider for this widget class. onUpdate reads each widget id's stored
 * WidgetSettings through WidgetPrefs and hands them to WidgetRenderer to start the update service.
 * onDeleted removes the stored settings of deleted ids, and onEnabled marks this provider
 * component enabled. All per-widget state lives behind WidgetPrefs, keyed by widget id.
 */
package com.bradadex.android.kerosplanner;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.quavilia.android.caros2diarylib.CrashHandler;
import com.quavilia.android.caros2diarymain.WidgetPrefs;
import com.quavilia.android.caros2diarymain.WidgetRenderer;
import com.quavilia.android.caros2diarymain.WidgetSettings;

public class WidgetBradadex_2x5 extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, 
        int[] appWidgetIds) {
    	// The type check keeps a CrashHandler from wrapping another one, and the previous default
    	// handler is passed to the new one.
    	if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
    		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context,
    				Thread.getDefaultUncaughtExceptionHandler()));
    	}
        for (int appWidgetId : appWidgetIds) {
			WidgetSettings settings = WidgetPrefs.loadWidgetSettings(context,
					appWidgetId);
			// Ids whose settings load as null are skipped, so only those with stored settings
			// reach the renderer.
			if (settings == null) {
				continue;
			}
			WidgetRenderer.startWidgetUpdateService(context, settings);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Delete widget settings
        for (int appWidgetId : appWidgetIds) {
        	WidgetPrefs.deleteWidgetSettings(context, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
    	ComponentName componentId = new ComponentName(context, WidgetBradadex_2x5.class);
    	// DONT_KILL_APP lets the enabled state change without stopping the running process.
    	context.getPackageManager().setComponentEnabledSetting(componentId,
    			PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onDisabled(Context context) {
    	ComponentName componentId = new ComponentName(context, WidgetBradadex_2x5.class);
    	context.getPackageManager().setComponentEnabledSetting(componentId,
    			PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
};
