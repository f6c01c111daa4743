// Stand-in for Google Analytics v3's EasyTracker under its obfuscated name
// `com.google.b.a.a.p`. Analytics can't be had here: it records and sends nothing.
package com.google.b.a.a;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class p {
	private static p instance;

	/** getInstance */
	public static synchronized p a(Context context) {
		if (instance == null) {
			instance = new p();
		}
		return instance;
	}

	/** send(hit): sends nothing. */
	public void a(Map<String, String> hit) {
	}

	/** activityStart: tracks nothing. */
	public void a(Activity activity) {
	}

	/** activityStop: tracks nothing. */
	public void b(Activity activity) {
	}
}
