package com.quavilia.android.caros2diarylib;

/**
 * Plural resource ids used for reminder and alert texts.
 */
public final class ListRow {
	/**
	 * Ndays, Nhours and Nminutes are chosen by unit in ReminderHelper.formatReminderTime.
	 */
	public static final int Ndays = R.plurals.Ndays;
	public static final int Nhours = R.plurals.Nhours;
	/**
	 * Nmins is the abbreviated minutes form and Nminutes the full one.
	 */
	public static final int Nmins = R.plurals.Nmins;
	public static final int Nminutes = R.plurals.Nminutes;
	public static final int alert_contenttitle_for_multiple_more = R.plurals.alert_contenttitle_for_multiple_more;
}
