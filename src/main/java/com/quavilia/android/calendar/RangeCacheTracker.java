/*
 * Stores and reads the bounds up to which repeating rows have been expanded, all kept in row _id 1
 * of CalendarMetaData. load and update work on the database the caller passes. The reset methods
 * open the database themselves and zero columns, so the next expansion treats those ranges as not
 * cached.
 */
package com.quavilia.android.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.plannerbasedef.CrashReporter;

/**
 * Keeps the expanded instance ranges in the one row (_id 1) of CalendarMetaData.
 */
public class RangeCacheTracker {
    private static final String TABLE = "CalendarMetaData";
    /**
     * Order matters: load reads by these indices and update writes by them, in the field order of
     * ExpandedRange.
     */
    private static final String[] COLUMNS = {"localTimezone", "minInstance", "maxInstance", "minMonthlyInst", "maxMonthlyInst", "minWeeklyInst", "maxWeeklyInst"};

    /** The stored ranges; all 0 and no timezone when nothing is stored. */
    public ExpandedRange load(SQLiteDatabase db) {
        ExpandedRange range = new ExpandedRange();
        Cursor c = db.query(TABLE, COLUMNS, "_id = 1", null, null, null, null);
        try {
            // With no row, every field keeps its default, so an end of 0 reads as nothing cached.
            if (c.moveToFirst()) {
                range.timezone = c.getString(0);
                range.rangeStart = c.getLong(1);
                range.rangeEnd = c.getLong(2);
                range.typeFourStart = c.getLong(3);
                range.typeFourEnd = c.getLong(4);
                range.typeEightStart = c.getLong(5);
                range.typeEightEnd = c.getLong(6);
            }
        } finally {
            c.close();
        }
        return range;
    }

    public void update(SQLiteDatabase db, String timezone, long rangeStart, long rangeEnd, long typeFourStart, long typeFourEnd, long typeEightStart, long typeEightEnd) {
        ContentValues values = new ContentValues();
        values.put("_id", 1);
        values.put(COLUMNS[0], timezone);
        values.put(COLUMNS[1], rangeStart);
        values.put(COLUMNS[2], rangeEnd);
        values.put(COLUMNS[3], typeFourStart);
        values.put(COLUMNS[4], typeFourEnd);
        values.put(COLUMNS[5], typeEightStart);
        values.put(COLUMNS[6], typeEightEnd);
        // replace inserts row 1 or overwrites it whole, so every column has to be given on each
        // call.
        db.replace(TABLE, null, values);
    }

    /** Forgets every cached range, so the next expansion rebuilds all instances. */
    public void reset(Context context) {
        clear(context, "localTimezone = NULL, minInstance = 0, maxInstance = 0, minMonthlyInst = 0, maxMonthlyInst = 0, minWeeklyInst = 0, maxWeeklyInst = 0");
    }

    /** Forgets the range of one type: 1 or 3 the main range, 4 monthly plans, 8 weekly plans. */
    public void resetFolder(Context context, int productId) {
        // Any other id changes nothing.
        if (productId == 1 || productId == 3)
            clear(context, "localTimezone = NULL, minInstance = 0, maxInstance = 0");
        else if (productId == 4)
            clear(context, "minMonthlyInst = 0, maxMonthlyInst = 0");
        else if (productId == 8)
            clear(context, "minWeeklyInst = 0, maxWeeklyInst = 0");
    }

    private void clear(Context context, String assignments) {
        // Holds CrashReporter.LOCK while the database is opened and written.
        synchronized (CrashReporter.LOCK) {
            SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).openWritableDatabase();
            // The UPDATE has no WHERE, so it sets these columns in every row of the table, not
            // only in row 1.
            db.execSQL("UPDATE " + TABLE + " SET " + assignments);
        }
    }
}
