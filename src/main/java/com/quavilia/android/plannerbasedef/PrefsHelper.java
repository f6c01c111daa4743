/*
 * Opens the app's private SharedPreferences file named by PREF_NAME, where CrashReporter keeps its
 * trace and install keys. PREF_NAME is not final, so reassigning it points later calls at a
 * different file.
 */
package com.quavilia.android.plannerbasedef;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	
	/** Preference file name */
	public static String PREF_NAME = "BradadexPref1";
	
	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

}
