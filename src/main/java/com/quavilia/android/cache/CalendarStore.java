/*
 * Keeps tasks, reminders, alerts, calendars, memos and memorial days in one SQLite database, and
 * expands tasks into taskInstances rows for the spans a RangeCacheTracker records. One shared
 * instance comes from getInstance. Task writes call removeTaskInstances and refreshTaskInstances,
 * which route by date type to expanders that query taskList and compute occurrences from RRULE
 * text, month or week keys, or solar and lunar memorial dates. The expanders store each occurrence
 * through findOrInsertInstance, and task_status 2 rows cancel the occurrence they replace.
 * scheduleNextAlarms expands the span around now, turns due reminders into CalendarAlerts rows and
 * reports the next alarm time to the listener.
 */
package com.quavilia.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.quavilia.android.calendar.ExpandedRange;
import com.quavilia.android.calendar.ParsedRecurrence;
import com.quavilia.android.calendar.RangeCacheTracker;
import com.quavilia.android.calendar.RecurrenceParseException;
import com.quavilia.android.calendar.RruleExpander;
import com.quavilia.android.lunar.LunarConverter;
import com.quavilia.android.lunar.LunarDate;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.MemoInfo;
import com.quavilia.android.plannerbasedef.MemorialDay;
import com.quavilia.android.recurrence.RecurrenceRule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

public class CalendarStore {
    /**
     * Tag for the expansion and alarm logs. The level 2 passed to Log.isLoggable is Log.VERBOSE
     * and level 3 is Log.DEBUG.
     */
    private static final String TAG = "BaseTag";
    /**
     * Records, for each date type, which span of time has already been expanded into
     * taskInstances. Every expand method loads it first and writes the widened span back;
     * resetRangeCache and resetFolderRange clear it so the next request rebuilds from scratch.
     */
    public RangeCacheTracker rangeTracker;
    /**
     * Set from getApplicationContext in the constructor, so the shared instance holds the
     * application context rather than the context of whichever caller asked first. It is used for
     * crash reports, SqlDbManager calls and resource lookups.
     */
    Context appContext = null;
    private Object lock = new Object();
    /**
     * Told the next alarm time at the end of scheduleNextAlarms; while it is null the time is
     * computed and then dropped.
     */
    private TimeListener scheduleListener = null;
    /**
     * Maps each task column name to itself. The static block fills it before copying it into
     * INSTANCE_PROJECTION_MAP.
     */
    private static final HashMap TASK_PROJECTION_MAP = new HashMap();
    private static final HashMap INSTANCE_PROJECTION_MAP;
    private static final String TASK_ID_PROJECTION[] = new String[] {"task_id"};
    /**
     * The column order is part of the contract: readTaskRow reads these by index 0 to 26. Adding,
     * removing or reordering a name here shifts every field it fills.
     */
    private static final String TASK_PROJECTION[] = new String[] {"task_id", "folder_number", "creation_date", "updated_date", "task", "description", "calendar_id", "target_datetype", "target_idate", "end_time", "timezone", "important_flag", "complete_flag", "event_recurrence", "repeat_start", "repeat_end", "task_status", "original_task_id", "original_task_begin", "has_alarm", "task_location", "task_color", "task_hascolor", "task_textcolor", "back_applytime", "back_textcolor", "back_backgroundcolor"};
    private static final String TASK_SHORT_PROJECTION[] = new String[] {"task_id", "folder_number", "task", "target_datetype", "target_idate"};
    /**
     * The task columns followed by the four taskInstances columns, which sit at indexes 27 to 30.
     */
    private static final String INSTANCE_PROJECTION[] = new String[] {"task_id", "folder_number", "creation_date", "updated_date", "task", "description", "calendar_id", "target_datetype", "target_idate", "end_time", "timezone", "important_flag", "complete_flag", "event_recurrence", "repeat_start", "repeat_end", "task_status", "original_task_id", "original_task_begin", "has_alarm", "task_location", "task_color", "task_hascolor", "task_textcolor", "back_applytime", "back_textcolor", "back_backgroundcolor", "inst_id", "inst_task_id", "begin", "end"};
    /**
     * readCalendarRow reads these by index 0 to 19 in exactly this order, so their positions must
     * not change.
     */
    private static final String CALENDAR_PROJECTION[] = new String[] {"combinedcal_id", "cal_id", "cal_nameonly", "cal_displayname", "cal_account", "cal_readonly", "cal_priority", "cal_colortype", "cal_calendarcolor", "cal_customcolor", "cal_fontselection", "cal_fontinfo", "cal_display", "cal_default", "cal_isdeleted", "task_textcolor", "back_applytime", "back_textcolor", "back_backgroundcolor", "cal_sync"};
    /**
     * Declared volatile so the unlocked test in getInstance never sees a partly built object
     * published by another thread.
     */
    private static volatile CalendarStore instance = null;
    /**
     * readMemoRow reads these by index 0 to 7.
     */
    private static final String MEMO_PROJECTION[] = new String[] {"_id", "displayOrder", "displayGray", "title", "content", "expandFlag", "creationTime", "updatedTime"};
    /**
     * readMemorialRow reads all 17 by index. expandMemorialRow reads indexes 4 to 16 directly, so
     * those positions must stay where they are.
     */
    private static final String MEMORIAL_PROJECTION[] = new String[] {
        "_id", "activeFlag", "creationTime", "updatedTime", "title", "content", "gregorian", "repeatType", "dateType", "dateYear", 
        "dateMonth", "dateDay", "weekday", "countWeek", "leapMonth", "taskId", "startMillTime"
    };
    /**
     * queryReminderMinutes reads the minutes column at index 1.
     */
    private static final String REMINDER_PROJECTION[] = new String[] {"_id", "minutes"};

    static {
        // The instance map is copied from this map, so every task column has to be put here before
        // that copy is taken.
        TASK_PROJECTION_MAP.put("task_id", "task_id");
        TASK_PROJECTION_MAP.put("folder_number", "folder_number");
        TASK_PROJECTION_MAP.put("creation_date", "creation_date");
        TASK_PROJECTION_MAP.put("updated_date", "updated_date");
        TASK_PROJECTION_MAP.put("task", "task");
        TASK_PROJECTION_MAP.put("description", "description");
        TASK_PROJECTION_MAP.put("calendar_id", "calendar_id");
        TASK_PROJECTION_MAP.put("target_datetype", "target_datetype");
        TASK_PROJECTION_MAP.put("target_idate", "target_idate");
        TASK_PROJECTION_MAP.put("end_time", "end_time");
        TASK_PROJECTION_MAP.put("timezone", "timezone");
        TASK_PROJECTION_MAP.put("important_flag", "important_flag");
        TASK_PROJECTION_MAP.put("complete_flag", "complete_flag");
        TASK_PROJECTION_MAP.put("event_recurrence", "event_recurrence");
        TASK_PROJECTION_MAP.put("repeat_start", "repeat_start");
        TASK_PROJECTION_MAP.put("repeat_end", "repeat_end");
        TASK_PROJECTION_MAP.put("task_status", "task_status");
        TASK_PROJECTION_MAP.put("original_task_id", "original_task_id");
        TASK_PROJECTION_MAP.put("original_task_begin", "original_task_begin");
        TASK_PROJECTION_MAP.put("has_alarm", "has_alarm");
        TASK_PROJECTION_MAP.put("task_location", "task_location");
        TASK_PROJECTION_MAP.put("task_color", "task_color");
        TASK_PROJECTION_MAP.put("task_hascolor", "task_hascolor");
        TASK_PROJECTION_MAP.put("task_textcolor", "task_textcolor");
        TASK_PROJECTION_MAP.put("back_applytime", "back_applytime");
        TASK_PROJECTION_MAP.put("back_textcolor", "back_textcolor");
        TASK_PROJECTION_MAP.put("back_backgroundcolor", "back_backgroundcolor");
        // A new HashMap is a copy, so the four instance-only columns added next stay out of
        // TASK_PROJECTION_MAP.
        INSTANCE_PROJECTION_MAP = new HashMap(TASK_PROJECTION_MAP);
        INSTANCE_PROJECTION_MAP.put("inst_id", "inst_id");
        INSTANCE_PROJECTION_MAP.put("inst_task_id", "inst_task_id");
        INSTANCE_PROJECTION_MAP.put("begin", "begin");
        INSTANCE_PROJECTION_MAP.put("end", "end");
    }

    /**
     * Private, so getInstance is the only way to get a store and only one is built per process.
     */
    private CalendarStore(Context context)
    {
        appContext = context.getApplicationContext();
        // The return value is discarded; the call sets up the shared SqlDbManager with this file
        // name and version 22. Every later SqlDbManager.getInstance call in this class passes the
        // same name and version.
        SqlDbManager.getInstance(context, "tasknote53.db", 22);
        rangeTracker = new RangeCacheTracker();
    }
    /**
     * Uses double-checked locking. The unsynchronised test keeps later calls lock-free, and the
     * second test inside the lock stops two threads that both saw null from building two stores.
     * Only the first caller's context is used; contexts passed in later calls are ignored.
     */
    public static CalendarStore getInstance(Context context)
    {
        if(instance == null)
            synchronized(CalendarStore.class)
            {
                if(instance == null)
                    instance = new CalendarStore(context);
            }
        return instance;
    }
    /**
     * Holds nothing to free; finalize calls it.
     */
    public void release()
    {
    }
    /**
     * Collects every calendar that is not deleted, is synced and is displayed. Ids ending in "CA"
     * go into the filter list, and any id ending in "MD" turns on memorial expansion. For example,
     * ids "1CA", "2CA" and "1MD" give the list [1CA, 2CA] and hasMemorial true. The span [begin,
     * end] is then expanded in folder 0, with productId choosing the expander.
     */
    public void expandCalendarsInRange(SQLiteDatabase db, long begin, long end, int productId)
    {
        Cursor cursor = db.rawQuery("Select cal_id from combinedcalendars  Where cal_isdeleted = 0 And cal_sync = 1 And cal_display = 1", null);
        ArrayList calendarIdList = new ArrayList();
        boolean hasMemorial = false;
        if(cursor.moveToFirst())
            do
            {
                String calendarId = cursor.getString(0);
                if(calendarId.endsWith("CA"))
                {
                    calendarIdList.add(calendarId);
                } else
                if(calendarId.endsWith("MD"))
                    hasMemorial = true;
            } while(cursor.moveToNext());
        cursor.close();
        expandRangeForFolder(db, begin, end, true, 0, productId, calendarIdList, hasMemorial);
    }
    /**
     * Rebuilds the instances of one task and returns true only when its calendar_id (held in memo)
     * is one of the displayed "CA" calendars. Tasks in "MD" calendars and tasks in hidden
     * calendars return false and are left alone. dateKind is passed on as the product id, so it
     * decides which expander runs.
     */
    public boolean refreshTaskInstances(SQLiteDatabase db, EventListItem data)
    {
        boolean isUpdated = false;
        Cursor cursor = db.rawQuery("Select cal_id from combinedcalendars  Where cal_isdeleted = 0 And cal_sync = 1 And cal_display = 1", null);
        ArrayList calendarIdList = new ArrayList();
        if(cursor.moveToFirst())
            do
            {
                String calendarId = cursor.getString(0);
                if(calendarId.endsWith("CA"))
                    calendarIdList.add(calendarId);
                else
                if(calendarId.endsWith("MD"));
            } while(cursor.moveToNext());
        cursor.close();
        if(!data.memo.endsWith("MD") && calendarIdList.contains(data.memo))
        {
            // A positive startKey means this row points at an original series; the applyRecurrence
            // methods set it on exception rows. The series' instances are deleted and the whole
            // series is expanded again. The per-id query also returns rows whose original_task_id
            // is the series, so the exception can cancel the occurrence it replaces. Example: an
            // exception with startKey 42 rebuilds task 42.
            if(data.startKey > 0L)
            {
                db.delete("taskInstances", "inst_task_id = ?", new String[] {
                    Long.toString(data.startKey)
                });
                expandInstancesByType(db, true, 0, calendarIdList, data.dateKind, data.startKey);
            } else
            {
                // No delete happens on this path. Callers such as updateTask remove the task's
                // instances first, and findOrInsertInstance skips rows that already exist, so
                // repeated calls add nothing twice.
                expandInstancesByType(db, true, 0, calendarIdList, data.dateKind, data.id);
            }
            isUpdated = true;
        }
        return isUpdated;
    }
    /**
     * Expands one memorial over the cached span only when some displayed, synced, non-deleted
     * calendar id ends in "MD". Otherwise nothing is written.
     */
    private void expandMemorialDayIfShown(SQLiteDatabase db, MemorialDay memorialDay)
    {
        Cursor c1 = db.rawQuery("Select cal_id from combinedcalendars  Where cal_isdeleted = 0 And cal_sync = 1 And cal_display = 1", null);
        boolean hasMemorial = false;
        if(c1.moveToFirst())
            do
            {
                String id = c1.getString(0);
                if(id.endsWith("MD"))
                    hasMemorial = true;
            } while(c1.moveToNext());
        c1.close();
        if(hasMemorial)
            expandMemorialDay(db, true, 0, memorialDay);
    }
    /**
     * Tasks in "MD" calendars keep their instances here; memorial instances are removed through
     * deleteMemorialInstances instead.
     */
    public void removeTaskInstances(SQLiteDatabase db, EventListItem data)
    {
        if(!data.memo.endsWith("MD"))
            deleteInstancesAndAlerts(db, data.id);
    }
    /**
     * Both tables are keyed by the task id, taskInstances by inst_task_id and CalendarAlerts by
     * event_id. This clears every expanded occurrence and every scheduled alert of one task.
     */
    public void deleteInstancesAndAlerts(SQLiteDatabase db, long id)
    {
        db.delete("taskInstances", "inst_task_id = ?", new String[] {
            Long.toString(id)
        });
        db.delete("CalendarAlerts", "event_id = ?", new String[] {
            Long.toString(id)
        });
    }
    /**
     * Memorial instances are stored under the memorial's taskId, the id of its placeholder task
     * row, which insertMemorialInstance writes as inst_task_id.
     */
    private void deleteMemorialInstances(SQLiteDatabase db, MemorialDay data)
    {
        db.delete("taskInstances", "inst_task_id = ?", new String[] {
            Long.toString(data.taskId)
        });
    }
    public void resetRangeCache(Context context)
    {
        rangeTracker.reset(context);
    }
    public void resetFolderRange(Context context, int productId)
    {
        rangeTracker.resetFolder(context, productId);
    }
    /**
     * Starts a new AlarmScheduleThread on every call and returns at once without waiting for it.
     */
    public void startRefreshThread(boolean parseAllFutureRecurrences)
    {
        (new AlarmScheduleThread(this, parseAllFutureRecurrences)).start();
    }
    /**
     * Forwards everything unchanged; currentFolder arrives in expandRangeByType as the product id.
     */
    private void expandRangeForFolder(SQLiteDatabase db, long begin, long end, boolean includeAllDayEvents, int folder, int currentFolder, ArrayList calendars, boolean hasMemorial)
    {
        expandRangeByType(db, begin, end, includeAllDayEvents, folder, currentFolder, calendars, hasMemorial);
    }
    /**
     * Dispatches one range request under CrashReporter.LOCK, so range expansions and the locked
     * writers in this class do not interleave. Product 3 expands date types 1 and 3 together, with
     * memorials; 4 and 8 each have their own cached span; any other value does nothing. Type 1 has
     * no case of its own here because the type 3 path already selects type 1 rows.
     */
    public void expandRangeByType(SQLiteDatabase db, long begin, long end, boolean includeAllDayEvents, int folder, int productId, ArrayList calendars, boolean hasMemorial)
    {
        synchronized (CrashReporter.LOCK) {
            switch(productId)
            {
            default:
                break;

            case 4: // '\004'
                expandTypeFourRange(db, begin, end, folder, calendars);
                break;

            case 8: // '\b'
                expandTypeEightRange(db, begin, end, folder, calendars);
                break;

            case 3: // '\003'
                expandTaskRangeWithFilter(db, begin, end, includeAllDayEvents, folder, calendars, hasMemorial);
                break;
            }
        }
    }
    /**
     * Per-task counterpart of expandRangeByType, also run under CrashReporter.LOCK. Types 1 and 3
     * share one path because they share one cached span. A task of any other type gets no
     * instances.
     */
    public void expandInstancesByType(SQLiteDatabase db, boolean synchronous, int folder, ArrayList calendars, int productId, long taskId)
    {
        synchronized (CrashReporter.LOCK) {
            switch(productId)
            {
            default:
                break;

            case 4: // '\004'
                expandTypeFourForTask(db, folder, calendars, taskId);
                break;

            case 8: // '\b'
                expandTypeEightForTask(db, folder, calendars, taskId);
                break;

            case 3: // '\003'
            case 1: // '\001'
                expandTaskOverRange(db, synchronous, folder, calendars, taskId);
                break;
            }
        }
    }
    /**
     * Grows the cached span for types 1 and 3 without redoing work. With a cached span in the same
     * zone, only the parts of the request outside it are expanded and the union is stored. Example
     * with cached [100, 200]: a request of [50, 250] expands [50, 100] and [200, 250] and stores
     * [50, 250]. A request of [300, 400] expands [200, 400] and stores [100, 400], so the gap is
     * filled too. A request of [120, 180] does nothing.
     */
    private void expandTaskRangeWithFilter(SQLiteDatabase db, long timeMin, long timeMax, boolean includeAllDayEvents, int folder, ArrayList calendars, boolean hasMemorial)
    {
        ExpandedRange expandedRange = rangeTracker.load(db);
        String expandedTz = expandedRange.timezone;
        long expandedLastDay = expandedRange.rangeEnd;
        long expandedFirstDay = expandedRange.rangeStart;
        String localTZ = TimeZone.getDefault().getID();
        // True when no zone was stored or the stored zone differs from the device's default zone.
        // In that case the cached span is not reused and the rebuild branch runs.
        boolean timezone_different = expandedTz != null && expandedTz.equals(localTZ) ? false : true;
        if(expandedLastDay != 0L && !timezone_different)
        {
            // Nothing is expanded when the request lies entirely inside the cached span.
            if(timeMin < expandedFirstDay || timeMax > expandedLastDay)
            {
                // Expand only the parts outside the cached range, then store the union.
                if(timeMin < expandedFirstDay)
                    expandAndLog(db, timeMin, expandedFirstDay, localTZ, folder, calendars, hasMemorial);
                else
                    timeMin = expandedFirstDay;
                if(timeMax > expandedLastDay)
                    expandAndLog(db, expandedLastDay, timeMax, localTZ, folder, calendars, hasMemorial);
                else
                    timeMax = expandedLastDay;
                // The type 4 and type 8 spans are passed back unchanged, because update stores all
                // three spans in one call.
                rangeTracker.update(db, localTZ, timeMin, timeMax, expandedRange.typeFourStart, expandedRange.typeFourEnd, expandedRange.typeEightStart, expandedRange.typeEightEnd);
            }
        } else
        {
            // Rebuild path. All instances of type 1 and 3 tasks are deleted first, so none survive
            // from the old span. The full request is then expanded and replaces the cached span
            // rather than joining it.
            try
            {
                db.execSQL((new StringBuilder("DELETE FROM taskInstances where inst_task_id in ( select inst_task_id from taskInstances, taskList where  inst_task_id = task_id And ")).append("(target_datetype = 1 OR target_datetype = 3)").append(")").toString());
            }
            catch(Exception e)
            {
                String message = String.format("Exception");
                // A failed delete is reported, and expansion still goes ahead.
                CrashReporter.reportWithTrace(appContext, e, message);
            }
            expandAndLog(db, timeMin, timeMax, localTZ, folder, calendars, hasMemorial);
            rangeTracker.update(db, localTZ, timeMin, timeMax, expandedRange.typeFourStart, expandedRange.typeFourEnd, expandedRange.typeEightStart, expandedRange.typeEightEnd);
        }
    }

    /**
     * Expands one task, together with rows whose original_task_id points at it, over exactly the
     * span already cached for types 1 and 3. Its instances then line up with what range expansion
     * produced for other tasks. Before any range has been cached, both bounds are 0.
     */
    private void expandTaskOverRange(SQLiteDatabase db, boolean includeAllDayEvents, int folder, ArrayList calendars, long taskId)
    {
        ExpandedRange expandedRange = rangeTracker.load(db);
        String expandedTz = expandedRange.timezone;
        long expandedFirstDay = expandedRange.rangeStart;
        long expandedLastDay = expandedRange.rangeEnd;
        String localTZ = TimeZone.getDefault().getID();
        boolean timezone_different = expandedTz != null && expandedTz.equals(localTZ) ? false : true;
        expandAndLogForTask(db, expandedFirstDay, expandedLastDay, localTZ, folder, calendars, taskId);
    }

