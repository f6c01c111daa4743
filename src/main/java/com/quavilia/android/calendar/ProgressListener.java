package com.quavilia.android.calendar;

/**
 * Told of CSV export and import progress, e.g. ("ProgressIndex", total, written).
 */
public interface ProgressListener {
	void onProgress(String... values);
}
