package com.quavilia.android.calendar;

/**
 * Outcome of a CSV export: status 0 ok, below 0 failed with message. A full backup also keeps
 * the rows written per kind.
 */
public class BackupResult {
	public int status;
	public String message;
	public int total;
	public int written;
	public int failed;
	public int calendarCount;
	public int memoCount;
	public int memorialCount;
}