    /**
     * Same as expandTaskOverRange for a single memorial. It uses the cached type 1 and 3 span, the
     * span expandAndLog also uses when it expands memorials.
     */
    private void expandMemorialDay(SQLiteDatabase db, boolean includeAllDayEvents, int folder, MemorialDay memorialDay)
    {
        ExpandedRange expandedRange = rangeTracker.load(db);
        String expandedTz = expandedRange.timezone;
        long expandedFirstDay = expandedRange.rangeStart;
        long expandedLastDay = expandedRange.rangeEnd;
        String localTZ = TimeZone.getDefault().getID();
        boolean timezone_different = expandedTz != null && expandedTz.equals(localTZ) ? false : true;
        expandMemorialDayRange(db, expandedFirstDay, expandedLastDay, localTZ, memorialDay);
    }

    /**
     * Type 4 keeps its own span in typeFourStart and typeFourEnd. An end of 0 means nothing has
     * been cached yet: old type 4 instances are deleted and the whole request is expanded.
     * Otherwise only the parts outside the span are expanded. No time zone is compared on this
     * path.
     */
    private void expandTypeFourRange(SQLiteDatabase db, long timeMin, long timeMax, int folder, ArrayList calendars)
    {
        ExpandedRange expandedRange = rangeTracker.load(db);
        long expandedFirstDay = expandedRange.typeFourStart;
        long expandedLastDay = expandedRange.typeFourEnd;
        if(expandedLastDay == 0L)
        {
            db.execSQL((new StringBuilder("DELETE FROM taskInstances where inst_task_id in ( select inst_task_id from taskInstances, taskList where  inst_task_id = task_id And ")).append("target_datetype = 4").append(")").toString());
            expandWeeklyTypeRange(db, timeMin, timeMax, folder, calendars);
            rangeTracker.update(db, expandedRange.timezone, expandedRange.rangeStart, expandedRange.rangeEnd, timeMin, timeMax, expandedRange.typeEightStart, expandedRange.typeEightEnd);
        } else
        if(timeMin < expandedFirstDay || timeMax > expandedLastDay)
        {
            if(timeMin < expandedFirstDay)
                expandWeeklyTypeRange(db, timeMin, expandedFirstDay, folder, calendars);
            else
                timeMin = expandedFirstDay;
            // Example with cached [100, 200] and a request of [150, 260]: timeMin becomes 100,
            // [200, 260] is expanded, and [100, 260] is stored.
            if(timeMax > expandedLastDay)
            {
                expandWeeklyTypeRange(db, expandedLastDay, timeMax, folder, calendars);
                expandedLastDay = timeMax;
            }
            rangeTracker.update(db, expandedRange.timezone, expandedRange.rangeStart, expandedRange.rangeEnd, timeMin, expandedLastDay, expandedRange.typeEightStart, expandedRange.typeEightEnd);
        }
    }

    /**
     * Expands one type 4 task over the cached type 4 span; when nothing has been cached, both
     * bounds are 0.
     */
    private void expandTypeFourForTask(SQLiteDatabase db, int folder, ArrayList calendars, long taskId)
    {
        ExpandedRange expandedRange = rangeTracker.load(db);
        expandTaskRangeForId(db, expandedRange.typeFourStart, expandedRange.typeFourEnd, folder, calendars, taskId);
    }

    /**
     * Mirror of expandTypeFourRange for type 8. It uses typeEightStart and typeEightEnd and the
     * week-based row expansion, and writes the other two spans back unchanged.
     */
    private void expandTypeEightRange(SQLiteDatabase db, long timeMin, long timeMax, int folder, ArrayList calendars)
    {
        ExpandedRange expandedRange = rangeTracker.load(db);
        long expandedFirstDay = expandedRange.typeEightStart;
        long expandedLastDay = expandedRange.typeEightEnd;
        if(expandedLastDay == 0L)
        {
            db.execSQL((new StringBuilder("DELETE FROM taskInstances where inst_task_id in ( select inst_task_id from taskInstances, taskList where  inst_task_id = task_id And ")).append("target_datetype = 8").append(")").toString());
            expandTypeNineRange(db, timeMin, timeMax, folder, calendars);
            rangeTracker.update(db, expandedRange.timezone, expandedRange.rangeStart, expandedRange.rangeEnd, expandedRange.typeFourStart, expandedRange.typeFourEnd, timeMin, timeMax);
        } else
        if(timeMin < expandedFirstDay || timeMax > expandedLastDay)
        {
            if(timeMin < expandedFirstDay)
                expandTypeNineRange(db, timeMin, expandedFirstDay, folder, calendars);
            else
                timeMin = expandedFirstDay;
            if(timeMax > expandedLastDay)
            {
                expandTypeNineRange(db, expandedLastDay, timeMax, folder, calendars);
                expandedLastDay = timeMax;
            }
            rangeTracker.update(db, expandedRange.timezone, expandedRange.rangeStart, expandedRange.rangeEnd, expandedRange.typeFourStart, expandedRange.typeFourEnd, timeMin, expandedLastDay);
        }
    }

    private void expandTypeEightForTask(SQLiteDatabase db, int folder, ArrayList calendars, long taskId)
    {
        ExpandedRange expandedRange = rangeTracker.load(db);
        expandTypeNineTaskRange(db, expandedRange.typeEightStart, expandedRange.typeEightEnd, folder, calendars, taskId);
    }

