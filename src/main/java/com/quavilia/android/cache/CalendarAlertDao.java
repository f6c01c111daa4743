/*
 * Static helpers that read and write rows of the CalendarAlerts table through an SQLiteDatabase
 * the caller passes in. insertAlert adds a row with the current creation time and zeroed received,
 * notify and state columns. findNextAlarmTime and alertExists run their own queries and close
 * their own cursors. queryAlerts hands its cursor to the caller.
 */
package com.quavilia.android.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class CalendarAlertDao {
    /**
     * The creation time is the current wall-clock milliseconds, and receivedTime, notifyTime and
     * state all start at 0. The result is the row id from SQLiteDatabase.insert, which is -1 when
     * the insert fails.
     */
    public static final long insertAlert(SQLiteDatabase sqlDatabase, long eventId, long begin, long end, long alarmTime, int minutes) {
        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("begin", begin);
        values.put("end", end);
        values.put("alarmTime", alarmTime);
        values.put("creationTime", System.currentTimeMillis());
        values.put("receivedTime", 0);
        values.put("notifyTime", 0);
        values.put("state", 0);
        values.put("minutes", minutes);
        long rowId = sqlDatabase.insert("CalendarAlerts", null, values);
        return rowId;
    }

    /**
     * A thin wrapper with no GROUP BY or HAVING clause; the caller owns the returned cursor and
     * must close it.
     */
    public static final Cursor queryAlerts(SQLiteDatabase sqlDatabase, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return sqlDatabase.query("CalendarAlerts", projection, selection, selectionArgs, null, null, sortOrder);
    }

    public static final long findNextAlarmTime(SQLiteDatabase sqlDatabase, long millis) {
        String query = "alarmTime>=" + millis;
        String[] projection = new String[]{"alarmTime"};
        
        // Binds millis as a selection argument and sorts ascending, so the first row is the
        // earliest alarm at or after millis: with alarms at 100, 250 and 400 and millis 200, the
        // result is 250.
        String trueQuery = "alarmTime>=?";
        String[] trueProjection = new String[]{
        		"alarmTime"
        };
        String trueOrder = "alarmTime ASC";
        Cursor cursor = null;
        try {
            cursor = sqlDatabase.query("CalendarAlerts", trueProjection, trueQuery, new String[] {Long.toString(millis)}, null, null, trueOrder);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            } else {
                // An empty result gives -1, which callers must tell apart from a real alarm time.
                return -1;
            }
        } finally {
            // Runs on both return paths and on any exception from the query, so the cursor is
            // never left open here.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static final boolean alertExists(SQLiteDatabase sqlDatabase, long eventId, long begin, long alarmTime) {

        // A row matches only when event_id, begin and alarmTime are all equal, so one event may
        // hold several alerts that differ in begin or alarmTime.
        StringBuilder selection = new StringBuilder();
        selection.append("event_id");
        selection.append("=? AND ");
        selection.append("begin");
        selection.append("=? AND ");
        selection.append("alarmTime");
        selection.append("=?");


        String trueQuery = selection.toString();
        String[] trueProjection = new String[] {
    		"alarmTime"
        };
        Cursor cursor = queryAlerts(sqlDatabase, trueProjection, trueQuery, new String[] {
        	Long.toString(eventId), Long.toString(begin), Long.toString(alarmTime)}, null);


        // Any matching row makes the result true; a null cursor counts as no match.
        int count = cursor != null ? cursor.getCount() : 0;
        boolean result = (cursor != null && count > 0);
        
        if (cursor != null) {
        	cursor.close();
        }
        
        return result;
    }
}
