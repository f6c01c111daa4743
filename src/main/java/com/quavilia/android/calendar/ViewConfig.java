/*
 * Holds the current theme's colours as plain public int fields, grouped by screen area; until
 * ThemeManager.applyColors sets them, they are 0.
 */
package com.quavilia.android.calendar;

/**
 * The colours of a theme, one field per theme-file key (screen_line_color is lineColor,
 * daycell_sunday_content_bg is daycellSundayContentBg). ThemeManager.applyColors fills them; the
 * month and week painters, the default light scheme of TextSizeFragment and the widgets read them.
 */
public class ViewConfig {
	/**
	 * Colours for the whole screen, its title bar and its tab menu.
	 */
	public int lineColor, backgroundColor, titleBgColor, titleButtonBgColor, tabMenuBgColor;
	/**
	 * Each row from here on gives one area the same six colours in the same order: subtitle
	 * background and text, content background, one graphic colour and two content text colours.
	 */
	public int titleSubtitleBg, titleSubtitleText, titleContentBg, titleContentGraphic1, titleContentText1, titleContentText2;
	public int monthcellSubtitleBg, monthcellSubtitleText, monthcellContentBg, monthcellContentGraphic1, monthcellContentText1, monthcellContentText2;
	public int weekcellSubtitleBg, weekcellSubtitleText, weekcellContentBg, weekcellContentGraphic1, weekcellContentText1, weekcellContentText2;
	public int taskcellSubtitleBg, taskcellSubtitleText, taskcellContentBg, taskcellContentGraphic1, taskcellContentText1, taskcellContentText2;
	public int daycellSubtitleBg, daycellSubtitleText, daycellContentBg, daycellContentGraphic1, daycellContentText1, daycellContentText2;
	/**
	 * Sunday, Saturday, today and the selected day each get their own set of the six day-cell
	 * colours, next to the plain day-cell set.
	 */
	public int daycellSundaySubtitleBg, daycellSundaySubtitleText, daycellSundayContentBg, daycellSundayContentGraphic1, daycellSundayContentText1, daycellSundayContentText2;
	public int daycellSaturdaySubtitleBg, daycellSaturdaySubtitleText, daycellSaturdayContentBg, daycellSaturdayContentGraphic1, daycellSaturdayContentText1, daycellSaturdayContentText2;
	public int daycellTodaySubtitleBg, daycellTodaySubtitleText, daycellTodayContentBg, daycellTodayContentGraphic1, daycellTodayContentText1, daycellTodayContentText2;
	public int daycellSelectedDaySubtitleBg, daycellSelectedDaySubtitleText, daycellSelectedDayContentBg, daycellSelectedDayContentGraphic1, daycellSelectedDayContentText1, daycellSelectedDayContentText2;
	public int memocellSubtitleBg, memocellSubtitleText, memocellContentBg, memocellContentGraphic1, memocellContentText1, memocellContentText2;
	public int configcellSubtitleBg, configcellSubtitleText, configcellContentBg, configcellContentGraphic1, configcellContentText1, configcellContentText2;
}
