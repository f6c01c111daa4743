// Stand-in for Google Analytics v3's EasyTracker (real class name, obfuscated members).
// Analytics can't be had here: it tracks nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
	private static EasyTracker instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	/** activityStart: tracks nothing. */
	public void a(Activity activity) {
	}

	/** activityStop: tracks nothing. */
	public void b(Activity activity) {
	}
}
