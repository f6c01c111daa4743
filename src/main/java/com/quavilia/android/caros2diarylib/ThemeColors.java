/*
 * Holds a set of ARGB colours as public mutable fields, each starting from a default that callers
 * can overwrite one by one.
 */
package com.quavilia.android.caros2diarylib;

public class ThemeColors {
	/**
	 * Each value is 0xAARRGGBB; most defaults start with FF, which means fully opaque.
	 */
	public int dialogTextColor = 0xFF909090;
	public int whiteColor = 0xFFFFFFFF;
	public int darkBackgroundColor = 0xFF355180;
	public int primaryBackgroundColor = 0xFF3C5C8E;
	public int primaryTextColor = 0xFF253154;
	public int secondaryBackgroundColor = 0xFF84B1CC;
	public int secondaryTextColor = 0xFF101010;
	public int tertiaryBackgroundColor = 0xFFF5F4F4;
	public int tertiaryTextColor = 0xFF787878;
	public int quaternaryBackgroundColor = 0xFF101010;
	public int quaternaryTextColor = 0xFF6ABFEF;
	public int quinaryBackgroundColor = 0xFFC1D1DB;
	public int quinaryTextColor = 0xFF101010;
	public int senaryBackgroundColor = 0xFFF5F4F4;
	public int senaryTextColor = 0xFF787878;
	public int septenaryBackgroundColor = 0xFF101010;
	public int septenaryTextColor = 0xFF6ABFEF;
	public int octonaryTextColor = 0xFFC1D1DB;
	public int nonaryBackgroundColor = 0xFF101010;
	public int nonaryTextColor = 0xFFE7EBED;
	public int denaryBackgroundColor = 0xFF787878;
	public int denaryTextColor = 0xFF101010;
	public int undenaryBackgroundColor = 0xFF101010;
	public int undenaryTextColor = 0xFFC1D1DB;
	public int duodenaryBackgroundColor = 0xFF101010;
	public int duodenaryTextColor = 0xFFF8F4F4;
	public int tredenaryBackgroundColor = 0xFF787878;
	public int tredenaryTextColor = 0xFF101010;
	public int quattuordenaryBackgroundColor = 0xFF101010;
	public int quattuordenaryTextColor = 0xFFE0E0E0;
	public int quindenaryBackgroundColor = 0xFF101010;
	public int quindenaryTextColor = 0xFFFFFFFF;
	public int sedenaryBackgroundColor = 0xFF787878;
	public int sedenaryTextColor = 0xFF101010;
	public int septendenaryBackgroundColor = 0xFF101010;
	public int septendenaryTextColor = 0xFFE0E0E0;
	public int octodenaryBackgroundColor = 0xFF0244AB;
	public int octodenaryTextColor = 0xFFF4F4F4;
	public int novendenaryBackgroundColor = 0xFF787878;
	public int novendenaryTextColor = 0xFF101010;
	public int vigenaryTextColor = 0xFF0244AB;
	public int vigenaryBackgroundColor = 0xFFE0E0E0;
	public int highlightBackgroundColor = 0xFFDA0414;
	public int highlightTextColor = 0xFFEFEAEA;
	public int accentBackgroundColor = 0xFF787878;
	public int accentTextColor = 0xFF101010;
	public int accentAltBackgroundColor = 0xFFDA0414;
	public int accentAltTextColor = 0xFFC4C4E3;
	/**
	 * overlayColor, shadowColor and dimColor have partial alpha. E3 is about 89 percent opaque, CF
	 * about 81 percent, and dimColor's 18 only about 9 percent.
	 */
	public int overlayColor = 0xE3FF0000;
	/**
	 * The note colours add a border and a second text and background pair to the usual pair.
	 */
	public int noteBackgroundColor = 0xFFFACFF1;
	public int noteTextColor = 0xFF787878;
	public int noteBorderColor = 0xFF101010;
	public int noteAltTextColor = 0xFF101010;
	public int noteAltBackgroundColor = 0xFFC4C4E5;
	public int shadowColor = 0xCF0000FF;
	public int dimColor = 0x180000FF;
	public int gridLineColor = 0xFF787878;
	public int gridBackgroundColor = 0xFF101010;
	public int gridTextColor = 0xFF101010;
	/**
	 * Calendar state colours: today, selected, event, holiday, weekend and header each have a
	 * background and a text value.
	 */
	public int todayBackgroundColor = 0xFF51626F;
	public int todayTextColor = 0xFFFFFFFF;
	public int selectedBackgroundColor = 0xFFEDE2E2;
	public int selectedTextColor = 0xFF101010;
	public int eventBackgroundColor = 0xFF101010;
	public int eventTextColor = 0xFF004EBC;
	public int holidayBackgroundColor = 0xFF51626F;
	public int holidayTextColor = 0xFFFFFFFF;
	public int weekendBackgroundColor = 0xFFEDE2E2;
	public int weekendTextColor = 0xFF101010;
	public int headerBackgroundColor = 0xFF101010;
	public int headerTextColor = 0xFF004EBC;
}
