/*
 * Configuration activity that fills the inherited savedContentType, savedSizeCode and
 * savedWidgetId before WidgetConfigMan.onCreate runs, so the base class reads them at once.
 */
package com.bradadex.android.kerosplanner;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;

import com.quavilia.android.caros2diarymain.WidgetConfigMan;

/* Widget configure for 4x2 widget */
public class WidgetConfigure_4x2 extends WidgetConfigMan {

    @Override
	public void onCreate(Bundle savedInstanceState) {
		savedContentType = 40;
    	savedSizeCode = 42;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing id extra becomes INVALID_APPWIDGET_ID; with no extras, the inherited value
			// stays.
			savedWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
    	super.onCreate(savedInstanceState);
    }
};
