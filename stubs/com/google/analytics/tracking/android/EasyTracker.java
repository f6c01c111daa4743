// Stand-in for Google Analytics v3's EasyTracker. Analytics can't be had here: it records, tracks
// and sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EasyTracker {
	private static EasyTracker instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	/** Sends nothing. */
	public void send(Map<String, String> hit) {
	}

	/** Tracks nothing. */
	public void activityStart(Activity activity) {
	}

	/** Tracks nothing. */
	public void activityStop(Activity activity) {
	}
}
