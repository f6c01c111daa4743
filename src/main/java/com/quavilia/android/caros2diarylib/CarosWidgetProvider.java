/*
 * Base widget provider that keeps static, process-wide state shared by every subclass: text and
 * icon scale values, a cache map and a ViewConfig helper. refreshWidget loads the color scheme for
 * a key into that cache through ThemeManager, then records the key in lastKey.
 */
package com.quavilia.android.caros2diarylib;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.res.Resources;

import com.quavilia.android.calendar.ThemeManager;
import com.quavilia.android.calendar.ViewConfig;

import java.util.HashMap;

public abstract class CarosWidgetProvider extends AppWidgetProvider {
	protected static String lastKey;
	public static float textScaleSmall;
	public static float textScaleMedium;
	public static float textScaleLarge;
	public static float textScaleXLarge;
	public static float iconScale;
	public static float lineSpacing;

	protected static HashMap widgetCache = new HashMap();
	protected static ViewConfig cacheHelper = new ViewConfig();

	public static void refreshWidget(Context context, String key, Resources res) {
		ThemeManager.loadColorScheme(context,
				key,
				widgetCache,
				cacheHelper,
				res);
		
		lastKey = key;
	}

}
