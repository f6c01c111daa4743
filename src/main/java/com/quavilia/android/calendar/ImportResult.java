package com.quavilia.android.calendar;

/**
 * Outcome of a CSV import. code 31 is done with counts; 41 is failed with error -1 (header or
 * asset unreadable), -3 (wrong data kind), -6 (file not found) or -7 (no free calendar id).
 */
public class ImportResult {
	public int code;
	public int error;
	public int total;
	public int added;
	public int skipped;
	public int failed;
}
