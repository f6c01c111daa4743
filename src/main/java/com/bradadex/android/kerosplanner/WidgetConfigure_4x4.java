/*
 * Configuration activity that installs the crash handler unless one is already the default. It
 * fills the inherited savedContentType, savedSizeCode and savedWidgetId before calling
 * WidgetConfigMan.onCreate, so the base class sees them at once.
 */
package com.bradadex.android.kerosplanner;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;

import com.quavilia.android.caros2diarylib.CrashHandler;
import com.quavilia.android.caros2diarymain.WidgetConfigMan;

public class WidgetConfigure_4x4 extends WidgetConfigMan {

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
    		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,
    				Thread.getDefaultUncaughtExceptionHandler()));
    	}
		savedContentType = 40;
    	savedSizeCode = 44;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing id extra becomes INVALID_APPWIDGET_ID; with no extras, the inherited value
			// stays.
			savedWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
    	super.onCreate(savedInstanceState);
    }
};
