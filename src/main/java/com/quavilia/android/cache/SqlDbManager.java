/*
 * Keeps one shared manager and one writable SQLiteDatabase. getInstance must run first: its first
 * call stores the context and obtains the CalendarDbHelper, and later calls ignore their
 * arguments. openWritableDatabase, also reached through getDatabase, opens the database on its
 * first call and returns the same object afterwards. On every call it records a timestamped thread
 * and stack trace through CrashReporter, and it records a second trace on the call that opens the
 * database.
 */
package com.quavilia.android.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.android.plannerbasedef.CrashReporter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SqlDbManager {
	
	
	private static CalendarDbHelper dbHelper = null;
	private static SqlDbManager instance = null;
	/**
	 * Cached after the first open and returned from then on; nothing in this class resets it.
	 */
	private SQLiteDatabase database = null;
	private Context context = null;
	
	
	/**
	 * Synchronized on the class, so concurrent first calls still create one instance.
	 */
	public static synchronized SqlDbManager getInstance(Context  context, String secureCode, int hashCode){
		
		
		if (instance == null) {
			instance = new SqlDbManager();
			instance.context = context;
			dbHelper = CalendarDbHelper.getInstance(context, secureCode, hashCode);
		}
		return instance;
	}
	
	public synchronized SQLiteDatabase getDatabase(){
		
		return openWritableDatabase();
	}

	
	/**
	 * Synchronized on the instance, so the null check and the open happen together and two threads
	 * cannot each open a database.
	 */
	public synchronized SQLiteDatabase openWritableDatabase(){
		
		StringBuilder sb = new StringBuilder();
		// The trace holds the time to the millisecond, this manager's hashCode, the cached
		// database's hashCode once one exists, the thread name and the whole current stack, with
		// each entry ended by CRLF.
		sb.append(String.format("\r\nBefore-getWritableDatabase(%s)\r\n", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())));
		sb.append(String.format("SqlDbManager hashCode : %d\r\n", this.hashCode()));
		if (database != null)
			sb.append(String.format("Database hashCode : %d\r\n", database.hashCode()));
		sb.append(String.format("%s\r\n", Thread.currentThread().getName()));
		
		for (StackTraceElement ste : Thread.currentThread().getStackTrace())
		{
			sb.append(ste.toString());
			sb.append("\r\n");
		}
		
		String strTrace = sb.toString();
		CrashReporter.appendTrace(context, strTrace);
		
		// The second trace always includes the database hash, because database is set just before
		// it is built.
		if (database == null)
		{
			database = dbHelper.getWritableDatabase();

			
			sb = new StringBuilder();
			sb.append(String.format("\r\nAfter-getWritableDatabase(%s)\r\n", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())));
			sb.append(String.format("SqlDbManager hashCode : %d\r\n", this.hashCode()));
			sb.append(String.format("Database hashCode : %d\r\n", database.hashCode()));
			sb.append(String.format("%s\r\n", Thread.currentThread().getName()));

			for (StackTraceElement ste : Thread.currentThread().getStackTrace())
			{
				sb.append(ste.toString());
				sb.append("\r\n");
			}
			
			strTrace = sb.toString();
			CrashReporter.appendTrace(context, strTrace);
		}
		return database;
		
	}
	
	public void release(){
		
	}
	
	
	public void onUpgrade(SQLiteDatabase database){

	}

	public void onCreate(SQLiteDatabase database) {

	}
}
