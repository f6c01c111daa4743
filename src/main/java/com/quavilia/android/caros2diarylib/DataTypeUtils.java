/*
 * Maps a numeric data type to a localized name and holds week and day lengths in milliseconds.
 */
package com.quavilia.android.caros2diarylib;

import android.content.res.Resources;

public class DataTypeUtils {

	/**
	 * Computed in int and then widened: 604,800,000 for a week and 86,400,000 for a day, both
	 * below the int limit.
	 */
	public static long weekMillis = 7 * 24 * 60 * 60 * 1000;
	public static long dayMillis = 24 * 60 * 60 * 1000;

	public static String getDataTypeName(Resources resources, int dataType) {
		String type;

		switch (dataType) {
		case 3:
			type = resources.getString(StringResourceIds.datatype_dailyschedule);
			break;
		case 0:
			type = resources.getString(StringResourceIds.datatype_taskmemo);
			break;
		case 4:
			type = resources.getString(StringResourceIds.datatype_monthlyplan);
			break;
		case 8:
			type = resources.getString(StringResourceIds.datatype_weeklyplan);
			break;
		// Any code other than 0, 3, 4 or 8 gets the same name as 3.
		default:
			type = resources.getString(StringResourceIds.datatype_dailyschedule);
		}
		return type;
	}
}
