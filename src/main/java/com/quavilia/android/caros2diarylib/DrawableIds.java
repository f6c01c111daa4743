/*
 * Holds drawable resource ids from R as named constants: two settings action icons, an alert
 * dialog icon, a tab divider and six widget title backgrounds.
 */
package com.quavilia.android.caros2diarylib;

/**
 * Drawable resource ids, read from the generated R.
 */
public final class DrawableIds {
	public static final int ic_action_settings = R.drawable.ic_action_settings;
	public static final int ic_action_settings_gray = R.drawable.ic_action_settings_gray;
	public static final int ic_dialog_alert_holo_light = R.drawable.ic_dialog_alert_holo_light;
	public static final int tabwidget_divider = R.drawable.tabwidget_divider;
	/**
	 * The six widget title backgrounds differ only by the color variant in their names.
	 */
	public static final int widget_title_background_white = R.drawable.widget_title_background_white;
	public static final int widget_title_background_black = R.drawable.widget_title_background_black;
	public static final int widget_title_background_darkwhite = R.drawable.widget_title_background_darkwhite;
	public static final int widget_title_background_greentone = R.drawable.widget_title_background_greentone;
	public static final int widget_title_background_lightblue = R.drawable.widget_title_background_lightblue;
	public static final int widget_title_background_pink = R.drawable.widget_title_background_pink;
}
