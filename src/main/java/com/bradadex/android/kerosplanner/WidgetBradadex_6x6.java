/*
 * Widget provider for the 6x6 size, run by the platform's widget lifecycle callbacks. onUpdate
 * installs a CrashHandler once, then starts a WidgetRenderer update service for each widget id
 * whose settings WidgetPrefs returns. onDeleted drops settings stored under the removed ids.
 * onEnabled and onDisabled each set this component enabled, with DONT_KILL_APP leaving the process
 * alive.
 */
package com.bradadex.android.kerosplanner;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.Thread.UncaughtExceptionHandler;

import com.quavilia.android.caros2diarylib.CrashHandler;
import com.quavilia.android.caros2diarymain.WidgetPrefs;
import com.quavilia.android.caros2diarymain.WidgetSettings;
import com.quavilia.android.caros2diarymain.WidgetRenderer;

public class WidgetBradadex_6x6 extends AppWidgetProvider {
	@Override
	public void onUpdate(Context ctxt, AppWidgetManager mgr, int[] appWidgetIds) {
		// apply global exception handler
		UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The check makes installation happen only once per process, because later updates find a
		// CrashHandler already set; the earlier handler, possibly null, is given to it.
		if (!(currentHandler instanceof CrashHandler))
			Thread.setDefaultUncaughtExceptionHandler( new CrashHandler(ctxt,currentHandler) );
		// update widgets
		for ( int widgetId : appWidgetIds )
		{
			WidgetSettings ws = WidgetPrefs.loadWidgetSettings(ctxt, widgetId);
			// Widgets with no stored settings are skipped, and an empty id array starts no
			// service.
			if ( ws != null )
			{
				WidgetRenderer.startWidgetUpdateService(ctxt, ws);
			}
		}
	}
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// remove settings for deleted ids
		for ( int widgetId : appWidgetIds )
		{
			WidgetPrefs.deleteWidgetSettings(context,widgetId);
		}
	}
	@Override
	public void onEnabled(Context context) {
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting( new ComponentName(context, WidgetBradadex_6x6.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP );
	}
	@Override
	public void onDisabled(Context context) {
		PackageManager pm = context.getPackageManager();
		// the component is kept enabled
		pm.setComponentEnabledSetting( new ComponentName(context, WidgetBradadex_6x6.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP );
	}
}