    /**
     * Expands type 1 and 3 rows for [timeMin, timeMax], then memorial days for the same span when
     * asked. SqlDbManager.onCreate runs first, release runs only when the body finishes without
     * throwing, and onUpgrade always runs from finally. A failure is reported and swallowed;
     * memorial expansion sits outside the try, so it still runs afterwards.
     */
    private void expandAndLog(SQLiteDatabase db, long timeMin, long timeMax, String localTZ, int folder, ArrayList calendars, boolean hasMemorial)
    {
        if(Log.isLoggable(TAG, 2))
            Log.v(TAG, "Expanding events between " + timeMin + " and " + timeMax);
        SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onCreate(db);
        Cursor c1 = null;
        try
        {
            c1 = queryTasksForRange(timeMin, timeMax, folder, calendars, db);
            if(c1 != null)
                expandRruleRows(db, timeMin, timeMax, localTZ, c1);
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).release();
        }
        catch(Exception e)
        {
            String message = String.format("Exception");
            CrashReporter.reportWithTrace(appContext, e, message);
        }
        finally
        {
            if(c1 != null)
                c1.close();
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onUpgrade(db);
        }
        if(hasMemorial)
            expandMemorialDays(db, timeMin, timeMax);
    }

    /**
     * Single-task form of expandAndLog, with no memorial step.
     */
    private void expandAndLogForTask(SQLiteDatabase db, long timeMin, long timeMax, String localTZ, int folder, ArrayList calendars, long taskId)
    {
        if(Log.isLoggable(TAG, 2))
            Log.v(TAG, "Expanding events between " + timeMin + " and " + timeMax);
        SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onCreate(db);
        Cursor c1 = null;
        try
        {
            c1 = queryTasksForRangeAndId(timeMin, timeMax, folder, calendars, db, taskId);
            if(c1 != null)
                expandRruleRows(db, timeMin, timeMax, localTZ, c1);
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).release();
        }
        catch(Exception e)
        {
            String message = String.format("Exception");
            CrashReporter.reportWithTrace(appContext, e, message);
        }
        finally
        {
            if(c1 != null)
                c1.close();
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onUpgrade(db);
        }
    }

    /**
     * Converts the span bounds into UTC calendar fields; Time months are 0-based, so 1 is added.
     * Every active memorial row (activeFlag = 1) is then expanded into the span. On an exception
     * the remaining rows are skipped and the error is reported. finally still closes the cursor
     * and calls onUpgrade before the return takes effect.
     */
    private void expandMemorialDays(SQLiteDatabase db, long timeMin, long timeMax)
    {
        Time startTime = new Time("UTC");
        startTime.set(timeMin);
        int minYear = startTime.year;
        int minMonth = startTime.month + 1;
        int minDay = startTime.monthDay;
        Time endTime = new Time("UTC");
        endTime.set(timeMax);
        int maxYear = endTime.year;
        int maxMonth = endTime.month + 1;
        int maxDay = endTime.monthDay;
        Cursor c1 = null;
        SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onCreate(db);
        try
        {
            c1 = db.query("MemorialData", MEMORIAL_PROJECTION, "activeFlag = 1", null, null, null, null);
            while(c1.moveToNext()) 
            {
                expandMemorialRow(db, timeMin, minYear, minMonth, timeMax, maxYear, maxMonth, c1);
            }
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).release();
        }
        catch(Exception e)
        {
            String message = String.format("Exception");
            CrashReporter.reportWithTrace(appContext, e, message);
            return;
        }
        finally
        {
            if(c1 != null)
                c1.close();
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onUpgrade(db);
        }
    }
    /**
     * Single-memorial form. It makes no activeFlag test and opens no SqlDbManager bracket of its
     * own; failures are reported and swallowed.
     */
    private void expandMemorialDayRange(SQLiteDatabase db, long timeMin, long timeMax, String localTZ, MemorialDay memorialDay)
    {
        Time startTime = new Time("UTC");
        startTime.set(timeMin);
        int minYear = startTime.year;
        int minMonth = startTime.month + 1;
        int minDay = startTime.monthDay;
        Time endTime = new Time("UTC");
        endTime.set(timeMax);
        int maxYear = endTime.year;
        int maxMonth = endTime.month + 1;
        int maxDay = endTime.monthDay;
        try
        {
            expandMemorialByCalendar(db, timeMin, minYear, minMonth, timeMax, maxYear, maxMonth, memorialDay);
        }
        catch(Exception e)
        {
            String message = String.format("Exception");
            CrashReporter.reportWithTrace(appContext, e, message);
        }
    }

    /**
     * Fills only the fields the expansion needs, from cursor indexes 4 to 16 of a
     * MEMORIAL_PROJECTION row.
     */
    private void expandMemorialRow(SQLiteDatabase db, long timeMin, int minYear, int minMonth, long timeMax, int maxYear, int maxMonth, Cursor c)
    {
        MemorialDay memorialDay = new MemorialDay();
        memorialDay.title = c.getString(4);
        memorialDay.content = c.getString(5);
        memorialDay.gregorian = c.getInt(6) == 1;
        memorialDay.repeatType = c.getInt(7);
        memorialDay.dateType = c.getInt(8);
        memorialDay.year = c.getInt(9);
        memorialDay.month = c.getInt(10);
        memorialDay.day = c.getInt(11);
        memorialDay.weekday = c.getInt(12);
        memorialDay.weekCount = c.getInt(13);
        memorialDay.leapMonth = c.getInt(14) == 1;
        memorialDay.taskId = c.getLong(15);
        memorialDay.startMillis = c.getLong(16);
        expandMemorialByCalendar(db, timeMin, minYear, minMonth, timeMax, maxYear, maxMonth, memorialDay);
    }

    /**
     * With gregorian set, the stored year, month and day are solar. Otherwise they are lunar and
     * are converted for each year or month before being placed.
     */
    private void expandMemorialByCalendar(SQLiteDatabase db, long timeMin, int minYear, int minMonth, long timeMax, int maxYear, int maxMonth, MemorialDay memorialDay)
    {
        if(memorialDay.gregorian)
            expandSolarMemorial(db, timeMin, minYear, minMonth, timeMax, maxYear, maxMonth, memorialDay);
        else
            expandLunarMemorial(db, timeMin, minYear, minMonth, timeMax, maxYear, maxMonth, memorialDay);
    }

    /**
     * Finds the date of 'weekday of week N' in memorialDay.year and memorialDay.month, and writes
     * it back into the same object, which is why callers pass a copy. weekCount 6 picks the
     * month's last week; other counts go forward from the first week. Example with firstWeek 14
     * and lastWeek 18: weekCount 2 gives week 15 and weekCount 6 gives week 18. weekCount 0, or a
     * count that lands past lastWeek, returns false and changes nothing.
     */
    private boolean computeWeekdayOccurrence(MemorialDay memorialDay)
    {
        WeekRange wr = new WeekRange();
        WeekCalendarUtils.fillWeekRange(memorialDay.year, memorialDay.month, wr);
        int weekIndex;
        if(memorialDay.weekCount == 6)
        {
            weekIndex = wr.lastWeek;
        } else
        {
            if(memorialDay.weekCount < 1)
                return false;
            weekIndex = (wr.firstWeek + memorialDay.weekCount) - 1;
            if(weekIndex > wr.lastWeek)
                return false;
        }
        int defaultWeekStartDay = CrashReporter.getFirstDayOfWeek2();
        CrashReporter.getMinimalDaysInFirstWeek2();
        Calendar c = WeekCalendarUtils.getWeekCalendar(memorialDay.year, weekIndex);
        // The offset from the week start day given by CrashReporter.getFirstDayOfWeek2 to the
        // target weekday is added to the week's calendar. Calendar field 5 is DAY_OF_MONTH, 1 is
        // YEAR and 2 is the 0-based MONTH.
        c.add(5, daysUntilWeekday(defaultWeekStartDay, memorialDay.weekday));
        memorialDay.year = c.get(1);
        memorialDay.month = c.get(2) + 1;
        memorialDay.day = c.get(5);
        return true;
    }

    /**
     * Returns the forward distance in days from weekdayStart to weekday, 0 to 6 for inputs from 1
     * to 7. Examples: start 2 and weekday 5 give 3; start 2 and weekday 1 give (1 + 7) - 2 = 6;
     * equal values give 0.
     */
    private int daysUntilWeekday(int weekdayStart, int weekday)
    {
        int daysSince = 0;
        if(weekday > weekdayStart)
            daysSince = weekday - weekdayStart;
        else
        if(weekday < weekdayStart)
            daysSince = (weekday + 7) - weekdayStart;
        return daysSince;
    }

    private void expandLunarMemorial(SQLiteDatabase db, long timeMin, int minYear, int minMonth, long timeMax, int maxYear, int maxMonth, MemorialDay memorialDay)
    {
        expandLunarMemorialByType(db, timeMin, minYear, minMonth, timeMax, maxYear, maxMonth, memorialDay);
    }

    /**
     * Lunar memorials. The window's first and last solar months are converted to a lunar year and
     * month with toLunar; when toLunar returns null, the solar values are kept. Occurrences are
     * then walked in lunar terms, and each is converted back with toSolar before being placed. A
     * null from toSolar skips that occurrence.
     */
    private void expandLunarMemorialByType(SQLiteDatabase db, long timeMin, int minYear, int minMonth, long timeMax, int maxYear, int maxMonth, MemorialDay memorialDay)
    {
        LunarConverter converter = new LunarConverter();
        boolean fromLeapMonth = memorialDay.leapMonth;
        LunarDate fromDate = converter.toLunar(minYear, minMonth, 1);
        if(fromDate != null)
        {
            minYear = fromDate.year;
            minMonth = fromDate.month;
        }
        boolean toLeapMonth = memorialDay.leapMonth;
        LunarDate toDate = converter.toLunar(maxYear, maxMonth, 1);
        if(toDate != null)
        {
            maxYear = toDate.year;
            // The end bound moves one month past the converted lunar month, wrapping month 13 to
            // month 1 of the next year. The monthly walk below adds one more month on top of this.
            maxMonth = toDate.month + 1;
            if(maxMonth > 12)
            {
                maxMonth = 1;
                maxYear++;
            }
        }
        // Yearly repeat. Lunar years are walked from one before the window to one after it,
        // skipping years before the memorial's own year. Each date is converted and placed in its
        // solar year. Occurrences outside [timeMin, timeMax) are dropped downstream, so the extra
        // year at each end only adds candidates.
        if(memorialDay.repeatType == 0)
        {
            int repeatYear = minYear - 1;
            do
            {
                if(repeatYear >= memorialDay.year)
                {
                    boolean leapMonth = memorialDay.leapMonth;
                    LunarDate ld = converter.toSolar(repeatYear, memorialDay.month, memorialDay.day, leapMonth);
                    if(ld != null)
                    {
                        MemorialDay md2 = memorialDay.copy();
                        md2.year = ld.year;
                        md2.month = ld.month;
                        md2.day = ld.day;
                        addMemorialOccurrenceOfYear(db, md2.year, md2, timeMin, timeMax);
                    }
                }
                repeatYear++;
            } while(repeatYear <= maxYear + 1);
        } else
        if(memorialDay.repeatType == 1)
        {
            int fromYear = minYear;
            int fromMonth = minMonth - 1;
            if(fromMonth < 1)
            {
                fromMonth = 12;
                fromYear--;
            }
            long fromValue = fromYear * 100 + fromMonth;
            long repeatValue = fromYear * 100 + fromMonth;
            long toYear = maxYear;
            long toMonth = maxMonth + 1;
            if(toMonth > 12L)
            {
                toYear += 1L;
                toMonth = 1L;
            }
            long toValue = toYear * 100L + toMonth;
            long repeatStartValue = memorialDay.year * 100 + memorialDay.month;
            do
            {
                if(repeatValue >= repeatStartValue)
                {
                    boolean leapMonth = memorialDay.leapMonth;
                    LunarDate ld = converter.toSolar(fromYear, fromMonth, memorialDay.day, leapMonth);
                    if(ld != null)
                    {
                        MemorialDay md2 = memorialDay.copy();
                        md2.year = ld.year;
                        md2.month = ld.month;
                        md2.day = ld.day;
                        addMemorialOccurrenceOfMonth(db, md2.year, md2.month, md2, timeMin, timeMax);
                    }
                }
                fromMonth++;
                if(fromMonth > 12)
                {
                    fromMonth = 1;
                    fromYear++;
                }
                repeatValue = fromYear * 100 + fromMonth;
            } while(repeatValue <= toValue);
        } else
        {
            int fromYear = minYear;
            int fromMonth = minMonth - 1;
            if(fromMonth < 1)
            {
                fromMonth = 12;
                fromYear--;
            }
            long fromValue = fromMonth + fromYear * 100;
            long toYear = maxYear;
            long toMonth = maxMonth + 1;
            if(toMonth > 12L)
            {
                toYear += 1L;
                toMonth = 1L;
            }
            long repeatStartValue = memorialDay.year * 100 + memorialDay.month;
            if(repeatStartValue >= fromValue || repeatStartValue <= toMonth + toYear * 100L)
            {
                boolean leapMonth = memorialDay.leapMonth;
                LunarDate ld = converter.toSolar(memorialDay.year, memorialDay.month, memorialDay.day, leapMonth);
                if(ld != null)
                {
                    MemorialDay md2 = memorialDay.copy();
                    md2.year = ld.year;
                    md2.month = ld.month;
                    md2.day = ld.day;
                    addMemorialOccurrenceInRange(db, md2, timeMin, timeMax);
                }
            }
        }
    }

    private void expandSolarMemorial(SQLiteDatabase db, long timeMin, int minYear, int minMonth, long timeMax, int maxYear, int maxMonth, MemorialDay memorialDay)
    {
        expandSolarMemorialByType(db, timeMin, minYear, minMonth, timeMax, maxYear, maxMonth, memorialDay);
    }

    /**
     * Solar counterpart of expandLunarMemorialByType. It has the same three repeat types and the
     * same loop bounds, but uses dates as stored, with no conversion.
     */
    private void expandSolarMemorialByType(SQLiteDatabase db, long timeMin, int minYear, int minMonth, long timeMax, int maxYear, int maxMonth, MemorialDay memorialDay)
    {
        if(memorialDay.repeatType == 0)
        {
            // Yearly loop from minYear - 1 to maxYear + 1. Years before the memorial's own year
            // are skipped, and every other year is tried once.
            int repeatYear = minYear - 1;
            do
            {
                if(repeatYear >= memorialDay.year)
                    addMemorialOccurrenceOfYear(db, repeatYear, memorialDay, timeMin, timeMax);
                repeatYear++;
            } while(repeatYear <= maxYear + 1);
        } else
        if(memorialDay.repeatType == 1)
        {
            int fromYear = minYear;
            int fromMonth = minMonth - 1;
            if(fromMonth < 1)
            {
                fromMonth = 12;
                fromYear--;
            }
            long fromValue = fromYear * 100 + fromMonth;
            long repeatValue = fromYear * 100 + fromMonth;
            long toYear = maxYear;
            long toMonth = maxMonth + 1;
            if(toMonth > 12L)
            {
                toYear += 1L;
                toMonth = 1L;
            }
            long toValue = toYear * 100L + toMonth;
            long repeatStartValue = memorialDay.year * 100 + memorialDay.month;
            do
            {
                if(repeatValue >= repeatStartValue)
                    addMemorialOccurrenceOfMonth(db, fromYear, fromMonth, memorialDay, timeMin, timeMax);
                fromMonth++;
                if(fromMonth > 12)
                {
                    fromMonth = 1;
                    fromYear++;
                }
                repeatValue = fromYear * 100 + fromMonth;
            } while(repeatValue <= toValue);
        } else
        {
            int fromYear = minYear;
            int fromMonth = minMonth - 1;
            if(fromMonth < 1)
            {
                fromMonth = 12;
                fromYear--;
            }
            long fromValue = fromMonth + fromYear * 100;
            long toYear = maxYear;
            long toMonth = maxMonth + 1;
            if(toMonth > 12L)
            {
                toYear += 1L;
                toMonth = 1L;
            }
            long repeatStartValue = memorialDay.year * 100 + memorialDay.month;
            if(repeatStartValue >= fromValue || repeatStartValue <= toMonth + toYear * 100L)
                addMemorialOccurrenceInRange(db, memorialDay, timeMin, timeMax);
        }
    }

    /**
     * Places a memorial in one solar year. dateType 0 is a fixed day of memorialDay.month.
     * dateType 1 is a weekday of a numbered week, found by computeWeekdayOccurrence on a copy. Any
     * other dateType adds nothing. The instant is UTC midnight of that day, and only instants in
     * the half-open span [timeMin, timeMax) are stored, so a day equal to timeMax is left to the
     * next span.
     */
    private void addMemorialOccurrenceOfYear(SQLiteDatabase db, int yyyy, MemorialDay memorialDay, long timeMin, long timeMax)
    {
        if(memorialDay.dateType == 0)
        {
            Time repeatTime = new Time("UTC");
            int day = memorialDay.day;
            // day 32 stands for the last day of the month
            if(memorialDay.gregorian && memorialDay.day == 32)
                day = WeekCalendarUtils.getDaysInMonth(yyyy, memorialDay.month);
            // Time.set(day, month, year) takes a 0-based month and marks the value all-day.
            // normalize(false) returns UTC milliseconds and rolls an out-of-range day, such as day
            // 30 of month 2, into the next month.
            repeatTime.set(day, memorialDay.month - 1, yyyy);
            long repeatTimeMillis = repeatTime.normalize(false);
            if(repeatTimeMillis >= timeMin && repeatTimeMillis < timeMax)
                insertMemorialInstance(db, memorialDay, repeatTimeMillis);
        } else
        if(memorialDay.dateType == 1)
        {
            MemorialDay md2 = memorialDay.copy();
            md2.year = yyyy;
            if(computeWeekdayOccurrence(md2))
            {
                Time repeatTime = new Time("UTC");
                repeatTime.set(md2.day, md2.month - 1, md2.year);
                long repeatTimeMillis = repeatTime.normalize(false);
                if(repeatTimeMillis >= timeMin && repeatTimeMillis < timeMax)
                    insertMemorialInstance(db, memorialDay, repeatTimeMillis);
            }
        }
    }

    /**
     * Same as addMemorialOccurrenceOfYear for one given year and month; the monthly walks use it.
     * Day 32 resolves to the length of month mm as given by WeekCalendarUtils.getDaysInMonth.
     */
    private void addMemorialOccurrenceOfMonth(SQLiteDatabase db, int yyyy, int mm, MemorialDay memorialDay, long timeMin, long timeMax)
    {
        if(memorialDay.dateType == 0)
        {
            Time repeatTime = new Time("UTC");
            int day = memorialDay.day;
            if(memorialDay.gregorian && memorialDay.day == 32)
                day = WeekCalendarUtils.getDaysInMonth(yyyy, mm);
            repeatTime.set(day, mm - 1, yyyy);
            long repeatTimeMillis = repeatTime.normalize(false);
            if(repeatTimeMillis >= timeMin && repeatTimeMillis < timeMax)
                insertMemorialInstance(db, memorialDay, repeatTimeMillis);
        } else
        if(memorialDay.dateType == 1)
        {
            MemorialDay md2 = memorialDay.copy();
            md2.year = yyyy;
            md2.month = mm;
            if(computeWeekdayOccurrence(md2))
            {
                Time repeatTime = new Time("UTC");
                repeatTime.set(md2.day, md2.month - 1, md2.year);
                long repeatTimeMillis = repeatTime.normalize(false);
                if(repeatTimeMillis >= timeMin && repeatTimeMillis < timeMax)
                    insertMemorialInstance(db, memorialDay, repeatTimeMillis);
            }
        }
    }

    /**
     * Places the memorial on its own stored year and month, for the non-repeating case. Nothing is
     * stored when that day falls outside [timeMin, timeMax).
     */
    private void addMemorialOccurrenceInRange(SQLiteDatabase db, MemorialDay memorialDay, long timeMin, long timeMax)
    {
        if(memorialDay.dateType == 0)
        {
            Time repeatTime = new Time("UTC");
            int day = memorialDay.day;
            if(memorialDay.gregorian && memorialDay.day == 32)
                day = WeekCalendarUtils.getDaysInMonth(memorialDay.year, memorialDay.month);
            repeatTime.set(day, memorialDay.month - 1, memorialDay.year);
            long repeatTimeMillis = repeatTime.normalize(false);
            if(repeatTimeMillis >= timeMin && repeatTimeMillis < timeMax)
                insertMemorialInstance(db, memorialDay, repeatTimeMillis);
        } else
        if(memorialDay.dateType == 1)
        {
            MemorialDay md2 = memorialDay.copy();
            if(computeWeekdayOccurrence(md2))
            {
                Time repeatTime = new Time("UTC");
                repeatTime.set(md2.day, md2.month - 1, md2.year);
                long repeatTimeMillis = repeatTime.normalize(false);
                if(repeatTimeMillis >= timeMin && repeatTimeMillis < timeMax)
                    insertMemorialInstance(db, memorialDay, repeatTimeMillis);
            }
        }
    }

    /**
     * A memorial instance runs from UTC midnight for 0x5265c00 ms (86,400,000 ms, 24 hours) and
     * uses the placeholder task id. findOrInsertInstance keeps overlapping expansions from storing
     * the same day twice.
     */
    private void insertMemorialInstance(SQLiteDatabase db, MemorialDay memorialDay, long repeatTime)
    {
        TimeWindow inst = new TimeWindow(this);
        inst.taskId = memorialDay.taskId;
        inst.begin = repeatTime;
        inst.end = repeatTime + 0x5265c00L;
        findOrInsertInstance(db, inst);
    }

    /**
     * Expands type 4 rows selected by queryWeeklyCursor with expandRowsInRange, which builds
     * year-and-month keys. It uses the same SqlDbManager bracket and error handling as
     * expandAndLog.
     */
    private void expandWeeklyTypeRange(SQLiteDatabase db, long timeMin, long timeMax, int folder, ArrayList calendars)
    {
        if(Log.isLoggable(TAG, 2))
            Log.v(TAG, "Expanding events between " + timeMin + " and " + timeMax);
        SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onCreate(db);
        Cursor c1 = null;
        try
        {
            c1 = queryWeeklyCursor(timeMin, timeMax, folder, calendars, db);
            if(c1 != null)
                expandRowsInRange(db, timeMin, timeMax, c1);
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).release();
        }
        catch(Exception e)
        {
            String message = String.format("Exception");
            CrashReporter.reportWithTrace(appContext, e, message);
        }
        finally
        {
            if(c1 != null)
                c1.close();
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onUpgrade(db);
        }
    }

    /**
     * Single-task form for type 4, matching the task itself and rows whose original_task_id is
     * that task.
     */
    private void expandTaskRangeForId(SQLiteDatabase db, long timeMin, long timeMax, int folder, ArrayList calendars, long taskId)
    {
        if(Log.isLoggable(TAG, 2))
            Log.v(TAG, "Expanding events between " + timeMin + " and " + timeMax);
        SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onCreate(db);
        Cursor c1 = null;
        try
        {
            c1 = queryWeeklyCursorById(timeMin, timeMax, folder, calendars, db, taskId);
            if(c1 != null)
                expandRowsInRange(db, timeMin, timeMax, c1);
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).release();
        }
        catch(Exception e)
        {
            String message = String.format("Exception");
            CrashReporter.reportWithTrace(appContext, e, message);
        }
        finally
        {
            if(c1 != null)
                c1.close();
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onUpgrade(db);
        }
    }

    /**
     * Expands type 8 rows with expandWeeklyRows, which builds year-and-week keys, inside the usual
     * SqlDbManager bracket.
     */
    private void expandTypeNineRange(SQLiteDatabase db, long timeMin, long timeMax, int folder, ArrayList calendars)
    {
        if(Log.isLoggable(TAG, 2))
            Log.v(TAG, "Expanding events between " + timeMin + " and " + timeMax);
        SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onCreate(db);
        Cursor c1 = null;
        try
        {
            c1 = queryTypeEightRange(timeMin, timeMax, folder, calendars, db);
            if(c1 != null)
                expandWeeklyRows(db, timeMin, timeMax, c1);
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).release();
        }
        catch(Exception e)
        {
            String message = String.format("Exception");
            CrashReporter.reportWithTrace(appContext, e, message);
        }
        finally
        {
            if(c1 != null)
                c1.close();
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onUpgrade(db);
        }
    }

    /**
     * Single-task form for type 8, matching the task itself and its exception rows.
     */
    private void expandTypeNineTaskRange(SQLiteDatabase db, long timeMin, long timeMax, int folder, ArrayList calendars, long taskId)
    {
        if(Log.isLoggable(TAG, 2))
            Log.v(TAG, "Expanding events between " + timeMin + " and " + timeMax);
        SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onCreate(db);
        Cursor c1 = null;
        try
        {
            c1 = queryTypeEightRangeAndId(timeMin, timeMax, folder, calendars, db, taskId);
            if(c1 != null)
                expandWeeklyRows(db, timeMin, timeMax, c1);
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).release();
        }
        catch(Exception e)
        {
            String message = String.format("Exception");
            CrashReporter.reportWithTrace(appContext, e, message);
        }
        finally
        {
            if(c1 != null)
                c1.close();
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onUpgrade(db);
        }
    }
    /**
     * Builds year and month pairs (AlarmCounter) for a type 4 series; every bound is a key from
     * EventListItem.toWeekKey(year, month), not an instant. Frequency 6 with an interval above 1
     * gives every interval-th month, frequency 6 otherwise every month, and frequency 7 the
     * series' month each year. Other frequencies, or a window that ends before the series starts,
     * give an empty list. An endMillis of 0 or less means the series has no end.
     */
    private ArrayList buildMonthlyOccurrences(long startMillis, long endMillis, RecurrenceRule recur, long rangeStart, long rangeEnd)
    {
        ArrayList occurrences = new ArrayList();
        if(rangeEnd >= startMillis)
        {
            int repeat;
            switch(recur.frequency)
            {
            default:
                return occurrences;

            case 6: // '\006'
                if(recur.interval > 1)
                    repeat = 4;
                else
                    repeat = 5;
                break;

            case 7: // '\007'
                repeat = 6;
                break;
            }
            switch(repeat)
            {
            default:
                break;

            case 4: // '\004'
            {
                // Starts at the first month key at or after rangeStart, but never before the
                // series start.
                long lowKey = monthKeyAt(rangeStart);
                if(lowKey < startMillis)
                    lowKey = monthKeyAt(startMillis);
                int tmpYear = EventListItem.yearOf(lowKey);
                int tmpMonth = EventListItem.dayMonthOf(lowKey);
                int by = recur.interval;
                long startKey = monthKeyAt(startMillis);
                // Aligns the first candidate to the series' step. Example: the series starts in
                // month 1 with interval 3, and the window starts in month 5 of the same year. They
                // are 4 months apart and 4 % 3 = 1, so 3 - 1 = 2 is added and the walk starts at
                // month 7, the series start plus two steps.
                long monthDiff = (int)monthsBetween(tmpYear, tmpMonth, EventListItem.yearOf(startKey), EventListItem.dayMonthOf(startKey)) % by;
                if(monthDiff > 0L)
                    tmpMonth += (int)(by - monthDiff);
                while(tmpMonth > 12)
                {
                    tmpMonth -= 12;
                    tmpYear++;
                }
                long key = EventListItem.toWeekKey(tmpYear, tmpMonth);
                // A do-while, so at least one key is tested. A key is kept only inside
                // [rangeStart, rangeEnd], and the walk stops once a key passes endMillis or
                // reaches rangeEnd.
                do
                {
                    if(key >= rangeStart && key <= rangeEnd)
                    {
                        AlarmCounter c = new AlarmCounter(this);
                        c.year = tmpYear;
                        c.month = tmpMonth;
                        occurrences.add(c);
                    }
                    tmpMonth += by;
                    while(tmpMonth > 12)
                    {
                        tmpMonth -= 12;
                        tmpYear++;
                    }
                    key = EventListItem.toWeekKey(tmpYear, tmpMonth);
                } while((endMillis <= 0L || key <= endMillis) && key < rangeEnd);
                break;
            }

            case 5: // '\005'
            {
                long lowKey = monthKeyAt(rangeStart);
                if(lowKey < startMillis)
                    lowKey = monthKeyAt(startMillis);
                int tmpYear = EventListItem.yearOf(lowKey);
                int tmpMonth = EventListItem.dayMonthOf(lowKey);
                // Monthly walk. Unlike the stepped case, the loop ends as soon as a key leaves the
                // window or passes endMillis, so nothing is added when the first key already lies
                // outside.
                for(long key = EventListItem.toWeekKey(tmpYear, tmpMonth); key >= rangeStart && key <= rangeEnd && (endMillis <= 0L || key <= endMillis); key = EventListItem.toWeekKey(tmpYear, tmpMonth))
                {
                    AlarmCounter c = new AlarmCounter(this);
                    c.year = tmpYear;
                    c.month = tmpMonth;
                    occurrences.add(c);
                    if(++tmpMonth > 12)
                    {
                        tmpYear++;
                        tmpMonth = 1;
                    }
                }
                break;
            }

            case 6: // '\006'
            {
                long lowKey = monthKeyAt(rangeStart);
                if(lowKey < startMillis)
                    lowKey = monthKeyAt(startMillis);
                int tmpYear = EventListItem.yearOf(lowKey);
                int tmpMonth = EventListItem.dayMonthOf(lowKey);
                // Yearly repeat; the month is always the series' start month. Example: series
                // month 3 with a window starting in month 5 of year Y; month 3 of Y has already
                // passed, so the first key is month 3 of Y + 1.
                int startMonth = EventListItem.dayMonthOf(monthKeyAt(startMillis));
                if(tmpMonth > startMonth)
                    tmpYear++;
                for(long key = EventListItem.toWeekKey(tmpYear, startMonth); key >= rangeStart && key <= rangeEnd && (endMillis <= 0L || key <= endMillis); key = EventListItem.toWeekKey(tmpYear, startMonth))
                {
                    AlarmCounter c = new AlarmCounter(this);
                    c.year = tmpYear;
                    c.month = startMonth;
                    occurrences.add(c);
                    tmpYear++;
                }
                break;
            }
            }
        }
        return occurrences;
    }
    /**
     * Signed month difference a - b. Example: (Y, 5) against (Y, 1) gives 4, and (Y + 1, 1)
     * against (Y, 12) gives 1.
     */
    private long monthsBetween(int aYear, int aMonth, int bYear, int bMonth)
    {
        long aVal = aYear * 12 + aMonth;
        long bVal = bYear * 12 + bMonth;
        return aVal - bVal;
    }
    /**
     * Rounds a key up to a whole month; the result is built with toWeekKey. A key with a day part
     * above 0 moves to the next month, with month 12 wrapping to month 1 of the next year.
     * Example: year Y, month 12, day 5 gives year Y + 1, month 1; the same key with day 0 stays at
     * Y, 12.
     */
    private long monthKeyAt(long dayKey)
    {
        int y = EventListItem.yearOf(dayKey);
        int m = EventListItem.monthOf(dayKey);
        int month_offset = EventListItem.dayOf(dayKey);
        if(month_offset > 0 && ++m > 12)
        {
            m = 1;
            y++;
        }
        return EventListItem.toWeekKey(y, m);
    }
    /**
     * Week counterpart of monthKeyAt; the result is built with toMonthKey. The key's month field
     * is read as a week number and, when a day part is present, rounded up one week. If that week
     * no longer fits in year y according to isWeekBeyondYear, the result is week 1 of y + 1.
     * Example: week 52 with a day part, in a year whose last week is 52, gives week 1 of the next
     * year.
     */
    private long weekKeyAt(long dayKey)
    {
        int week = 1;
        int y = EventListItem.yearOf(dayKey);
        int m = EventListItem.monthOf(dayKey);
        if(EventListItem.dayOf(dayKey) > 0)
        {
            m++;
            if(isWeekBeyondYear(y, m))
                y++;
            else
                week = m;
        } else
        {
            week = m;
        }
        return EventListItem.toMonthKey(y, week);
    }
    /**
     * Returns week occurrences as YearWeek year/week pairs. freq 5 with interval > 1 gives
     * every nth week. freq 5 otherwise gives every week. freq 6 matches a week-of-month
     * (weekOfMonths[0]). freq 7 repeats yearly on the same week number. endMillis <= 0 means no
     * end.
     */
    private ArrayList buildWeeklyOccurrences(long startMillis, long endMillis, RecurrenceRule recur, long rangeStart, long rangeEnd)
    {
        // A window that ends before the series starts gives an empty list. Otherwise the frequency
        // is mapped to a case number: 7 or 9 for frequency 5, 5 for frequency 6, and 6 for
        // frequency 7.
        ArrayList occurrences = new ArrayList();
        if(rangeEnd >= startMillis)
        {
            int repeat;
            switch(recur.frequency)
            {
            default:
                return occurrences;

            case 5: // '\005'
                if(recur.interval > 1)
                    repeat = 7;
                else
                    repeat = 9;
                break;

            case 6: // '\006'
                repeat = 5;
                break;

            case 7: // '\007'
                repeat = 6;
                break;
            }
            switch(repeat)
            {
            default:
                break;

            case 5: // '\005'
            {
                long lowKey;
                // Week-of-month match. Every week is walked from the later of the window start and
                // the series start. Weeks whose Calendar field 4 (WEEK_OF_MONTH) equals
                // weekNumbers[0] are kept. The week number wraps into the next year after
                // getWeekCount(year) weeks.
                if(rangeStart > startMillis)
                    lowKey = weekKeyAt(rangeStart);
                else
                    lowKey = weekKeyAt(startMillis);
                int tmpYear = EventListItem.yearOf(lowKey);
                int tmpWeek = EventListItem.monthOf(lowKey);
                EventListItem.toMonthKey(tmpYear, tmpWeek);
                int by = recur.weekNumbers[0];
                int howMany = WeekCalendarUtils.getWeekCount(tmpYear);
                long key;
                do
                {
                    if(WeekCalendarUtils.getWeekCalendar(tmpYear, tmpWeek).get(4) == by)
                    {
                        YearWeek h = new YearWeek();
                        h.year = tmpYear;
                        h.week = tmpWeek;
                        occurrences.add(h);
                    }
                    if(++tmpWeek > howMany)
                    {
                        tmpWeek -= howMany;
                        tmpYear++;
                        howMany = WeekCalendarUtils.getWeekCount(tmpYear);
                    }
                    key = EventListItem.toWeekKey(tmpYear, tmpWeek);
                } while((endMillis <= 0L || key <= endMillis) && key <= rangeEnd);
                break;
            }

            case 6: // '\006'
            {
                // Yearly repeat on the series' start week. If the window's first week already lies
                // past that week number, the walk begins in the next year. Years in which that
                // week does not exist are skipped but still stepped over.
                long lowKey = weekKeyAt(rangeStart);
                if(startMillis > lowKey)
                    lowKey = weekKeyAt(startMillis);
                int tmpYear = EventListItem.yearOf(lowKey);
                int tmpWeek = EventListItem.monthOf(lowKey);
                int startWeek = EventListItem.monthOf(weekKeyAt(startMillis));
                if(tmpWeek > startWeek)
                    tmpYear++;
                for(long key = EventListItem.toMonthKey(tmpYear, startWeek); key <= rangeEnd && (endMillis <= 0L || key <= endMillis); key = EventListItem.toMonthKey(tmpYear, startWeek))
                {
                    if(key >= rangeStart && key <= rangeEnd && !isWeekBeyondYear(tmpYear, startWeek))
                    {
                        YearWeek h = new YearWeek();
                        h.year = tmpYear;
                        h.week = startWeek;
                        occurrences.add(h);
                    }
                    tmpYear++;
                }
                break;
            }

            case 7: // '\007'
            {
                long lowKey;
                if(rangeStart > startMillis)
                    lowKey = weekKeyAt(rangeStart);
                else
                    lowKey = weekKeyAt(startMillis);
                int tmpYear = EventListItem.yearOf(lowKey);
                int tmpWeek = EventListItem.monthOf(lowKey);
                int by = recur.interval;
                // Alignment is needed only when the window starts after the series; otherwise
                // lowKey is already the series' own first week. Example: the series is in week 10
                // with interval 2, and the window starts at week 13 of the same year. Three weeks
                // have elapsed and 3 % 2 = 1, so 1 is added and the walk starts at week 14.
                if(rangeStart > startMillis)
                {
                    long startWeekKey = weekKeyAt(startMillis);
                    Calendar initialCal = WeekCalendarUtils.getWeekCalendar(EventListItem.yearOf(startWeekKey), EventListItem.monthOf(startWeekKey));
                    // weeks elapsed since the series start, modulo the interval
                    long r = (WeekCalendarUtils.getWeekCalendar(tmpYear, tmpWeek).getTimeInMillis() - initialCal.getTimeInMillis()) / 604800000L % by;
                    if(r > 0L)
                        tmpWeek += (int)(by - r);
                    // Carries the week into the next year when the added steps passed the last
                    // week of tmpYear.
                    int wkHigh = WeekCalendarUtils.getWeekCount(tmpYear);
                    if(tmpWeek > wkHigh)
                    {
                        tmpWeek -= wkHigh;
                        tmpYear++;
                    }
                }
                int howMany = WeekCalendarUtils.getWeekCount(tmpYear);
                long key = EventListItem.toWeekKey(tmpYear, tmpWeek);
                do
                {
                    if(key >= rangeStart && key <= rangeEnd)
                    {
                        YearWeek h = new YearWeek();
                        h.year = tmpYear;
                        h.week = tmpWeek;
                        occurrences.add(h);
                    }
                    tmpWeek += by;
                    if(tmpWeek > howMany)
                    {
                        tmpWeek -= howMany;
                        tmpYear++;
                        howMany = WeekCalendarUtils.getWeekCount(tmpYear);
                    }
                    key = EventListItem.toWeekKey(tmpYear, tmpWeek);
                } while((endMillis <= 0L || key <= endMillis) && key <= rangeEnd);
                break;
            }

            case 9: // '\t'
            {
                // Every week. The walk begins at the later of the window's first week and the
                // series' first week, and rolls to week 1 of the next year once isWeekBeyondYear
                // reports the week as past the year's end.
                long lowKey = weekKeyAt(rangeStart);
                if(startMillis > lowKey)
                    lowKey = weekKeyAt(startMillis);
                int tmpYear = EventListItem.yearOf(lowKey);
                int tmpWeek = EventListItem.monthOf(lowKey);
                for(long key = EventListItem.toMonthKey(tmpYear, tmpWeek); key <= rangeEnd && (endMillis <= 0L || key <= endMillis); key = EventListItem.toMonthKey(tmpYear, tmpWeek))
                {
                    YearWeek h = new YearWeek();
                    h.year = tmpYear;
                    h.week = tmpWeek;
                    occurrences.add(h);
                    tmpWeek++;
                    if(isWeekBeyondYear(tmpYear, tmpWeek))
                    {
                        tmpYear++;
                        tmpWeek = 1;
                    }
                }
                break;
            }
            }
        }
        return occurrences;
    }
    /**
     * Tells whether a week number lies past a year's last week, using the app's first day of week
     * and minimal days in the first week. Calendar field 3 is WEEK_OF_YEAR. When day 31 of month
     * 11 (0-based) falls into week 1 of the next year, the result is below 50, so the week of day
     * 24 is used instead. Example: day 31 in week 1 and day 24 in week 52 make week 53 beyond the
     * year.
     */
    private boolean isWeekBeyondYear(int year, int week)
    {
        int defaultWeekStartDay = CrashReporter.getFirstDayOfWeek2();
        int defaultMinimalDaysInFirstWeek = CrashReporter.getMinimalDaysInFirstWeek2();
        Calendar c = Calendar.getInstance();
        c.setMinimalDaysInFirstWeek(defaultMinimalDaysInFirstWeek);
        c.setFirstDayOfWeek(defaultWeekStartDay);
        c.set(year, 11, 31);
        int base = c.get(3);
        if(base < 50)
        {
            c.set(year, 11, 24);
            base = c.get(3);
        }
        return week > base;
    }
    /**
     * Type 4 rows. Each row is read with readTaskRowAndCompute and expanded, and all collected
     * instances are written at once at the end. Exceptions can therefore cancel matching
     * occurrences that come from other rows.
     */
    private void expandRowsInRange(SQLiteDatabase db, long timeMin, long timeMax, Cursor c)
    {
        RruleExpander expander = new RruleExpander();
        ArrayList instancesList = new ArrayList();
        ArrayList exceptionsList = new ArrayList();
        while(c.moveToNext())
        {
            EventListItem data = new EventListItem();
            readTaskRowAndCompute(c, data);
            // A recurring row with task_status 2 is skipped; only non-recurring exception rows
            // take part in cancelling.
            if(!TextUtils.isEmpty(data.extraText) && data.childCount == 2)
                continue;
            expandRecordOccurrences(timeMin, timeMax, data, instancesList, exceptionsList);
        }
        insertUnmatchedInstances(db, instancesList, exceptionsList);
    }
    private void expandRecordOccurrences(long timeMin, long timeMax, EventListItem data, ArrayList instanceList, ArrayList exceptionsList)
    {
        // A recurring row becomes one instance per year and month from buildMonthlyOccurrences;
        // begin is the toWeekKey of that pair and end is 0. A non-recurring row becomes one
        // instance at its start. With task_status 2 that instance is an exception tied to the task
        // named in startKey.
        String eventRecurrence = data.extraText;
        if(!TextUtils.isEmpty(data.extraText))
        {
            RecurrenceRule recurrence = new RecurrenceRule();
            recurrence.parse(data.extraText);
            ArrayList occurrenceList = buildMonthlyOccurrences(data.startMillis, data.endMillis, recurrence, timeMin, timeMax);
            for(Object item : occurrenceList)
            {
                AlarmCounter counter = (AlarmCounter)item;
                TimeWindow inst = new TimeWindow(this);
                inst.taskId = data.id;
                inst.begin = EventListItem.toWeekKey(counter.year, counter.month);
                inst.end = 0L;
                instanceList.add(inst);
            }
        } else
        {
            TimeWindow inst = new TimeWindow(this);
            inst.taskId = data.id;
            inst.begin = data.startTime;
            inst.end = 0L;
            if(data.childCount == 2)
            {
                inst.originalTaskId = data.startKey;
                exceptionsList.add(inst);
            } else
            {
                instanceList.add(inst);
            }
        }
    }
    /**
     * Writes each instance unless an exception with the same original task and begin time exists.
     * A match consumes that exception, so one exception cancels one occurrence. The break is
     * needed because the list has been changed while its iterator is open. Exceptions themselves
     * are never written here. Example: an exception with originalTaskId 42 and begin T stops task
     * 42's instance at T.
     */
    private void insertUnmatchedInstances(SQLiteDatabase db, ArrayList instanceList, ArrayList exceptionsList)
    {
        for(Object item : instanceList)
        {
            TimeWindow inst = (TimeWindow)item;
            boolean insert = true;
            Iterator i$2 = exceptionsList.iterator();
            while(i$2.hasNext())
            {
                TimeWindow exc = (TimeWindow)i$2.next();
                // an exception row replaces the occurrence of its original task at the same begin time
                if(inst.taskId == exc.originalTaskId && inst.begin == exc.begin)
                {
                    exceptionsList.remove(exc);
                    insert = false;
                    break;
                }
            }
            if(insert)
                findOrInsertInstance(db, inst);
        }
    }
    /**
     * Type 8 counterpart of expandRowsInRange.
     */
    private void expandWeeklyRows(SQLiteDatabase db, long timeMin, long timeMax, Cursor c)
    {
        RruleExpander expander = new RruleExpander();
        ArrayList instancesList = new ArrayList();
        ArrayList exceptionsList = new ArrayList();
        while(c.moveToNext())
        {
            EventListItem data = new EventListItem();
            readTaskRowAndCompute(c, data);
            String eventRecurrence = data.extraText;
            if(!TextUtils.isEmpty(data.extraText) && data.childCount == 2)
                continue;
            expandWeeklyRecord(timeMin, timeMax, data, instancesList, exceptionsList);
        }
        insertUnmatchedRules(db, instancesList, exceptionsList);
    }
    /**
     * Type 8 version of expandRecordOccurrences. Recurring rows expand into week keys built by
     * toMonthKey(year, week), and recurring rows with task_status 2 produce nothing.
     */
    private void expandWeeklyRecord(long timeMin, long timeMax, EventListItem data, ArrayList instanceList, ArrayList exceptionsList)
    {
        String eventRecurrence = data.extraText;
        if(!TextUtils.isEmpty(data.extraText))
        {
            if(data.childCount != 2)
            {
                RecurrenceRule recur = new RecurrenceRule();
                recur.parse(data.extraText);
                ArrayList occurrenceList = buildWeeklyOccurrences(data.startMillis, data.endMillis, recur, timeMin, timeMax);
                for(Object item : occurrenceList)
                {
                    YearWeek h = (YearWeek)item;
                    TimeWindow inst = new TimeWindow(this);
                    inst.taskId = data.id;
                    inst.begin = EventListItem.toMonthKey(h.year, h.week);
                    inst.end = 0L;
                    instanceList.add(inst);
                }
            }
        } else
        {
            TimeWindow inst = new TimeWindow(this);
            inst.taskId = data.id;
            inst.begin = data.startTime;
            inst.end = 0L;
            if(data.childCount == 2)
            {
                inst.originalTaskId = data.startKey;
                exceptionsList.add(inst);
            } else
            {
                instanceList.add(inst);
            }
        }
    }
    /**
     * Types 1 and 3. Each row's event_recurrence text is parsed into a ParsedRecurrence, and a row
     * that fails to parse is reported, logged and skipped. One RruleExpander and one Time are
     * shared by all rows, so expandRruleRecord resets the Time's zone, value and all-day flag
     * before each expansion.
     */
    private void expandRruleRows(SQLiteDatabase db, long timeMin, long timeMax, String localTimezone, Cursor c)
    {
        RruleExpander expander = new RruleExpander();
        ArrayList instancesList = new ArrayList();
        ArrayList exceptionsList = new ArrayList();
        Time recurrenceTime = new Time();
        while(c.moveToNext())
        {
            EventListItem data = new EventListItem();
            readTaskRowAndCompute(c, data);
            String eventRecurrence = data.extraText;
            ParsedRecurrence recurrenceSet;
            try
            {
                recurrenceSet = new ParsedRecurrence(eventRecurrence, null, null, null);
            }
            catch(RecurrenceParseException e)
            {
                String message = String.format("Exception");
                CrashReporter.reportWithTrace(appContext, e, message);
                Log.w(TAG, "Could not parse RRULE recurrence string: " + eventRecurrence, e);
                continue;
            }
            // Rows that have a rule and task_status 2 are not expanded. Exception rows without a
            // rule continue and act as cancellations.
            if(recurrenceSet != null && recurrenceSet.hasRule() && data.childCount == 2)
                continue;
            expandRruleRecord(timeMin, timeMax, localTimezone, recurrenceSet, data, instancesList, exceptionsList, expander, recurrenceTime);
        }
        insertUnmatchedRules(db, instancesList, exceptionsList);
    }
    /**
     * Date type 1 rows are treated as all-day and expanded in UTC; other rows use their timezone
     * column (location), or UTC when it is empty. With a rule, expander.expand returns start
     * instants for the span, and each one gets the row's duration, end minus start. Example: an
     * event of 3,600,000 ms occurring at S gives [S, S + 3,600,000]. Without a rule, one instance
     * keeps the row's own start and end.
     */
    private void expandRruleRecord(long timeMin, long timeMax, String localTimezone, ParsedRecurrence recurrenceSet, EventListItem data, ArrayList instanceList, ArrayList exceptionsList, RruleExpander expander, Time recurrenceTime)
    {
        boolean timesAreAllDay;
        if(data.dateKind == 1)
            timesAreAllDay = true;
        else
            timesAreAllDay = false;
        String eventTimezone = data.location;
        if(timesAreAllDay || TextUtils.isEmpty(eventTimezone))
            eventTimezone = "UTC";
        long dtstart = data.startTime;
        if(recurrenceSet != null && recurrenceSet.hasRule())
        {
            recurrenceTime.timezone = eventTimezone;
            recurrenceTime.set(dtstart);
            recurrenceTime.allDay = timesAreAllDay;
            long startTimes[] = expander.expand(recurrenceTime, recurrenceSet, timeMin, timeMax, appContext);
            if(timesAreAllDay)
                recurrenceTime.timezone = "UTC";
            else
                recurrenceTime.timezone = localTimezone;
            long duration = data.dateKind != 3 ? data.endTime - data.startTime : data.endTime - data.startTime;
            for(long startTime : startTimes)
            {
                TimeWindow inst = new TimeWindow(this);
                inst.taskId = data.id;
                inst.begin = startTime;
                inst.end = startTime + duration;
                instanceList.add(inst);
            }

        } else
        {
            TimeWindow inst = new TimeWindow(this);
            inst.taskId = data.id;
            inst.begin = data.startTime;
            inst.end = data.endTime;
            if(data.childCount == 2)
            {
                inst.originalTaskId = data.startKey;
                exceptionsList.add(inst);
            } else
            {
                instanceList.add(inst);
            }
        }
    }
    /**
     * Same matching as insertUnmatchedInstances, used by the RRULE path and the type 8 path.
     */
    private void insertUnmatchedRules(SQLiteDatabase db, ArrayList instanceList, ArrayList exceptionsList)
    {
        for(Object item : instanceList)
        {
            TimeWindow inst = (TimeWindow)item;
            boolean insert = true;
            Iterator i$2 = exceptionsList.iterator();
            while(i$2.hasNext())
            {
                TimeWindow exc = (TimeWindow)i$2.next();
                if(inst.taskId == exc.originalTaskId && inst.begin == exc.begin)
                {
                    exceptionsList.remove(exc);
                    insert = false;
                    break;
                }
            }
            if(insert)
                findOrInsertInstance(db, inst);
        }
    }

    private Cursor queryTasksForRange(long timeMin, long timeMax, int folder, ArrayList calendars, SQLiteDatabase db)
    {
        return queryRepeatingTasks(folder, timeMin, timeMax, calendars, db);
    }

    private Cursor queryTasksForRangeAndId(long timeMin, long timeMax, int folder, ArrayList calendars, SQLiteDatabase db, long taskId)
    {
        return queryRepeatingTasksById(folder, timeMin, timeMax, calendars, db, taskId);
    }

    private Cursor queryWeeklyCursor(long timeMin, long timeMax, int folder, ArrayList calendars, SQLiteDatabase db)
    {
        return queryTypeFourCursor(folder, timeMin, timeMax, calendars, db);
    }

    private Cursor queryWeeklyCursorById(long timeMin, long timeMax, int folder, ArrayList calendars, SQLiteDatabase db, long taskId)
    {
        return queryTypeFourCursorById(folder, timeMin, timeMax, calendars, db, taskId);
    }

    private Cursor queryTypeEightRange(long timeMin, long timeMax, int folder, ArrayList calendars, SQLiteDatabase db)
    {
        return queryTypeEightCursor(folder, timeMin, timeMax, calendars, db);
    }

    private Cursor queryTypeEightRangeAndId(long timeMin, long timeMax, int folder, ArrayList calendars, SQLiteDatabase db, long taskId)
    {
        return queryTypeEightCursorById(folder, timeMin, timeMax, calendars, db, taskId);
    }

    /**
     * Selects rows in the folder and in one of the listed calendars, of type 1 or 3, that touch
     * [timeMin, timeMax]. A row matches when its stored start and end overlap the window, or when
     * it has recurrence text and its repeat span overlaps; a repeat_end of 0 stands for no end.
     * Example: a single task [100, 200] matches the window [150, 300], since 100 <= 300 and 200 >=
     * 150. Results are sorted by start, incomplete first, important first, then title.
     */
    private Cursor queryRepeatingTasks(int folder, long timeMin, long timeMax, ArrayList calendars, SQLiteDatabase db)
    {
        String folderFrom = "folder_number = " + Integer.toString(folder);
        String calendarFrom = buildCalendarFilter(calendars);
        String selectFrom = folderFrom;
        if(calendarFrom != null)
            selectFrom = selectFrom + " AND " + calendarFrom;
        selectFrom = selectFrom + " And (target_datetype = 1 Or target_datetype = 3) ";
        String timeMinString = String.valueOf(timeMin);
        String timeMaxString = String.valueOf(timeMax);
        String timeClauseFrom = String.format("(%s <= %s AND %s >= %s) OR (%s IS NOT NULL AND ((%s = 0 AND %s <= %s) OR (%s > 0 AND %s <= %s AND %s >= %s)))", new Object[] {
            "target_idate", timeMaxString, "end_time", timeMinString, "event_recurrence", "repeat_end", "repeat_start", timeMaxString, "repeat_end", "repeat_start", timeMaxString, "repeat_end", 
            timeMinString
        });
        String whereFrom = selectFrom + " AND (" + timeClauseFrom + ")";
        String sortString = (new StringBuilder("target_idate ASC ")).append(", ").append("complete_flag").append(" ASC ").toString();
        sortString = (new StringBuilder(String.valueOf(sortString))).append(", ").append("important_flag").append(" DESC ").toString();
        sortString = (new StringBuilder(String.valueOf(sortString))).append(", ").append("task").append(" ASC ").toString();
        return db.query("taskList", TASK_PROJECTION, whereFrom, null, null, null, sortString);
    }

    /**
     * Same as queryRepeatingTasks but limited to the task itself and rows whose original_task_id
     * points at it, so exception rows come with their series.
     */
    private Cursor queryRepeatingTasksById(int folder, long timeMin, long timeMax, ArrayList calendars, SQLiteDatabase db, long taskId)
    {
        String folderFrom = "folder_number = " + Integer.toString(folder);
        String calendarFrom = buildCalendarFilter(calendars);
        String selectFrom = folderFrom;
        if(calendarFrom != null)
            selectFrom = selectFrom + " AND " + calendarFrom;
        selectFrom = selectFrom + " And (target_datetype = 1 Or target_datetype = 3)  And (task_id = " + taskId + " Or original_task_id = " + taskId + ") ";
        String timeMinString = String.valueOf(timeMin);
        String timeMaxString = String.valueOf(timeMax);
        String timeClauseFrom = String.format("(%s <= %s AND %s >= %s) OR (%s IS NOT NULL AND ((%s = 0 AND %s <= %s) OR (%s > 0 AND %s <= %s AND %s >= %s)))", new Object[] {
            "target_idate", timeMaxString, "end_time", timeMinString, "event_recurrence", "repeat_end", "repeat_start", timeMaxString, "repeat_end", "repeat_start", timeMaxString, "repeat_end", 
            timeMinString
        });
        String whereFrom = selectFrom + " AND (" + timeClauseFrom + ")";
        String sortString = (new StringBuilder("target_idate ASC ")).append(", ").append("complete_flag").append(" ASC ").toString();
        sortString = (new StringBuilder(String.valueOf(sortString))).append(", ").append("important_flag").append(" DESC ").toString();
        sortString = (new StringBuilder(String.valueOf(sortString))).append(", ").append("task").append(" ASC ").toString();
        return db.query("taskList", TASK_PROJECTION, whereFrom, null, null, null, sortString);
    }
    public Cursor queryTaskIdsByCalendar(int folder, String calendarid, SQLiteDatabase db)
    {
        return queryTaskIdsInFolder(folder, calendarid, db);
    }

    /**
     * The calendar id is quoted with sqlEscapeString. A null id becomes the text 'null' through
     * String.valueOf.
     */
    public Cursor queryTaskIdsInFolder(int folder, String calendarid, SQLiteDatabase db)
    {
        String folderFrom = "folder_number = " + Integer.toString(folder);
        String whereFrom = folderFrom + " AND calendar_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(calendarid));
        return db.query("taskList", new String[] {
            "task_id"
        }, whereFrom, null, null, null, null);
    }

    /**
     * Returns up to queryNum rows of one calendar in one folder, latest start first.
     */
    public Cursor queryLatestTasks(int folder, String calendarid, int queryNum, SQLiteDatabase db)
    {
        String folderFrom = "folder_number = " + Integer.toString(folder);
        String whereFrom = folderFrom + " AND calendar_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(calendarid));
        String limitString = Integer.toString(queryNum);
        String sortString = "target_idate DESC ";
        return db.query("taskList", TASK_PROJECTION, whereFrom, null, null, null, sortString, limitString);
    }
    private Cursor queryTaskIdsForCalendar(int folder, String calendarid, SQLiteDatabase db)
    {
        String folderFrom = "folder_number = " + Integer.toString(folder);
        String whereFrom = folderFrom + " AND calendar_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(calendarid)) + " ";
        return db.query("taskList", TASK_ID_PROJECTION, whereFrom, null, null, null, null);
    }
    /**
     * Type 4 selection. A non-recurring row counts when its start key lies inside [timeMin,
     * timeMax]; end_time is not consulted. A recurring row counts when repeat_end is 0 and
     * repeat_start is at or before timeMax, or when its repeat span overlaps the window. A query
     * failure is reported and null is returned; callers test for null before expanding.
     */
    private Cursor queryTypeFourCursor(int folder, long timeMin, long timeMax, ArrayList calendars, SQLiteDatabase db)
    {
        Cursor c = null;
        String folderFrom = "folder_number = " + Integer.toString(folder);
        String calendarFrom = buildCalendarFilter(calendars);
        String selectFrom = folderFrom;
        if(calendarFrom != null)
            selectFrom = selectFrom + " AND " + calendarFrom;
        selectFrom = selectFrom + " And target_datetype = 4";
        String timeMinString = String.valueOf(timeMin);
        String timeMaxString = String.valueOf(timeMax);
        String timeClauseFrom = String.format("(%s >= %s AND %s <= %s) OR (%s IS NOT NULL AND %s = 0 AND %s <= %s) OR (%s IS NOT NULL AND %s > 0 AND %s <= %s AND %s >= %s)", new Object[] {
            "target_idate", timeMinString, "target_idate", timeMaxString, "event_recurrence", "repeat_end", "repeat_start", timeMaxString, "event_recurrence", "repeat_end", "repeat_start", timeMaxString, "repeat_end", 
            timeMinString
        });
        String whereFrom = selectFrom + " AND (" + timeClauseFrom + ")";
        String sortString = (new StringBuilder("target_idate ASC ")).append(", ").append("complete_flag").append(" ASC ").toString();
        sortString = (new StringBuilder(String.valueOf(sortString))).append(", ").append("important_flag").append(" DESC ").toString();
        sortString = (new StringBuilder(String.valueOf(sortString))).append(", ").append("task").append(" ASC ").toString();
        try
        {
            c = db.query("taskList", TASK_PROJECTION, whereFrom, null, null, null, sortString);
        }
        catch(Exception e)
        {
            String message = String.format("Exception");
            CrashReporter.reportWithTrace(appContext, e, message);
            c = null;
        }
        return c;
    }

    /**
     * Type 4 selection for one task plus rows whose original_task_id is that task.
     */
    private Cursor queryTypeFourCursorById(int folder, long timeMin, long timeMax, ArrayList calendars, SQLiteDatabase db, long taskId)
    {
        Cursor c = null;
        String folderFrom = "folder_number = " + Integer.toString(folder);
        String calendarFrom = buildCalendarFilter(calendars);
        String selectFrom = folderFrom;
        if(calendarFrom != null)
            selectFrom = selectFrom + " AND " + calendarFrom;
        selectFrom = selectFrom + " And target_datetype = 4 And (task_id = " + taskId + " Or original_task_id = " + taskId + ") ";
        String timeMinString = String.valueOf(timeMin);
        String timeMaxString = String.valueOf(timeMax);
        String timeClauseFrom = String.format("(%s >= %s AND %s <= %s) OR (%s IS NOT NULL AND %s = 0 AND %s <= %s) OR (%s IS NOT NULL AND %s > 0 AND %s <= %s AND %s >= %s)", new Object[] {
            "target_idate", timeMinString, "target_idate", timeMaxString, "event_recurrence", "repeat_end", "repeat_start", timeMaxString, "event_recurrence", "repeat_end", "repeat_start", timeMaxString, "repeat_end", 
            timeMinString
        });
        String whereFrom = selectFrom + " AND (" + timeClauseFrom + ")";
        String sortString = (new StringBuilder("target_idate ASC ")).append(", ").append("complete_flag").append(" ASC ").toString();
        sortString = (new StringBuilder(String.valueOf(sortString))).append(", ").append("important_flag").append(" DESC ").toString();
        sortString = (new StringBuilder(String.valueOf(sortString))).append(", ").append("task").append(" ASC ").toString();
        try
        {
            c = db.query("taskList", TASK_PROJECTION, whereFrom, null, null, null, sortString);
        }
        catch(Exception e)
        {
            String message = String.format("Exception");
            CrashReporter.reportWithTrace(appContext, e, message);
            c = null;
        }
        return c;
    }

    /**
     * Same selection as queryTypeFourCursor, for type 8 rows.
     */
    public Cursor queryTypeEightCursor(int folder, long timeMin, long timeMax, ArrayList calendars, SQLiteDatabase db)
    {
        Cursor c = null;
        String folderFrom = "folder_number = " + Integer.toString(folder);
        String calendarFrom = buildCalendarFilter(calendars);
        String selectFrom = folderFrom;
        if(calendarFrom != null)
            selectFrom = selectFrom + " AND " + calendarFrom;
        selectFrom = selectFrom + " And target_datetype = 8";
        String timeMinString = String.valueOf(timeMin);
        String timeMaxString = String.valueOf(timeMax);
        String timeClauseFrom = String.format("(%s >= %s AND %s <= %s) OR (%s IS NOT NULL AND %s = 0 AND %s <= %s) OR (%s IS NOT NULL AND %s > 0 AND %s <= %s AND %s >= %s)", new Object[] {
            "target_idate", timeMinString, "target_idate", timeMaxString, "event_recurrence", "repeat_end", "repeat_start", timeMaxString, "event_recurrence", "repeat_end", "repeat_start", timeMaxString, "repeat_end", 
            timeMinString
        });
        String whereFrom = selectFrom + " AND (" + timeClauseFrom + ")";
        String sortString = (new StringBuilder("target_idate ASC ")).append(", ").append("complete_flag").append(" ASC ").toString();
        sortString = (new StringBuilder(String.valueOf(sortString))).append(", ").append("important_flag").append(" DESC ").toString();
        sortString = (new StringBuilder(String.valueOf(sortString))).append(", ").append("task").append(" ASC ").toString();
        try
        {
            c = db.query("taskList", TASK_PROJECTION, whereFrom, null, null, null, sortString);
        }
        catch(Exception e)
        {
            String message = String.format("Exception");
            CrashReporter.reportWithTrace(appContext, e, message);
            c = null;
        }
        return c;
    }

    /**
     * Type 8 selection for one task plus its exception rows.
     */
    public Cursor queryTypeEightCursorById(int folder, long timeMin, long timeMax, ArrayList calendars, SQLiteDatabase db, long taskId)
    {
        Cursor c = null;
        String folderFrom = "folder_number = " + Integer.toString(folder);
        String calendarFrom = buildCalendarFilter(calendars);
        String selectFrom = folderFrom;
        if(calendarFrom != null)
            selectFrom = selectFrom + " AND " + calendarFrom;
        selectFrom = selectFrom + " And target_datetype = 8 And (task_id = " + taskId + " Or original_task_id = " + taskId + ") ";
        String timeMinString = String.valueOf(timeMin);
        String timeMaxString = String.valueOf(timeMax);
        String timeClauseFrom = String.format("(%s >= %s AND %s <= %s) OR (%s IS NOT NULL AND %s = 0 AND %s <= %s) OR (%s IS NOT NULL AND %s > 0 AND %s <= %s AND %s >= %s)", new Object[] {
            "target_idate", timeMinString, "target_idate", timeMaxString, "event_recurrence", "repeat_end", "repeat_start", timeMaxString, "event_recurrence", "repeat_end", "repeat_start", timeMaxString, "repeat_end", 
            timeMinString
        });
        String whereFrom = selectFrom + " AND (" + timeClauseFrom + ")";
        String sortString = (new StringBuilder("target_idate ASC ")).append(", ").append("complete_flag").append(" ASC ").toString();
        sortString = (new StringBuilder(String.valueOf(sortString))).append(", ").append("important_flag").append(" DESC ").toString();
        sortString = (new StringBuilder(String.valueOf(sortString))).append(", ").append("task").append(" ASC ").toString();
        try
        {
            c = db.query("taskList", TASK_PROJECTION, whereFrom, null, null, null, sortString);
        }
        catch(Exception e)
        {
            String message = String.format("Exception");
            CrashReporter.reportWithTrace(appContext, e, message);
            c = null;
        }
        return c;
    }
    /**
     * Fills the display fields that depend on dateKind. Type 1 uses UTC calendar fields with a
     * time of 0. Type 3 uses the default zone and packs the time as hour * 100 + minute, so 14:05
     * gives 1405. Type 4 reads year and month from the stored key, and type 8 reads year and week.
     * Other types leave these fields untouched.
     */
    public static void computeDateFields(EventListItem data)
    {
        switch(data.dateKind)
        {
        case 1: // '\001'
        {
            Time timeObj = new Time("UTC");
            timeObj.set(data.startTime);
            data.dayYear = timeObj.year;
            data.dayMonth = timeObj.month + 1;
            data.dayValue = timeObj.monthDay;
            data.timeValue = 0;
            break;
        }

        case 3: // '\003'
        {
            Time timeObj = new Time();
            timeObj.set(data.startTime);
            data.dayYear = timeObj.year;
            data.dayMonth = timeObj.month + 1;
            data.dayValue = timeObj.monthDay;
            data.timeValue = timeObj.hour * 100 + timeObj.minute;
            break;
        }

        case 4: // '\004'
            data.monthYear = EventListItem.yearOf(data.startTime);
            data.monthValue = EventListItem.dayMonthOf(data.startTime);
            break;

        case 8: // '\b'
            data.year = EventListItem.yearOf(data.startTime);
            data.week = EventListItem.monthOf(data.startTime);
            break;

        default:
            break;
        }
    }
    /**
     * Maps columns to fields by TASK_PROJECTION index. calendar_id goes to memo, description to
     * headerText, timezone to location, important_flag to alarmOn and event_recurrence to
     * extraText. repeat_start and repeat_end go to startMillis and endMillis, task_status to
     * childCount and original_task_id to startKey. has_alarm goes to expanded, task_location to
     * bodyText and task_hascolor to important.
     */
    public static void readTaskRow(Cursor c, EventListItem data)
    {
        data.id = c.getInt(0);
        data.type = c.getInt(1);
        data.createdMillis = c.getLong(2);
        data.modifiedMillis = c.getLong(3);
        data.title = c.getString(4);
        data.headerText = c.getString(5);
        data.memo = c.getString(6);
        data.dateKind = c.getInt(7);
        data.startTime = c.getLong(8);
        data.endTime = c.getLong(9);
        data.location = c.getString(10);
        data.alarmOn = c.getInt(11) != 0;
        data.done = c.getInt(12) != 0;
        data.extraText = c.getString(13);
        data.startMillis = c.getLong(14);
        data.endMillis = c.getLong(15);
        data.childCount = c.getInt(16);
        data.startKey = c.getInt(17);
        data.endKey = c.getLong(18);
        data.expanded = c.getInt(19) != 0;
        data.bodyText = c.getString(20);
        if(c.getInt(22) == 1)
            data.important = true;
        else
            data.important = false;
        data.textColor = c.getInt(23);
        data.priority = c.getInt(24);
        data.backColor = c.getInt(25);
        data.lineColor = c.getInt(26);
    }
    public static void readTaskRowAndCompute(Cursor c, EventListItem data)
    {
        readTaskRow(c, data);
        computeDateFields(data);
    }
    /**
     * Inverse of readTaskRow. task_id is left out, so the database assigns it on insert.
     */
    public ContentValues buildTaskValues(EventListItem data)
    {
        ContentValues values = new ContentValues();
        values.put("folder_number", Integer.valueOf(data.getGroupId()));
        values.put("creation_date", Long.valueOf(data.createdMillis));
        values.put("updated_date", Long.valueOf(data.modifiedMillis));
        values.put("task", data.getTitle());
        values.put("description", data.headerText);
        values.put("calendar_id", data.memo);
        values.put("target_datetype", Integer.valueOf(data.dateKind));
        values.put("target_idate", Long.valueOf(data.startTime));
        values.put("end_time", Long.valueOf(data.endTime));
        values.put("timezone", data.location);
        values.put("important_flag", Boolean.valueOf(data.alarmOn));
        values.put("complete_flag", Boolean.valueOf(data.done));
        values.put("event_recurrence", data.extraText);
        values.put("repeat_start", Long.valueOf(data.startMillis));
        values.put("repeat_end", Long.valueOf(data.endMillis));
        values.put("task_status", Integer.valueOf(data.childCount));
        values.put("original_task_id", Long.valueOf(data.startKey));
        values.put("original_task_begin", Long.valueOf(data.endKey));
        values.put("has_alarm", Boolean.valueOf(data.expanded));
        values.put("task_location", data.bodyText);
        values.put("task_hascolor", Boolean.valueOf(data.important));
        values.put("task_textcolor", Integer.valueOf(data.textColor));
        values.put("back_applytime", Integer.valueOf(data.priority));
        values.put("back_textcolor", Integer.valueOf(data.backColor));
        values.put("back_backgroundcolor", Integer.valueOf(data.lineColor));
        return values;
    }
    /**
     * Inserts the row and stores the new id in data.id; SQLiteDatabase.insert returns -1 on
     * failure. Instances are expanded only after that, because they are keyed by the id.
     */
    public long insertTask(SQLiteDatabase db, EventListItem data)
    {
        long taskId = data.id = db.insert("taskList", null, buildTaskValues(data));
        refreshTaskInstances(db, data);
        return taskId;
    }
    /**
     * Inserts without expanding instances and without setting data.id. When has_alarm (expanded)
     * is set, reminders are replaced with data.children. Always returns true.
     */
    public boolean insertTaskWithAlarms(SQLiteDatabase db, EventListItem data)
    {
        long taskId = db.insert("taskList", null, buildTaskValues(data));
        if(taskId >= 0L && data.expanded)
        {
            deleteReminderRows(db, taskId);
            insertRemindersInto(db, data.children, taskId);
        }
        return true;
    }
    /**
     * Exact duplicate test on folder, calendar, title, description, start and date type. A null
     * description needs IS NULL, because = NULL never matches in SQL. The argument array then
     * holds one value instead of two, matching the number of placeholders.
     */
    public boolean taskExists(SQLiteDatabase db, EventListItem data)
    {
        String folderTo = "folder_number = " + Integer.toString(data.type);
        String calendarTo = folderTo + " And calendar_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(data.memo));
        String whereTo = calendarTo;
        whereTo = (new StringBuilder(String.valueOf(whereTo))).append(" And task =  ?").toString();
        whereTo = (new StringBuilder(String.valueOf(whereTo))).append(data.headerText == null ? " And description IS NULL" : " And description =  ?").toString();
        whereTo = (new StringBuilder(String.valueOf(whereTo))).append(" And target_idate =  ").append(Long.toString(data.startTime)).toString();
        whereTo = (new StringBuilder(String.valueOf(whereTo))).append(" And target_datetype = ").append(data.dateKind).toString();
        Cursor c = db.rawQuery((new StringBuilder("select task_id from taskList where ")).append(whereTo).toString(), data.headerText == null ? new String[] {
            data.title
        } : new String[] {
            data.title, data.headerText
        });
        if(c.getCount() > 0)
        {
            c.close();
            return true;
        } else
        {
            c.close();
            return false;
        }
    }

    /**
     * Looser duplicate test for imports from assets: the same calendar, title, start and date
     * type, whatever the folder and description.
     */
    public boolean containsSimilarTask(SQLiteDatabase db, EventListItem data)
    {
        Cursor c = db.rawQuery("select task_id from taskList where calendar_id = ? And task = ? And target_idate = ? And target_datetype = ?", new String[] {
            String.valueOf(data.memo), data.title, Long.toString(data.startTime), Integer.toString(data.dateKind)
        });
        boolean found = c.getCount() > 0;
        c.close();
        return found;
    }

    /**
     * Moves every task of the calendar into the folder, whatever folder each task was in before.
     */
    public void setFolderForCalendar(SQLiteDatabase db, int folder, String calendarId)
    {
        ContentValues values = new ContentValues();
        values.put("folder_number", Integer.valueOf(folder));
        db.update("taskList", values, "calendar_id = ?", new String[] {calendarId});
    }

    /**
     * Runs the same test as taskExists.
     */
    public boolean taskExistsForUpdate(SQLiteDatabase db, EventListItem data)
    {
        String folderTo = "folder_number = " + Integer.toString(data.type);
        String calendarTo = folderTo + " And calendar_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(data.memo));
        String whereTo = calendarTo;
        whereTo = (new StringBuilder(String.valueOf(whereTo))).append(" And task =  ?").toString();
        whereTo = (new StringBuilder(String.valueOf(whereTo))).append(data.headerText == null ? " And description IS NULL" : " And description =  ?").toString();
        whereTo = (new StringBuilder(String.valueOf(whereTo))).append(" And target_idate =  ").append(Long.toString(data.startTime)).toString();
        whereTo = (new StringBuilder(String.valueOf(whereTo))).append(" And target_datetype = ").append(data.dateKind).toString();
        Cursor c = db.rawQuery((new StringBuilder("select task_id from taskList where ")).append(whereTo).toString(), data.headerText == null ? new String[] {
            data.title
        } : new String[] {
            data.title, data.headerText
        });
        if(c.getCount() > 0)
        {
            c.close();
            return true;
        } else
        {
            c.close();
            return false;
        }
    }

    public void insertReminders(SQLiteDatabase db, ArrayList minutes, long taskId)
    {
        insertRemindersInto(db, minutes, taskId);
    }

    /**
     * Adds one Reminders row, with method 1, for each positive minute value. Zero or negative
     * values and a null list add nothing. Every element must be an Integer, since each one is
     * cast.
     */
    public void insertRemindersInto(SQLiteDatabase db, ArrayList minutes, long taskId)
    {
        if(minutes != null)
        {
            Iterator i$ = minutes.iterator();
            do
            {
                if(!i$.hasNext())
                    break;
                int minute = ((Integer)i$.next()).intValue();
                if(minute > 0)
                {
                    ContentValues v = new ContentValues();
                    v.put("minutes", Integer.valueOf(minute));
                    v.put("method", Integer.valueOf(1));
                    v.put("event_id", Long.valueOf(taskId));
                    db.insert("Reminders", null, v);
                }
            } while(true);
        }
    }

    /**
     * Returns the positive reminder minutes of a task with method 1 or 0, smallest first. Never
     * null; the list is empty when the task has none.
     */
    public ArrayList queryReminderMinutes(SQLiteDatabase db, long taskId)
    {
        ArrayList a = new ArrayList();
        Cursor c = null;
        try
        {
            String where = String.format("event_id=%d AND (method=1 OR method=0)", new Object[] {
                Long.valueOf(taskId)
            });
            c = db.query("Reminders", REMINDER_PROJECTION, where, null, null, null, "minutes");
            int N = 0;
            while (c.moveToNext()) {

                int minute = c.getInt(1);
                if (minute > 0) {
                    a.add(Integer.valueOf(minute));
                }
                N += 1;
            }
        }
        finally
        {
            if(c != null)
                c.close();
        }
        return a;
    }

    public void deleteRemindersForEvent(SQLiteDatabase db, long taskId)
    {
        deleteReminderRows(db, taskId);
    }

    public void deleteReminderRows(SQLiteDatabase db, long taskId)
    {
        db.delete("Reminders", "event_id=?", new String[] {
            Long.toString(taskId)
        });
    }

    /**
     * Inserts an instance only when no row has the same task, begin and end, so overlapping
     * expansions add no duplicates. Returns the new row id, or 0 when the row already existed.
     */
    public long findOrInsertInstance(SQLiteDatabase db, TimeWindow inst)
    {
        long id = 0L;
        Cursor c = db.query("taskInstances", new String[] {
            "inst_task_id"
        }, (new StringBuilder("inst_task_id")).append(" = ").append(inst.taskId).append(" And ").append("begin").append(" = ").append(inst.begin).append(" And ").append("end").append(" = ").append(inst.end).toString(), null, null, null, null);
        if(c != null)
        {
            if(c.getCount() == 0)
                id = insertInstance(db, inst);
            c.close();
        }
        return id;
    }

    public long insertInstance(SQLiteDatabase db, TimeWindow inst)
    {
        ContentValues values = new ContentValues();
        values.put("inst_task_id", Long.valueOf(inst.taskId));
        values.put("begin", Long.valueOf(inst.begin));
        values.put("end", Long.valueOf(inst.end));
        return db.insert("taskInstances", null, values);
    }

    /**
     * Writes every column by task_id, using the same mapping as buildTaskValues. When a row
     * changed, its instances and alerts are removed and rebuilt to follow the new times and
     * recurrence. Returns false, and rebuilds nothing, when no row has that id.
     */
    public boolean updateTask(SQLiteDatabase db, EventListItem data)
    {
        boolean isUpdated = false;
        ContentValues values = new ContentValues();
        values.put("folder_number", Integer.valueOf(data.getGroupId()));
        values.put("creation_date", Long.valueOf(data.createdMillis));
        values.put("updated_date", Long.valueOf(data.modifiedMillis));
        values.put("task", data.getTitle());
        values.put("description", data.headerText);
        values.put("calendar_id", data.memo);
        values.put("target_datetype", Integer.valueOf(data.dateKind));
        values.put("target_idate", Long.valueOf(data.startTime));
        values.put("end_time", Long.valueOf(data.endTime));
        values.put("timezone", data.location);
        values.put("important_flag", Boolean.valueOf(data.alarmOn));
        values.put("complete_flag", Boolean.valueOf(data.done));
        values.put("event_recurrence", data.extraText);
        values.put("repeat_start", Long.valueOf(data.startMillis));
        values.put("repeat_end", Long.valueOf(data.endMillis));
        values.put("task_status", Integer.valueOf(data.childCount));
        values.put("original_task_id", Long.valueOf(data.startKey));
        values.put("original_task_begin", Long.valueOf(data.endKey));
        values.put("has_alarm", Boolean.valueOf(data.expanded));
        values.put("task_location", data.bodyText);
        values.put("task_hascolor", Boolean.valueOf(data.important));
        values.put("task_textcolor", Integer.valueOf(data.textColor));
        values.put("back_applytime", Integer.valueOf(data.priority));
        values.put("back_textcolor", Integer.valueOf(data.backColor));
        values.put("back_backgroundcolor", Integer.valueOf(data.lineColor));
        int updateNum = db.update("taskList", values, (new StringBuilder()).append("task_id").append("=").append(data.id).toString(), null);
        if(updateNum > 0)
        {
            isUpdated = true;
            removeTaskInstances(db, data);
            refreshTaskInstances(db, data);
        }
        return isUpdated;
    }

    /**
     * Only the title changes. Instances store only the task id, begin and end, so none need
     * rebuilding.
     */
    public boolean updateTaskTitle(SQLiteDatabase db, long taskId, String title)
    {
        boolean isUpdated = false;
        ContentValues values = new ContentValues();
        values.put("task", title);
        int updateNum = db.update("taskList", values, (new StringBuilder()).append("task_id").append("=").append(taskId).toString(), null);
        if(updateNum > 0)
            isUpdated = true;
        return isUpdated;
    }

    /**
     * Reminders are deleted even when no row was updated, and re-added only when has_alarm
     * (expanded) is set.
     */
    public boolean updateTaskAndAlarms(SQLiteDatabase db, EventListItem data)
    {
        boolean isUpdated = updateTask(db, data);
        deleteReminderRows(db, data.id);
        if(data.expanded)
            insertRemindersInto(db, data.children, data.id);
        return isUpdated;
    }
    /**
     * Deletes the task and every row whose original_task_id is this task, then the task's
     * reminders, instances and alerts. Returns true when either delete removed a row.
     */
    public boolean deleteTask(SQLiteDatabase db, long taskId)
    {
        boolean isDeleted = false;
        boolean task_id_deleted = false;
        boolean original_task_id_deleted = false;
        int deleteNum = db.delete("taskList", (new StringBuilder()).append("task_id").append("=").append(taskId).toString(), null);
        if(deleteNum > 0)
            task_id_deleted = true;
        int deleteNum2 = db.delete("taskList", (new StringBuilder()).append("original_task_id").append("=").append(taskId).toString(), null);
        if(deleteNum2 > 0)
            original_task_id_deleted = true;
        deleteReminderRows(db, taskId);
        deleteInstancesAndAlerts(db, taskId);
        if(task_id_deleted || original_task_id_deleted)
            isDeleted = true;
        return isDeleted;
    }

    /**
     * Reminders are deleted first, while the task ids can still be read from taskList; the task
     * rows are removed afterwards.
     */
    public void deleteTasksInCalendar(SQLiteDatabase db, int folder, String calendarid)
    {
        Cursor c = queryTaskIdsForCalendar(folder, calendarid, db);
        long task_id = 0L;
        while (c.moveToNext()) {
            task_id = Long.valueOf(c.getLong(0)).longValue();
            deleteReminderRows(db, task_id);
        }
        c.close();
        deleteTasksInCalendarRows(db, folder, calendarid);
    }

    private void deleteTasksInCalendarRows(SQLiteDatabase db, int folder, String calendarid)
    {
        String folderTo = "folder_number = " + Integer.toString(folder);
        String whereTo = folderTo + " AND calendar_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(calendarid)) + " ";
        db.delete("taskList", whereTo, null);
    }

    /**
     * Same as deleteTask, but reminders are left alone.
     */
    public boolean deleteTaskById(SQLiteDatabase db, long taskId)
    {
        boolean isDeleted = false;
        boolean task_id_deleted = false;
        boolean original_task_id_deleted = false;
        int deleteNum = db.delete("taskList", (new StringBuilder()).append("task_id").append("=").append(taskId).toString(), null);
        if(deleteNum > 0)
            task_id_deleted = true;
        int deleteNum2 = db.delete("taskList", (new StringBuilder()).append("original_task_id").append("=").append(taskId).toString(), null);
        if(deleteNum2 > 0)
            original_task_id_deleted = true;
        deleteInstancesAndAlerts(db, taskId);
        if(task_id_deleted || original_task_id_deleted)
            isDeleted = true;
        return isDeleted;
    }

    /**
     * With parseAllFutureRecurrences set, every alert row in state 0 is dropped first, so all of
     * them are scheduled again.
     */
    public void scheduleAlarms(SQLiteDatabase db, boolean parseAllFutureRecurrences, ArrayList calendars, boolean hasMemorial)
    {
        if(parseAllFutureRecurrences)
            clearScheduledAlarms(db);
        scheduleNextAlarms(db, calendars, hasMemorial);
    }

    /**
     * Schedules alerts for about the next day. startTime is now minus 7,200,000 ms (2 hours), and
     * endTime is startTime plus 86,400,000 ms (24 hours). Types 1 and 3 are expanded one more day
     * on each side. Reminders joined to instances then give alarm times of begin minus minutes *
     * 60000; for example, a 10-minute reminder on begin B gives B - 600,000.
     */
    private void scheduleNextAlarms(SQLiteDatabase db, ArrayList calendars, boolean hasMemorial)
    {
        long currentTime = System.currentTimeMillis();
        long startTime = currentTime - 7200000L;
        long endTime = startTime + 0x5265c00L;
        long alarmTime = CalendarAlertDao.findNextAlarmTime(db, currentTime);
        // When there is no stored alarm (-1), or the next one lies past the window, the search is
        // capped at endTime.
        if(alarmTime == -1L || alarmTime >= endTime)
            alarmTime = endTime;
        expandRangeByType(db, startTime - 0x5265c00L, endTime + 0x5265c00L, false, 0, 3, calendars, hasMemorial);
        // Selects type 3 rows with method 1 whose alarm falls inside [startTime, alarmTime] and
        // whose instance has not yet ended, ordered by alarm time.
        String Query_Notified = (new StringBuilder("SELECT begin-(minutes*60000) AS myAlarmTime, inst_task_id AS eventId, begin, end,task, target_datetype, method, minutes FROM taskInstances INNER JOIN taskList ON (task_id=inst_task_id) INNER JOIN Reminders ON (inst_task_id=Reminders.event_id) WHERE target_datetype = 3 And method=1 AND myAlarmTime>=CAST(? AS INT) AND myAlarmTime<=CAST(? AS INT) AND end>=?")).append(" ORDER BY myAlarmTime,begin,task").toString();
        Time time1 = new Time();
        time1.setToNow();
        time1.normalize(false);
        // all-day tasks are stored in UTC, so shift them by the local offset
        String extend_mss1 = " -(" + time1.gmtoff * 1000L + ") ";
        String Query_Plain = (new StringBuilder("SELECT begin")).append(extend_mss1).append("-(minutes*60000) AS myAlarmTime, inst_task_id AS eventId, begin, end,task, target_datetype, method, minutes FROM taskInstances INNER JOIN taskList ON (task_id=inst_task_id) INNER JOIN Reminders ON (inst_task_id=Reminders.event_id) WHERE target_datetype = 1 And method=1 AND myAlarmTime>=CAST(? AS INT) AND myAlarmTime<=CAST(? AS INT) AND end>=?").toString();
        Query_Plain = (new StringBuilder(String.valueOf(Query_Plain))).append(" ORDER BY myAlarmTime,begin,task").toString();
        // The same three arguments feed both queries. args[1] keeps the cap computed before the
        // first loop, even though the loops reassign alarmTime.
        String args[] = new String[3];
        args[0] = String.valueOf(startTime);
        args[1] = String.valueOf(alarmTime);
        args[2] = String.valueOf(currentTime);
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery(Query_Notified, args);
            int beginIndex = cursor.getColumnIndex("begin");
            int endIndex = cursor.getColumnIndex("end");
            int eventIdIndex = cursor.getColumnIndex("eventId");
            int alarmTimeIndex = cursor.getColumnIndex("myAlarmTime");
            int minutesIndex = cursor.getColumnIndex("minutes");
            int taskIndex = cursor.getColumnIndex("task");
            while(cursor.moveToNext())
            {
                long alarmTime_search = cursor.getLong(alarmTimeIndex);
                long eventId_search = cursor.getLong(eventIdIndex);
                int minutes_search = cursor.getInt(minutesIndex);
                long begin_search = cursor.getLong(beginIndex);
                long end_search = cursor.getLong(endIndex);
                cursor.getString(taskIndex);
                // Rows come sorted, so the first one past alarmTime ends the loop. Each new alert
                // sets alarmTime to its own time, or to now if it is overdue, so later rows must
                // share that time to be taken. Example with now 1000 and cap 5000: rows 1500,
                // 1500, 1800 insert both 1500 rows and 1800 stops the loop. Rows 900, 1500 insert
                // 900, alarmTime becomes 1000, and 1500 stops the loop.
                if(alarmTime_search > alarmTime)
                    break;
                // An alert that already exists for the same event, begin and alarm time is skipped
                // and leaves alarmTime as it was.
                if(!CalendarAlertDao.alertExists(db, eventId_search, begin_search, alarmTime_search))
                {
                    if(alarmTime_search > currentTime)
                        alarmTime = alarmTime_search;
                    else
                        alarmTime = currentTime;
                    if(CalendarAlertDao.insertAlert(db, eventId_search, begin_search, end_search, alarmTime_search, minutes_search) == -1L)
                        Log.d(TAG, "runScheduleNextAlarm() insert into CalendarAlerts table failed");
                }
            }
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
        Cursor cursor2 = null;
        try {
            // Second pass, over type 1 rows, starting from alarmTime as the first pass left it.
            cursor2 = db.rawQuery(Query_Plain, args);
            int beginIndex2 = cursor2.getColumnIndex("begin");
            int endIndex = cursor2.getColumnIndex("end");
            int eventIdIndex = cursor2.getColumnIndex("eventId");
            int alarmTimeIndex = cursor2.getColumnIndex("myAlarmTime");
            int minutesIndex = cursor2.getColumnIndex("minutes");
            int taskIndex = cursor2.getColumnIndex("task");
            while(cursor2.moveToNext())
            {
                long alarmTime_search = cursor2.getLong(alarmTimeIndex);
                long eventId_search = cursor2.getLong(eventIdIndex);
                int minutes_search = cursor2.getInt(minutesIndex);
                long begin_search = cursor2.getLong(beginIndex2);
                long end_search = cursor2.getLong(endIndex);
                cursor2.getString(taskIndex);
                if(alarmTime_search > alarmTime)
                    break;
                if(!CalendarAlertDao.alertExists(db, eventId_search, begin_search, alarmTime_search))
                {
                    if(alarmTime_search > currentTime)
                        alarmTime = alarmTime_search;
                    else
                        alarmTime = currentTime;
                    if(CalendarAlertDao.insertAlert(db, eventId_search, begin_search, end_search, alarmTime_search, minutes_search) == -1L)
                        Log.d(TAG, "runScheduleNextAlarm() insert into CalendarAlerts table failed");
                }
            }
        }
        finally
        {
            if(cursor2 != null)
                cursor2.close();
        }
        // The listener is never given a time earlier than now.
        notifyScheduleListener(alarmTime <= currentTime ? currentTime : alarmTime);
    }

    /**
     * Builds " (calendar_id = 'a'  OR calendar_id = 'b' ) ", with each id quoted by
     * sqlEscapeString. An empty list gives " (0 = 1) ", which matches no row. A null element
     * becomes the quoted text 'null'.
     */
    private String buildCalendarFilter(ArrayList calendars)
    {
        String calendarFrom = " (";
        boolean first_inserted = true;
        for(Iterator iterator = calendars.iterator(); iterator.hasNext();)
        {
            String cid = (String)iterator.next();
            if(!first_inserted)
                calendarFrom = (new StringBuilder(String.valueOf(calendarFrom))).append(" OR ").toString();
            first_inserted = false;
            calendarFrom = calendarFrom + "calendar_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(cid)) + " ";
        }

        // no calendar selected: match nothing
        if(first_inserted == true)
            calendarFrom = (new StringBuilder(String.valueOf(calendarFrom))).append("0 = 1").toString();
        calendarFrom = (new StringBuilder(String.valueOf(calendarFrom))).append(") ").toString();
        return calendarFrom;
    }

    /**
     * Only rows in state 0 are removed; alerts in other states stay.
     */
    private void clearScheduledAlarms(SQLiteDatabase db)
    {
        if(Log.isLoggable(TAG, 3))
            Log.d(TAG, "removing scheduled alarms");
        db.delete("CalendarAlerts", "state=0", null);
    }

    /**
     * Passes the time on only when a listener has been set.
     */
    private void notifyScheduleListener(long newAlarmTime)
    {
        if(scheduleListener != null)
            scheduleListener.onTimeReached(newAlarmTime);
    }

    public void setScheduleListener(TimeListener listener)
    {
        scheduleListener = listener;
    }

    @Override
    protected void finalize()
        throws Throwable
    {
        release();
        super.finalize();
    }
    public long saveCalendar(SQLiteDatabase db, CalendarConfig comcal)
    {
        return insertCalendarRow(db, comcal);
    }
    /**
     * Maps CalendarConfig fields to columns, and the calendar queries depend on these pairings.
     * visible goes to cal_sync, showWeekNumbers to cal_display, showHolidays to cal_isdeleted,
     * syncEnabled to cal_readonly, showLunar to cal_default and weekStartDay to cal_priority.
     * fontSize, gridColor and todayColor go to the back_ columns. Booleans are stored as 1 or 0,
     * and the new row id is also written into comCalId.
     */
    public long insertCalendarRow(SQLiteDatabase db, CalendarConfig comcal)
    {
        long newCalId = 0L;
        ContentValues values = new ContentValues();
        values.put("cal_id", comcal.calId);
        values.put("cal_nameonly", comcal.nameOnly);
        values.put("cal_displayname", comcal.displayName);
        values.put("cal_account", comcal.account);
        int p_isselected = 0;
        if(comcal.syncEnabled)
            p_isselected = 1;
        values.put("cal_readonly", Integer.valueOf(p_isselected));
        values.put("cal_priority", Integer.valueOf(comcal.weekStartDay));
        values.put("cal_colortype", Integer.valueOf(comcal.calendarType));
        values.put("cal_calendarcolor", Integer.valueOf(comcal.lightColor));
        values.put("cal_customcolor", Integer.valueOf(comcal.darkColor));
        values.put("cal_fontselection", Integer.valueOf(comcal.sortOrder));
        values.put("cal_fontinfo", comcal.calAccountType);
        p_isselected = 0;
        if(comcal.showWeekNumbers)
            p_isselected = 1;
        values.put("cal_display", Integer.valueOf(p_isselected));
        p_isselected = 0;
        if(comcal.showLunar)
            p_isselected = 1;
        values.put("cal_default", Integer.valueOf(p_isselected));
        p_isselected = 0;
        if(comcal.showHolidays)
            p_isselected = 1;
        values.put("cal_isdeleted", Integer.valueOf(p_isselected));
        values.put("task_textcolor", Integer.valueOf(comcal.textColor));
        values.put("back_applytime", Integer.valueOf(comcal.fontSize));
        values.put("back_textcolor", Integer.valueOf(comcal.gridColor));
        values.put("back_backgroundcolor", Integer.valueOf(comcal.todayColor));
        p_isselected = 0;
        if(comcal.visible)
            p_isselected = 1;
        values.put("cal_sync", Integer.valueOf(p_isselected));
        newCalId = insertCalendar(db, values);
        comcal.comCalId = newCalId;
        return newCalId;
    }
    public long insertCalendar(SQLiteDatabase db, ContentValues values)
    {
        long newRowId = db.insert("combinedcalendars", null, values);
        return newRowId;
    }
    /**
     * Updates a calendar under CrashReporter.LOCK, with its own writable database and SqlDbManager
     * bracket. It then starts an alarm refresh thread on every call, including when the update
     * threw. Returns the row count, or -1 after a reported exception.
     */
    public long updateCalendarLocked(ContentValues values, long comcalid)
    {
        synchronized (CrashReporter.LOCK) {
            long rowsUpdated = -1L;
            SQLiteDatabase db = SqlDbManager.getInstance(appContext, "tasknote53.db", 22).openWritableDatabase();
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onCreate(db);
            try
            {
                rowsUpdated = updateCalendarValues(db, values, comcalid);
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).release();
            }
            catch(Exception e)
            {
                String message = String.format("Exception 10");
                CrashReporter.reportWithTrace(appContext, e, message);
            }
            finally
            {
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onUpgrade(db);
            }
            startRefreshThread(false);
            return rowsUpdated;
        }
    }
    public long updateCalendarValues(SQLiteDatabase db, ContentValues values, long comcalid)
    {
        long rowsUpdated = updateCalendarRow(db, values, comcalid);
        return rowsUpdated;
    }
    /**
     * Matches on combinedcal_id, the row id, not on cal_id.
     */
    public long updateCalendarRow(SQLiteDatabase db, ContentValues values, long comcalid)
    {
        String where = (new StringBuilder("combinedcal_id")).append(" = ").append(comcalid).toString();
        long rowsUpdated = db.update("combinedcalendars", values, where, null);
        return rowsUpdated;
    }
    public long deleteCalendar(SQLiteDatabase db, long comcalid)
    {
        long rowsDeleted = deleteCalendarRow(db, comcalid);
        return rowsDeleted;
    }
    public long deleteCalendarRow(SQLiteDatabase db, long comcalid)
    {
        String where = (new StringBuilder("combinedcal_id")).append(" = ").append(comcalid).toString();
        long rowsDeleted = db.delete("combinedcalendars", where, null);
        return rowsDeleted;
    }
    /**
     * isdeleted chooses between rows with cal_isdeleted = 1 and rows with cal_isdeleted = 0. A
     * null projection returns all columns.
     */
    public Cursor queryCalendars(String projection[], boolean isdeleted, String sortString, SQLiteDatabase db)
    {
        String whereTo = (new StringBuilder("cal_isdeleted")).append(" = 0").toString();
        if(isdeleted)
            whereTo = (new StringBuilder("cal_isdeleted")).append(" = 1").toString();
        return db.query("combinedcalendars", projection, whereTo, null, null, null, sortString);
    }

    public Cursor queryAllCalendars(String projection[], String sortString, SQLiteDatabase db)
    {
        return db.query("combinedcalendars", projection, null, null, null, null, sortString);
    }
    /**
     * Reads a CALENDAR_PROJECTION row, with the same field pairings as insertCalendarRow; a
     * boolean is true for any value above 0. The calendar "1MD" takes its display name from a
     * string resource. If that lookup throws, the stored name is kept and the error is reported.
     */
    public static void readCalendarRow(Context context, Cursor c, CalendarConfig comCal)
    {
        comCal.comCalId = c.getInt(0);
        comCal.calId = c.getString(1);
        comCal.nameOnly = c.getString(2);
        comCal.displayName = c.getString(3);
        comCal.account = c.getString(4);
        comCal.syncEnabled = c.getInt(5) > 0;
        comCal.weekStartDay = c.getInt(6);
        comCal.calendarType = c.getInt(7);
        comCal.lightColor = c.getInt(8);
        comCal.darkColor = c.getInt(9);
        comCal.sortOrder = c.getInt(10);
        comCal.calAccountType = c.getString(11);
        comCal.showWeekNumbers = c.getInt(12) > 0;
        comCal.showLunar = c.getInt(13) > 0;
        comCal.showHolidays = c.getInt(14) > 0;
        comCal.textColor = c.getInt(15);
        comCal.fontSize = c.getInt(16);
        comCal.gridColor = c.getInt(17);
        comCal.todayColor = c.getInt(18);
        comCal.visible = c.getInt(19) > 0;
        if(comCal.calId.endsWith("MD") && comCal.calId.equals("1MD"))
            try
            {
                comCal.displayName = context.getResources().getString(ResourceIds.memorialday_calendar_displayname);
            }
            catch(Exception e)
            {
                String message = String.format("Exception Res10");
                CrashReporter.reportWithTrace(context, e, message);
            }
    }

    /**
     * Runs an arbitrary update, then drops and rebuilds data's instances whether or not any row
     * changed. Returns the update's row count.
     */
    public long updateTableAndInstances(SQLiteDatabase db, String tableName, ContentValues values, String where, String[] selectionArgs, EventListItem data)
    {
        long result = updateTable(db, tableName, values, where, selectionArgs);
        removeTaskInstances(db, data);
        refreshTaskInstances(db, data);
        return result;
    }

    public long updateTable(SQLiteDatabase db, String tableName, ContentValues values, String where, String[] selectionArgs)
    {
        long rowsUpdated = db.update(tableName, values, where, selectionArgs);
        return rowsUpdated;
    }

    /**
     * Edits one occurrence of a recurring task. Section 1 makes a one-off exception, section 2
     * ends the series at this occurrence, and section 3 deletes the whole series; any other value
     * does nothing.
     */
    public void applyRecurrenceUpdate(SQLiteDatabase db, EventListItem data, int section) {

        String exRule = data.extraText;
        switch (section) {
        case 1:
            {
                // Store only this occurrence as an exception of its series.
                EventListItem exceptionRecord = data.copyItem();
                exceptionRecord.childCount = 2; // Status for recurrence exception
                exceptionRecord.extraText = null;
                exceptionRecord.startKey = exceptionRecord.id;
                exceptionRecord.startMillis = exceptionRecord.startTime;
                exceptionRecord.endMillis = 0;
                // insertTask gives the exception its own id. Because startKey is positive,
                // refreshTaskInstances then rebuilds the series, and the exception cancels the
                // occurrence at its start.
                insertTask(db, exceptionRecord);
                break;
            }
        case 2:
            {
                // The first occurrence: the whole series goes.
                if (data.startMillis == data.startTime) {
                    deleteTask(db, data.id);
                    break;
                }
                // Otherwise end the series just before this occurrence.
                RecurrenceRule recur = new RecurrenceRule();
                recur.parse(exRule);
                EventListItem tailRecord = data.copyItem();
                // Example: series start 1000, occurrence at 5000 ending at 5600. endMillis becomes
                // 4999, endTime becomes 5600 + (1000 - 5000) = 1600, and startTime becomes 1000.
                // The row keeps its 600 ms length, and the rule's until becomes the text 4999.
                tailRecord.endMillis = tailRecord.startTime - 1;
                if(tailRecord.endTime >= tailRecord.startTime)
                    tailRecord.endTime += tailRecord.startMillis - tailRecord.startTime;
                tailRecord.startTime = tailRecord.startMillis;
                recur.until = Long.toString(tailRecord.endMillis);
                tailRecord.extraText = recur.toString();
                updateTask(db, tailRecord);
                break;
            }
        case 3:
            {
                deleteTask(db, data.id);
                break;
            }
        }
    }

    /**
     * Runs exactly the same steps as applyRecurrenceUpdate for each section.
     */
    public void applyRecurrenceDelete(SQLiteDatabase db, EventListItem data,
            int section) {

        String exRule = data.extraText;
        switch (section) {
        case 1:
            {
                // Store only this occurrence as an exception of its series.
                EventListItem exceptionRecord = data.copyItem();
                exceptionRecord.childCount = 2; // Status for recurrence exception
                exceptionRecord.extraText = null;
                exceptionRecord.startKey = exceptionRecord.id;
                exceptionRecord.startMillis = exceptionRecord.startTime;
                exceptionRecord.endMillis = 0;
                insertTask(db, exceptionRecord);
                break;
            }
        case 2:
            {
                // The first occurrence: the whole series goes.
                if (data.startMillis == data.startTime) {
                    deleteTask(db, data.id);
                    break;
                }
                // Otherwise end the series just before this occurrence.
                RecurrenceRule recur = new RecurrenceRule();
                recur.parse(exRule);
                EventListItem tailRecord = data.copyItem();
                tailRecord.endMillis = tailRecord.startTime - 1;
                if(tailRecord.endTime >= tailRecord.startTime)
                    tailRecord.endTime += tailRecord.startMillis - tailRecord.startTime;
                tailRecord.startTime = tailRecord.startMillis;
                recur.until = Long.toString(tailRecord.endMillis);
                tailRecord.extraText = recur.toString();
                updateTask(db, tailRecord);
                break;
            }
        case 3:
            {
                deleteTask(db, data.id);
                break;
            }
        }
    }

    /**
     * Like applyRecurrenceUpdate, except that the ended series gets an until in iCalendar form one
     * second before the occurrence, and its endMillis is set to that instant.
     */
    public void applyRecurrenceSplit(SQLiteDatabase db,
                                     EventListItem data,
                                     int section)
    {
        String exRule = data.extraText;
        boolean allDay = data.dateKind == 1;
        switch (section) {
            case 1:
            {
                // Store only this occurrence as an exception of its series.
                if (data.startTime == data.startMillis) {
                }

                EventListItem exceptionRecord = data.copyItem();
                exceptionRecord.childCount = 2;
                exceptionRecord.extraText = null;
                exceptionRecord.startKey = exceptionRecord.id;
                exceptionRecord.startMillis = data.startTime;
                exceptionRecord.endMillis = 0;
                insertTask(db, exceptionRecord);
                break;
            }
            case 2:
            {
                if (data.startTime == data.startMillis) {
                    deleteTask(db, data.id);
                    break;
                }
                // End the series one second before this occurrence.
                RecurrenceRule recur = new RecurrenceRule();
                recur.parse(exRule);
                // All-day occurrences are read in UTC and others in the default zone. Stepping
                // back one second and normalizing carries the change into the previous minute,
                // hour or day. The value is then switched to UTC for format2445. Example: an
                // occurrence at 10:00:00 gives an until of 09:59:59 on the same day, expressed in
                // UTC.
                Time previousItem = new Time();
                if (allDay) {
                    previousItem.timezone = "UTC";
                }
                previousItem.set(data.startTime);
                previousItem.second -= 1;
                previousItem.normalize(false);
                previousItem.switchTimezone("UTC");
                recur.until = previousItem.format2445();
                long previousEndMillis = previousItem.toMillis(true);
                EventListItem tailRecord = data.copyItem();
                // The series keeps its first start and its length: the duration is taken from the
                // occurrence and added to data.startMillis.
                long duration = tailRecord.endTime - tailRecord.startTime;
                tailRecord.startTime = data.startMillis;
                tailRecord.endTime = duration + data.startMillis;
                tailRecord.endMillis = previousEndMillis;
                tailRecord.extraText = recur.toString();
                updateTask(db, tailRecord);
                break;
            }
            case 3:
            {
                deleteTask(db, data.id);
                break;
            }
        }
    }

    public boolean applyRecurrenceChange(SQLiteDatabase db,
                                         EventListItem record,
                                         EventListItem data,
                                         int section) {
        return applyRecurrenceChangeRows(db, record, data, section);
    }

    /**
     * Applies an edited record to a recurring series. data is the occurrence as it was, and record
     * is the edited version. Always returns true.
     */
    public boolean applyRecurrenceChangeRows(SQLiteDatabase db,
                                             EventListItem record,
                                             EventListItem data,
                                             int section) {

        EventListItem tailRecord;
        switch (section) {
        case 1:
        {
            // Store this occurrence as an exception and the edited record as a new task.
            EventListItem exceptionRecord = data.copyItem();
            exceptionRecord.childCount = 2;
            exceptionRecord.startKey = data.id;
            exceptionRecord.startTime = data.startTime;
            exceptionRecord.extraText = null;
            exceptionRecord.startMillis = 0;
            exceptionRecord.endMillis = 0;
            // Unlike the other methods, this exception row gets a startMillis of 0 rather than the
            // occurrence start.
            insertTask(db, exceptionRecord);
            // The edited record becomes a separate, non-recurring task. insertTask stores its new
            // id in originalRecord.
            EventListItem originalRecord = record.copyItem();
            originalRecord.extraText = null;
            originalRecord.startMillis = 0;
            originalRecord.endMillis = 0;

            insertTask(db, originalRecord);
            // Reminders are keyed by the new id that insertTask stored in originalRecord.
            deleteReminderRows(db, originalRecord.id);
            insertRemindersInto(db, originalRecord.children, originalRecord.id);

            break;
        }
        case 2:
        {
            // The first occurrence: the edited record replaces the series.
            if (data.startMillis == data.startTime) {
                updateTaskAndAlarms(db, record);
                break;
            }

            // End the old series before this occurrence and insert the edited record.
            tailRecord = data.copyItem();
            // Only when the end is not before the start are start and end moved back to the series
            // start with the same duration; otherwise startTime stays at the occurrence. The until
            // string comes from formatEventTime, which is date-only for type 1 rows.
            tailRecord.endMillis = tailRecord.startTime - 1;
            if (tailRecord.endTime >= tailRecord.startTime) {
                long duration = tailRecord.endTime - tailRecord.startTime;

                tailRecord.startTime = tailRecord.startMillis;
                tailRecord.endTime = duration + tailRecord.startTime;
            }
            RecurrenceRule recur = new RecurrenceRule();
            recur.parse(tailRecord.extraText);
            recur.until = formatEventTime(tailRecord.endMillis, (tailRecord.dateKind == 1));
            tailRecord.extraText = recur.toString();
            updateTaskAndAlarms(db, tailRecord);

            insertTask(db, record);
            deleteReminderRows(db, record.id);
            insertRemindersInto(db, record.children, record.id);
            break;
        }
        case 3:
        {
            // Apply the edited record to the whole series, keeping the series start.
            tailRecord = record.copyItem();
            // Example: a record from 14:00 to 15:00 on the occurrence's day, in a series starting
            // at S, becomes S to S plus one hour, with startMillis S.
            if (tailRecord.endTime >= tailRecord.startTime) {
                long duration = tailRecord.endTime - tailRecord.startTime;

                tailRecord.startTime = data.startMillis;
                tailRecord.endTime = duration + tailRecord.startTime;
            }
            tailRecord.startMillis = data.startMillis;
            updateTaskAndAlarms(db, tailRecord);
            break;
        }
        }

        return true;
    }

    /**
     * Formats an instant as an iCalendar time in UTC. For all-day values the clock is reset to
     * midnight and the all-day flag is set, so format2445 writes only the date.
     */
    private String formatEventTime(long millis, boolean allDay) {
        Time time = new Time();
        time.timezone = "UTC";
        time.set(millis);
        if (allDay) {
            time.hour = 0;
            time.minute = 0;
            time.second = 0;
            time.allDay = true;
            time.normalize(false);
        }
        return time.format2445();
    }

    /**
     * True when the occurrence start equals the series start, that is, for the series' first
     * occurrence.
     */
    public boolean isSingleInstance(EventListItem req) {
        boolean single = req.startMillis == req.startTime;
        return single;
    }

    /**
     * Inserts a memo under CrashReporter.LOCK. saveMemoRow reaches insertMemoRow, which takes the
     * same lock again and opens a nested SqlDbManager bracket; Java monitors are re-entrant, so
     * the second lock does not block. Returns the new id, or 0 after a reported exception.
     */
    public long saveMemo(MemoInfo data)
    {
        synchronized (CrashReporter.LOCK) {
            long newRowId = 0;
            SQLiteDatabase db = SqlDbManager.getInstance(appContext, "tasknote53.db", 22).openWritableDatabase();
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onCreate(db);
            try
            {
                newRowId = saveMemoRow(data);
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).release();
            }
            catch(Exception e)
            {
                String message = String.format("Exception");
                CrashReporter.reportWithTrace(appContext, e, message);
            }
            finally
            {
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onUpgrade(db);
            }
            return newRowId;
        }
    }
    /**
     * The new row id is also stored in data.id.
     */
    public long saveMemoRow(MemoInfo data)
    {
        return data.id = insertMemoRow(buildMemoValues(data));
    }
    /**
     * colorIndex is stored as displayOrder, done as displayGray and alarmOn as expandFlag;
     * booleans are written as 1 or 0.
     */
    private ContentValues buildMemoValues(MemoInfo data)
    {
        ContentValues values = new ContentValues();
        values.put("displayOrder", Integer.valueOf(data.colorIndex));
        int p_isSelected = 0;
        if(data.done)
            p_isSelected = 1;
        values.put("displayGray", Integer.valueOf(p_isSelected));
        values.put("title", data.title);
        values.put("content", data.content);
        p_isSelected = 0;
        if(data.alarmOn)
            p_isSelected = 1;
        values.put("expandFlag", Integer.valueOf(p_isSelected));
        values.put("creationTime", Long.valueOf(data.createdAt));
        values.put("updatedTime", Long.valueOf(data.modifiedAt));
        return values;
    }
    /**
     * Updates only the displayOrder of each memo, under the lock. Returns the row count of the
     * last memo's update, 0 for an empty list, or -1 after a reported exception.
     */
    public long saveMemos(ArrayList memoList)
    {
        synchronized (CrashReporter.LOCK) {
            long rowsUpdated = -1L;
            SQLiteDatabase db = SqlDbManager.getInstance(appContext, "tasknote53.db", 22).openWritableDatabase();
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onCreate(db);
            try
            {
                rowsUpdated = saveMemoList(db, memoList);
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).release();
            }
            catch(Exception e)
            {
                String message = String.format("Exception 10");
                CrashReporter.reportWithTrace(appContext, e, message);
            }
            finally
            {
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onUpgrade(db);
            }
            return rowsUpdated;
        }
    }
    public long saveMemoList(SQLiteDatabase db, ArrayList memoList)
    {
        long rowsUpdated = 0L;
        for(Iterator iterator = memoList.iterator(); iterator.hasNext();)
        {
            MemoInfo data = (MemoInfo)iterator.next();
            rowsUpdated = updateMemoOrder(db, data);
        }

        return rowsUpdated;
    }

    /**
     * Has no catch: a failing insert throws to the caller after onUpgrade has run in finally.
     */
    private long insertMemoRow(ContentValues values)
    {
        synchronized (CrashReporter.LOCK) {
            SQLiteDatabase db = SqlDbManager.getInstance(appContext, "tasknote53.db", 22).openWritableDatabase();
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onCreate(db);
            long newRowId;
            try
            {
                newRowId = db.insert("MemoData", null, values);
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).release();
            }
            finally
            {
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onUpgrade(db);
            }
            return newRowId;
        }
    }

    /**
     * Updates all memo columns by _id. Returns the row count, or -1 after a reported exception.
     */
    public long updateMemo(MemoInfo data)
    {
        synchronized (CrashReporter.LOCK) {
            long rowsUpdated = -1L;
            SQLiteDatabase db = SqlDbManager.getInstance(appContext, "tasknote53.db", 22).openWritableDatabase();
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onCreate(db);
            try
            {
                rowsUpdated = saveMemoInDb(db, data);
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).release();
            }
            catch(Exception e)
            {
                String message = String.format("Exception 10");
                CrashReporter.reportWithTrace(appContext, e, message);
            }
            finally
            {
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onUpgrade(db);
            }
            return rowsUpdated;
        }
    }
    public long saveMemoInDb(SQLiteDatabase db, MemoInfo data)
    {
        long rowsUpdated = updateMemoRow(db, data);
        return rowsUpdated;
    }
    private long updateMemoRow(SQLiteDatabase db, MemoInfo data)
    {
        long rowsUpdated = updateMemoValues(db, buildMemoValues(data), data.id);
        return rowsUpdated;
    }
    private long updateMemoOrder(SQLiteDatabase db, MemoInfo data)
    {
        ContentValues values = new ContentValues();
        values.put("displayOrder", Integer.valueOf(data.colorIndex));
        String where = (new StringBuilder("_id")).append(" = ").append(data.id).toString();
        long rowsUpdated = db.update("MemoData", values, where, null);
        return rowsUpdated;
    }
    private long updateMemoValues(SQLiteDatabase db, ContentValues values, long memoId)
    {
        String where = (new StringBuilder("_id")).append(" = ").append(memoId).toString();
        long rowsUpdated = db.update("MemoData", values, where, null);
        return rowsUpdated;
    }
    /**
     * Deletes one memo by _id. Returns the row count, or -1 after a reported exception.
     */
    public long deleteMemo(long memoId)
    {
        synchronized (CrashReporter.LOCK) {
            long rowsDeleted = -1L;
            SQLiteDatabase db = SqlDbManager.getInstance(appContext, "tasknote53.db", 22).openWritableDatabase();
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onCreate(db);
            try
            {
                rowsDeleted = deleteMemoRow(db, memoId);
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).release();
            }
            catch(Exception e)
            {
                String message = String.format("Exception 10");
                CrashReporter.reportWithTrace(appContext, e, message);
            }
            finally
            {
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onUpgrade(db);
            }
            return rowsDeleted;
        }
    }
    public long deleteMemoRow(SQLiteDatabase db, long memoId)
    {
        long rowsDeleted = deleteMemoRows(db, memoId);
        return rowsDeleted;
    }
    private long deleteMemoRows(SQLiteDatabase db, long memoId)
    {
        String where = (new StringBuilder("_id")).append(" = ").append(memoId).toString();
        long rowsDeleted = db.delete("MemoData", where, null);
        return rowsDeleted;
    }
    /**
     * Returns all memos ordered by displayOrder. There is no catch, so an error reaches the caller
     * after onUpgrade has run.
     */
    public ArrayList getAllMemos()
    {
        synchronized (CrashReporter.LOCK) {
            ArrayList memoList = new ArrayList();
            SQLiteDatabase db = SqlDbManager.getInstance(appContext, "tasknote53.db", 22).openWritableDatabase();
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onCreate(db);
            try
            {
                String sortString = "displayOrder ASC ";
                Cursor c = queryMemos(MEMO_PROJECTION, sortString, db);
                while (c.moveToNext()) {
                    MemoInfo data = new MemoInfo();
                    readMemoRow(c, data);
                    memoList.add(data);
                }
                c.close();
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).release();
            }
            finally
            {
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onUpgrade(db);
            }
            return memoList;
        }
    }
    /**
     * Reads a MEMO_PROJECTION row; displayGray and expandFlag count as true only when they are
     * exactly 1.
     */
    public static void readMemoRow(Cursor c, MemoInfo data)
    {
        data.id = c.getInt(0);
        data.colorIndex = c.getInt(1);
        data.done = c.getInt(2) == 1;
        data.title = c.getString(3);
        data.content = c.getString(4);
        data.alarmOn = c.getInt(5) == 1;
        data.createdAt = c.getLong(6);
        data.modifiedAt = c.getLong(7);
    }
    private Cursor queryMemos(String projection[], String sortString, SQLiteDatabase db)
    {
        Cursor cursor = db.query("MemoData", projection, null, null, null, null, sortString);
        return cursor;
    }
    public Cursor queryMemosOrdered(SQLiteDatabase db)
    {
        String sortString = "displayOrder ASC ";
        Cursor cursor = queryMemos(MEMO_PROJECTION, sortString, db);
        return cursor;
    }
    public long saveMemorial(SQLiteDatabase db, int productId, MemorialDay data)
    {
        long newRowId = createMemorialDay(db, productId, data);
        return newRowId;
    }
    /**
     * Each memorial gets a placeholder task in calendar "1MD", with date type 1, zero times and no
     * recurrence. The two rows are linked both ways: the memorial row stores the task id as
     * taskId, and the task's repeat_start is then set to the memorial's id. Instances are built
     * last, if a memorial calendar is shown. Returns the memorial id, or the negative result of a
     * failed insert.
     */
    public long createMemorialDay(SQLiteDatabase db, int productId, MemorialDay data)
    {
        long newRowId = 0L;
        EventListItem task = new EventListItem();
        task.type = productId;
        task.title = data.title;
        task.headerText = data.content;
        task.extraText = null;
        task.startMillis = 0L;
        task.endMillis = 0L;
        task.memo = "1MD";
        task.dateKind = 1;
        task.startTime = 0L;
        task.endTime = 0L;
        task.expanded = false;
        // refreshTaskInstances skips "MD" calendars, so no task instances are built for the
        // placeholder.
        newRowId = insertTask(db, task);
        if (newRowId >= 0) {
            task.id = newRowId;
            data.taskId = newRowId;
            newRowId = insertMemorialRow(db, buildMemorialValues(data));
            if (newRowId >= 0) {
                data.id = newRowId;
                task.startMillis = newRowId;
                // For an "MD" task, updateTask removes and rebuilds no instances, so this call
                // only stores repeat_start.
                updateTask(db, task);
                expandMemorialDayIfShown(db, data);
            }
        }
        return newRowId;
    }
    private ContentValues buildMemorialValues(MemorialDay data)
    {
        ContentValues values = new ContentValues();
        int p_isSelected = 0;
        if(data.active)
            p_isSelected = 1;
        values.put("activeFlag", Integer.valueOf(p_isSelected));
        values.put("creationTime", Long.valueOf(data.createdTime));
        values.put("updatedTime", Long.valueOf(data.updatedTime));
        values.put("title", data.title);
        values.put("content", data.content);
        p_isSelected = 0;
        if(data.gregorian)
            p_isSelected = 1;
        values.put("gregorian", Integer.valueOf(p_isSelected));
        values.put("repeatType", Integer.valueOf(data.repeatType));
        values.put("dateType", Integer.valueOf(data.dateType));
        values.put("dateYear", Integer.valueOf(data.year));
        values.put("dateMonth", Integer.valueOf(data.month));
        values.put("dateDay", Integer.valueOf(data.day));
        values.put("weekday", Integer.valueOf(data.weekday));
        values.put("countWeek", Integer.valueOf(data.weekCount));
        p_isSelected = 0;
        if(data.leapMonth)
            p_isSelected = 1;
        values.put("leapMonth", Integer.valueOf(p_isSelected));
        values.put("taskId", Long.valueOf(data.taskId));
        values.put("startMillTime", Long.valueOf(data.startMillis));
        return values;
    }
    private long insertMemorialRow(SQLiteDatabase db, ContentValues values)
    {
        long newRowId = db.insert("MemorialData", null, values);
        return newRowId;
    }
    /**
     * The memorial's instances are dropped and rebuilt after its row and its placeholder task are
     * updated.
     */
    public long updateMemorial(SQLiteDatabase db, MemorialDay data)
    {
        long rowsUpdated = updateMemorialRow(buildMemorialValues(data), data.id, db);
        // The views read title and description from the memorial's placeholder task.
        ContentValues taskValues = new ContentValues();
        taskValues.put("task", data.title);
        taskValues.put("description", data.content);
        db.update("taskList", taskValues, "task_id = ?", new String[] {Long.toString(data.taskId)});
        deleteMemorialInstances(db, data);
        expandMemorialDayIfShown(db, data);
        return rowsUpdated;
    }
    private long updateMemorialRow(ContentValues values, long memorialId, SQLiteDatabase db)
    {
        String where = (new StringBuilder("_id")).append(" = ").append(memorialId).toString();
        long rowsUpdated = db.update("MemorialData", values, where, null);
        return rowsUpdated;
    }

    public long deleteMemorial(SQLiteDatabase db, MemorialDay data)
    {
        return deleteMemorialRow(db, data);
    }

    /**
     * Deletes the placeholder task along with its instances and alerts, then the memorial row,
     * then any instances still stored under its taskId.
     */
    private long deleteMemorialRow(SQLiteDatabase db, MemorialDay data)
    {
        deleteTaskById(db, data.taskId);
        String where = (new StringBuilder("_id")).append(" = ").append(data.id).toString();
        long rowsDeleted = db.delete("MemorialData", where, null);
        deleteMemorialInstances(db, data);
        return rowsDeleted;
    }
    /**
     * Deletes the memorial row with this id and title, with its task row and instances. Returns
     * the memorial rows deleted.
     */
    public long removeMemorialDay(SQLiteDatabase db, long id, String title)
    {
        // The id and title are bound as arguments. When no row matches both, the method returns 0
        // and deletes nothing.
        String[] args = new String[] {Long.toString(id), title};
        Cursor c = db.query("MemorialData", new String[] {"taskId"}, "_id = ? And title = ?", args, null, null, null);
        try
        {
            if(!c.moveToFirst())
                return 0L;
            MemorialDay data = new MemorialDay();
            data.taskId = c.getLong(0);
            deleteTaskById(db, data.taskId);
            deleteMemorialInstances(db, data);
        }
        finally
        {
            c.close();
        }
        return db.delete("MemorialData", "_id = ? And title = ?", args);
    }
    /**
     * Returns all memorials sorted by title, under the lock. After a reported exception, the rows
     * read so far are returned.
     */
    public ArrayList getAllMemorials()
    {
        synchronized (CrashReporter.LOCK) {
            ArrayList memoList = new ArrayList();
            Cursor c = null;
            SQLiteDatabase db = SqlDbManager.getInstance(appContext, "tasknote53.db", 22).openWritableDatabase();
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onCreate(db);
            try
            {
                c = queryMemorials(db);
                while (c.moveToNext()) {
                    MemorialDay data = new MemorialDay();
                    readMemorialRow(c, data);
                    memoList.add(data);
                }
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).release();
            }
            catch(Exception e)
            {
                String message = String.format("Exception Memorial");
                CrashReporter.reportWithTrace(appContext, e, message);
            }
            finally
            {
                if(c != null)
                    c.close();
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onUpgrade(db);
            }
            return memoList;
        }
    }
    public Cursor queryMemorials(SQLiteDatabase db)
    {
        String sortString = "title ASC ";
        Cursor cursor = queryMemorialTable(MEMORIAL_PROJECTION, null, sortString, db);
        return cursor;
    }
    /**
     * Returns one memorial by _id, under the lock; null when it is missing or after a reported
     * exception.
     */
    public MemorialDay getMemorial(long memorialId)
    {
        synchronized (CrashReporter.LOCK) {
            MemorialDay data = null;
            SQLiteDatabase db = SqlDbManager.getInstance(appContext, "tasknote53.db", 22).openWritableDatabase();
            SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onCreate(db);
            try
            {
                data = loadMemorial(db, memorialId);
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).release();
            }
            catch(Exception e)
            {
                String message = String.format("Exception 10");
                CrashReporter.reportWithTrace(appContext, e, message);
            }
            finally
            {
                SqlDbManager.getInstance(appContext, "tasknote53.db", 22).onUpgrade(db);
            }
            return data;
        }
    }
    public MemorialDay loadMemorial(SQLiteDatabase db, long memorialId)
    {
        MemorialDay data = null;
        Cursor c;
        try
        {
            String where = (new StringBuilder("_id")).append(" = ").append(memorialId).toString();
            c = queryMemorialTable(MEMORIAL_PROJECTION, where, null, db);
            if(c != null)
            {
                if(c.moveToFirst())
                {
                    data = new MemorialDay();
                    readMemorialRow(c, data);
                }
                c.close();
            }
        }
        catch(Exception e)
        {
            String message = String.format("Exception");
            CrashReporter.reportWithTrace(appContext, e, message);
        }
        return data;
    }
    /**
     * Reads a MEMORIAL_PROJECTION row; the flags count as true only when they are exactly 1.
     */
    public static void readMemorialRow(Cursor c, MemorialDay data)
    {
        data.id = c.getInt(0);
        data.active = c.getInt(1) == 1;
        data.createdTime = c.getLong(2);
        data.updatedTime = c.getLong(3);
        data.title = c.getString(4);
        data.content = c.getString(5);
        data.gregorian = c.getInt(6) == 1;
        data.repeatType = c.getInt(7);
        data.dateType = c.getInt(8);
        data.year = c.getInt(9);
        data.month = c.getInt(10);
        data.day = c.getInt(11);
        data.weekday = c.getInt(12);
        data.weekCount = c.getInt(13);
        data.leapMonth = c.getInt(14) == 1;
        data.taskId = c.getLong(15);
        data.startMillis = c.getLong(16);
    }
    private Cursor queryMemorialTable(String projection[], String where, String sortString, SQLiteDatabase db)
    {
        Cursor cursor = db.query("MemorialData", projection, where, null, null, null, sortString);
        return cursor;
    }
    /**
     * Builds a filter on the calendar id suffix. For example, local plus remote gives
     * "cal_isdeleted = 0 And (cal_id Like '%CA'  Or cal_id Like '%GG' )". With all three flags
     * false no query runs and the list is empty. Rows are sorted by display name, then account.
     */
    private ArrayList queryCalendarsByKind(SQLiteDatabase db, boolean includeLocal, boolean includeMemorial, boolean includeRemote)
    {
        ArrayList calendarList = new ArrayList();
        if(includeLocal || includeMemorial || includeRemote)
        {
            String where = "cal_isdeleted = 0 And (";
            boolean first_inserted = false;
            if(includeLocal)
            {
                where = (new StringBuilder("cal_isdeleted = 0 And (")).append("cal_id Like '%CA' ").toString();
                first_inserted = true;
            }
            if(includeMemorial)
            {
                if(first_inserted)
                    where = (new StringBuilder(String.valueOf(where))).append(" Or ").toString();
                where = (new StringBuilder(String.valueOf(where))).append("cal_id Like '%MD' ").toString();
                first_inserted = true;
            }
            if(includeRemote)
            {
                if(first_inserted)
                    where = (new StringBuilder(String.valueOf(where))).append(" Or ").toString();
                where = (new StringBuilder(String.valueOf(where))).append("cal_id Like '%GG' ").toString();
            }
            where = (new StringBuilder(String.valueOf(where))).append(")").toString();
            String sortString = "cal_displayname ASC, cal_account ASC";
            Cursor c = db.query("combinedcalendars", CALENDAR_PROJECTION, where, null, null, null, sortString);
            if(c.moveToFirst())
            {
                do
                {
                    CalendarConfig comCal = new CalendarConfig();
                    readCalendarRow(appContext, c, comCal);
                    calendarList.add(comCal);
                } while(c.moveToNext());
            }
            c.close();
        }
        return calendarList;
    }
    /**
     * Same as queryCalendarsByKind with cal_sync = 1 added to the filter.
     */
    private ArrayList queryCalendarsByKindSynced(SQLiteDatabase db, boolean includeLocal, boolean includeMemorial, boolean includeRemote)
    {
        ArrayList calendarList = new ArrayList();
        if(includeLocal || includeMemorial || includeRemote)
        {
            String where = "cal_isdeleted = 0 And cal_sync = 1 And (";
            boolean first_inserted = false;
            if(includeLocal)
            {
                where = (new StringBuilder("cal_isdeleted = 0 And cal_sync = 1 And (")).append("cal_id Like '%CA' ").toString();
                first_inserted = true;
            }
            if(includeMemorial)
            {
                if(first_inserted)
                    where = (new StringBuilder(String.valueOf(where))).append(" Or ").toString();
                where = (new StringBuilder(String.valueOf(where))).append("cal_id Like '%MD' ").toString();
                first_inserted = true;
            }
            if(includeRemote)
            {
                if(first_inserted)
                    where = (new StringBuilder(String.valueOf(where))).append(" Or ").toString();
                where = (new StringBuilder(String.valueOf(where))).append("cal_id Like '%GG' ").toString();
            }
            where = (new StringBuilder(String.valueOf(where))).append(")").toString();
            String sortString = "cal_displayname ASC, cal_account ASC";
            Cursor c = db.query("combinedcalendars", CALENDAR_PROJECTION, where, null, null, null, sortString);
            if(c.moveToFirst())
            {
                do
                {
                    CalendarConfig comCal = new CalendarConfig();
                    readCalendarRow(appContext, c, comCal);
                    calendarList.add(comCal);
                } while(c.moveToNext());
            }
            c.close();
        }
        return calendarList;
    }
    /**
     * Adds cal_display = 1 to the synced filter. A query error is reported together with the
     * filter and sort text, the list read so far is returned, and finally closes the cursor.
     */
    private ArrayList queryDisplayedCalendars(SQLiteDatabase db, boolean includeLocal, boolean includeMemorial, boolean includeRemote)
    {
        ArrayList calendarList = new ArrayList();
        if(includeLocal || includeMemorial || includeRemote)
        {
            String where = "cal_isdeleted = 0 And cal_sync = 1 And cal_display = 1 And (";
            boolean first_inserted = false;
            if(includeLocal)
            {
                where = (new StringBuilder("cal_isdeleted = 0 And cal_sync = 1 And cal_display = 1 And (")).append("cal_id Like '%CA' ").toString();
                first_inserted = true;
            }
            if(includeMemorial)
            {
                if(first_inserted)
                    where = (new StringBuilder(String.valueOf(where))).append(" Or ").toString();
                where = (new StringBuilder(String.valueOf(where))).append("cal_id Like '%MD' ").toString();
                first_inserted = true;
            }
            if(includeRemote)
            {
                if(first_inserted)
                    where = (new StringBuilder(String.valueOf(where))).append(" Or ").toString();
                where = (new StringBuilder(String.valueOf(where))).append("cal_id Like '%GG' ").toString();
            }
            where = (new StringBuilder(String.valueOf(where))).append(")").toString();
            String sortString = "cal_displayname ASC, cal_account ASC";
            Cursor c = null;
            try
            {
                c = db.query("combinedcalendars", CALENDAR_PROJECTION, where, null, null, null, sortString);
                if(c.moveToFirst())
                {
                    do
                    {
                        CalendarConfig comCal = new CalendarConfig();
                        readCalendarRow(appContext, c, comCal);
                        calendarList.add(comCal);
                    } while(c.moveToNext());
                }
            }
            catch(Exception e)
            {
                String message = String.format("Catched CursorWindow Exception  where:%s, Order:%s", new Object[] {
                    where, sortString
                });
                CrashReporter.reportWithTrace(appContext.getApplicationContext(), e, message);
            }
            finally
            {
                if(c != null)
                    c.close();
            }
        }
        return calendarList;
    }
    /**
     * Returns the first non-deleted calendar with this cal_id, or null.
     */
    private CalendarConfig queryCalendarById(SQLiteDatabase db, String calId)
    {
        CalendarConfig comCal = null;
        String where = "cal_isdeleted = 0 And cal_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(calId));
        Cursor c = db.query("combinedcalendars", CALENDAR_PROJECTION, where, null, null, null, null);
        if(c.moveToFirst())
        {
            comCal = new CalendarConfig();
            readCalendarRow(appContext, c, comCal);
        }
        c.close();
        return comCal;
    }
    /**
     * Non-deleted "CA" calendars, read under the lock, with SqlDbManager called on the given
     * context. An empty list is returned after a reported exception.
     */
    public ArrayList getLocalCalendars(Context context)
    {
        synchronized (CrashReporter.LOCK) {
            ArrayList calendarList = new ArrayList();
            SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).openWritableDatabase();
            SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
            try
            {
                calendarList = queryLocalCalendars(db);
                SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
            }
            catch(Exception e)
            {
                String message = String.format("Catch Exception");
                CrashReporter.reportWithTrace(context, e, message);
            }
            finally
            {
                SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
            }
            return calendarList;
        }
    }

    public ArrayList queryLocalCalendars(SQLiteDatabase db)
    {
        boolean includeLocal = true;
        boolean includeMemorial = false;
        boolean includeRemote = false;
        ArrayList calendarList = queryCalendarsByKind(db, includeLocal, includeMemorial, includeRemote);
        return calendarList;
    }

    /**
     * The calendars an entry with a date or time can go to: "CA" and "GG", not deleted.
     */
    public ArrayList loadDateTimeCalendars(SQLiteDatabase db)
    {
        return queryCalendarsByKind(db, true, false, true);
    }

    /**
     * Non-deleted calendars whose id ends in "CA", "MD" or "GG", read under the lock.
     */
    public ArrayList getMemorialCalendars(Context context)
    {
        synchronized (CrashReporter.LOCK) {
            ArrayList calendarList = new ArrayList();
            SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).openWritableDatabase();
            SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
            try
            {
                calendarList = queryMemorialCalendars(db);
                SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
            }
            catch(Exception e)
            {
                String message = String.format("Catch Exception");
                CrashReporter.reportWithTrace(context, e, message);
            }
            finally
            {
                SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
            }
            return calendarList;
        }
    }
    public ArrayList queryMemorialCalendars(SQLiteDatabase db)
    {
        boolean includeLocal = true;
        boolean includeMemorial = true;
        boolean includeRemote = true;
        ArrayList calendarList = queryCalendarsByKind(db, includeLocal, includeMemorial, includeRemote);
        return calendarList;
    }
    /**
     * Synced "GG" calendars, read under the lock.
     */
    public ArrayList getGoogleCalendars(Context context)
    {
        synchronized (CrashReporter.LOCK) {
            ArrayList calendarList = new ArrayList();
            SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).openWritableDatabase();
            SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
            try
            {
                calendarList = queryGoogleCalendars(db);
                SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
            }
            catch(Exception e)
            {
                String message = String.format("Catch Exception");
                CrashReporter.reportWithTrace(context, e, message);
            }
            finally
            {
                SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
            }
            return calendarList;
        }
    }
    public ArrayList queryGoogleCalendars(SQLiteDatabase db)
    {
        boolean includeLocal = false;
        boolean includeMemorial = false;
        boolean includeRemote = true;
        ArrayList calendarList = queryCalendarsByKindSynced(db, includeLocal, includeMemorial, includeRemote);
        return calendarList;
    }
    /**
     * Synced "CA" calendars, read under the lock.
     */
    public ArrayList getLocalSyncedCalendars(Context context)
    {
        synchronized (CrashReporter.LOCK) {
            ArrayList calendarList = new ArrayList();
            SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).openWritableDatabase();
            SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
            try
            {
                calendarList = queryLocalSyncedCalendars(db);
                SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
            }
            catch(Exception e)
            {
                String message = String.format("Catch Exception");
                CrashReporter.reportWithTrace(context, e, message);
            }
            finally
            {
                SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
            }
            return calendarList;
        }
    }
    public ArrayList queryLocalSyncedCalendars(SQLiteDatabase db)
    {
        boolean includeLocal = true;
        boolean includeMemorial = false;
        boolean includeRemote = false;
        ArrayList calendarList = queryCalendarsByKindSynced(db, includeLocal, includeMemorial, includeRemote);
        return calendarList;
    }
    /**
     * Synced calendars with any of the three suffixes, read under the lock.
     */
    public ArrayList getAllSyncedCalendars(Context context)
    {
        synchronized (CrashReporter.LOCK) {
            ArrayList calendarList = new ArrayList();
            SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).openWritableDatabase();
            SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
            try
            {
                calendarList = querySyncedCalendars(db);
                SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
            }
            catch(Exception e)
            {
                String message = String.format("Catch Exception");
                CrashReporter.reportWithTrace(context, e, message);
            }
            finally
            {
                SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
            }
            return calendarList;
        }
    }
    public ArrayList querySyncedCalendars(SQLiteDatabase db)
    {
        boolean includeLocal = true;
        boolean includeMemorial = true;
        boolean includeRemote = true;
        ArrayList calendarList = queryCalendarsByKindSynced(db, includeLocal, includeMemorial, includeRemote);
        return calendarList;
    }
    /**
     * Displayed, synced "GG" calendars.
     */
    public ArrayList queryDisplayedGoogleCalendars(SQLiteDatabase db)
    {
        boolean includeLocal = false;
        boolean includeMemorial = false;
        boolean includeRemote = true;
        ArrayList calendarList = queryDisplayedCalendars(db, includeLocal, includeMemorial, includeRemote);
        return calendarList;
    }
    /**
     * Displayed, synced "CA" and "MD" calendars.
     */
    public ArrayList queryDisplayedCalendarsNoGoogle(SQLiteDatabase db)
    {
        boolean includeLocal = true;
        boolean includeMemorial = true;
        boolean includeRemote = false;
        ArrayList calendarList = queryDisplayedCalendars(db, includeLocal, includeMemorial, includeRemote);
        return calendarList;
    }
    public ArrayList queryDisplayedLocalCalendars(SQLiteDatabase db)
    {
        boolean includeLocal = true;
        boolean includeMemorial = false;
        boolean includeRemote = false;
        ArrayList calendarList = queryDisplayedCalendars(db, includeLocal, includeMemorial, includeRemote);
        return calendarList;
    }
    /**
     * Returns displayed, synced calendars ending in "CA" or "GG", through
     * queryDisplayedLocalAndGoogle.
     */
    public ArrayList getDisplayedLocalAndMemorial(Context context)
    {
        synchronized (CrashReporter.LOCK) {
            ArrayList calendarList = new ArrayList();
            SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).openWritableDatabase();
            SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
            try
            {
                calendarList = queryDisplayedLocalAndGoogle(db);
                SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
            }
            catch(Exception e)
            {
                String message = String.format("Catch Exception");
                CrashReporter.reportWithTrace(context, e, message);
            }
            finally
            {
                SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
            }
            return calendarList;
        }
    }
    public ArrayList queryDisplayedLocalAndGoogle(SQLiteDatabase db)
    {
        boolean includeLocal = true;
        boolean includeMemorial = false;
        boolean includeRemote = true;
        ArrayList calendarList = queryDisplayedCalendars(db, includeLocal, includeMemorial, includeRemote);
        return calendarList;
    }
    /**
     * Returns one calendar by cal_id, under the lock; null when it is missing or after a reported
     * exception.
     */
    public CalendarConfig getCalendarById(Context context, String calId)
    {
        synchronized (CrashReporter.LOCK) {
            CalendarConfig comCal = null;
            SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).openWritableDatabase();
            SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
            try
            {
                comCal = queryCalendarById(db, calId);
                SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
            }
            catch(Exception e)
            {
                String message = String.format("Catch Exception");
                CrashReporter.reportWithTrace(context, e, message);
            }
            finally
            {
                SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
            }
            return comCal;
        }
    }

}
