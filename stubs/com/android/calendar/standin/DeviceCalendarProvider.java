/*
 * The device's provider keeps expanded instances for a window and grows that window when needed.
 * Here, each instances/when query empties the Instances table and expands only the asked range
 * again, so rows from an earlier query never survive the next one.
 */
package com.android.calendar.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;

import com.quavilia.android.calendar.ParsedRecurrence;
import com.quavilia.android.calendar.RruleExpander;

import java.util.HashSet;
import java.util.TimeZone;

/**
 * STAND-IN for the device's calendar provider (authority com.android.calendar, CalendarContract),
 * which Robolectric does not have. It keeps the Calendars, Events, Reminders and CalendarAlerts
 * tables in SQLite, joins the calendar columns into event rows, and expands Instances for
 * instances/when/BEGIN/END (repeating events through the app's RruleExpander, minus the
 * occurrences an exception row replaces). An event inserted without _sync_id gets one, as a
 * synced account's event would; one without organizer gets its calendar's ownerAccount, as the
 * device's provider gives it. Not declared in the manifest (a device has the real one): tests
 * and the start command register it with Robolectric.setupContentProvider(DeviceCalendarProvider.class,
 * CalendarContract.AUTHORITY). Calendars are rows a test or the start command inserts.
 */
public class DeviceCalendarProvider extends ContentProvider {
    private static final int CALENDARS = 1, CALENDAR_ID = 2, EVENTS = 3, EVENT_ID = 4, REMINDERS = 5, REMINDER_ID = 6,
            INSTANCES = 7, ALERTS = 8, ALERT_ID = 9, ALERTS_BY_INSTANCE = 10;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        String a = CalendarContract.AUTHORITY;
        MATCHER.addURI(a, "calendars", CALENDARS);
        MATCHER.addURI(a, "calendars/#", CALENDAR_ID);
        MATCHER.addURI(a, "events", EVENTS);
        MATCHER.addURI(a, "events/#", EVENT_ID);
        MATCHER.addURI(a, "reminders", REMINDERS);
        MATCHER.addURI(a, "reminders/#", REMINDER_ID);
        // Only the plain instances/when/begin/end form exists here. The device's provider also
        // answers instances by day, grouped-by-day and search URIs, and it has Attendees, Colors
        // and ExtendedProperties tables; here all of these fall to the exception in target.
        MATCHER.addURI(a, "instances/when/#/#", INSTANCES);
        MATCHER.addURI(a, "calendar_alerts", ALERTS);
        MATCHER.addURI(a, "calendar_alerts/by_instance", ALERTS_BY_INSTANCE);
        MATCHER.addURI(a, "calendar_alerts/#", ALERT_ID);
    }
    private static final String EVENT_COLUMNS = "title, description, eventLocation, eventTimezone, allDay, calendar_id, rrule, rdate, "
            + "dtstart, dtend, duration, hasAlarm, organizer, guestsCanModify, selfAttendeeStatus, eventColor, eventStatus, "
            + "calendar_color, displayColor, visible, calendar_access_level";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "device_calendar.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, "
                        + "name TEXT, calendar_displayName TEXT, calendar_color INTEGER, calendar_access_level INTEGER DEFAULT 700, "
                        + "visible INTEGER DEFAULT 1, sync_events INTEGER DEFAULT 1, ownerAccount TEXT, calendar_timezone TEXT, "
                        + "maxReminders INTEGER DEFAULT 5, allowedReminders TEXT DEFAULT '0,1')");
                db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, _sync_id TEXT, "
                        + "title TEXT, description TEXT, eventLocation TEXT, eventTimezone TEXT, eventColor INTEGER, "
                        + "dtstart INTEGER, dtend INTEGER, duration TEXT, allDay INTEGER DEFAULT 0, rrule TEXT, rdate TEXT, "
                        + "hasAlarm INTEGER DEFAULT 0, hasAttendeeData INTEGER DEFAULT 0, organizer TEXT, "
                        + "guestsCanModify INTEGER DEFAULT 0, selfAttendeeStatus INTEGER DEFAULT 0, eventStatus INTEGER, "
                        + "original_id INTEGER, original_sync_id TEXT, originalInstanceTime INTEGER, originalAllDay INTEGER, "
                        + "deleted INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER, "
                        + "method INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE CalendarAlerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, begin INTEGER, "
                        + "end INTEGER, alarmTime INTEGER, creationTime INTEGER, receivedTime INTEGER, notifyTime INTEGER, "
                        + "state INTEGER, minutes INTEGER)");
                db.execSQL("CREATE TABLE Instances (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, begin INTEGER, "
                        + "end INTEGER, startDay INTEGER, endDay INTEGER, startMinute INTEGER, endMinute INTEGER)");
                db.execSQL("CREATE VIEW view_events AS SELECT Events.*, Calendars.calendar_access_level, Calendars.calendar_color, "
                        + "Calendars.maxReminders, Calendars.allowedReminders, Calendars.ownerAccount, Calendars.account_name, "
                        + "Calendars.account_type, Calendars.calendar_displayName, Calendars.visible, Calendars.sync_events, "
                        + "Calendars.calendar_timezone, COALESCE(Events.eventColor, Calendars.calendar_color) AS displayColor "
                        + "FROM Events LEFT JOIN Calendars ON Events.calendar_id = Calendars._id");
                db.execSQL("CREATE VIEW view_instances AS SELECT Instances.*, " + EVENT_COLUMNS
                        + " FROM Instances JOIN view_events ON Instances.event_id = view_events._id");
                db.execSQL("CREATE VIEW view_alerts AS SELECT CalendarAlerts.*, " + EVENT_COLUMNS
                        + " FROM CalendarAlerts JOIN view_events ON CalendarAlerts.event_id = view_events._id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Table (or view) and the row id of a URI; id is null for a whole table. */
    private String[] target(Uri uri, boolean forQuery) {
        int match = MATCHER.match(uri);
        String id = match == CALENDAR_ID || match == EVENT_ID || match == REMINDER_ID || match == ALERT_ID ? uri.getLastPathSegment() : null;
        switch (match) {
        case CALENDARS: case CALENDAR_ID: return new String[] {"Calendars", id};
        case EVENTS: case EVENT_ID: return new String[] {forQuery ? "view_events" : "Events", id};
        case REMINDERS: case REMINDER_ID: return new String[] {"Reminders", id};
        case ALERTS: case ALERT_ID: case ALERTS_BY_INSTANCE: return new String[] {forQuery ? "view_alerts" : "CalendarAlerts", id};
        case INSTANCES: return new String[] {"view_instances", null};
        default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String withId(String selection, String id) {
        if (id == null)
            return selection;
        String byId = "_id = " + Long.parseLong(id);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] t = target(uri, true);
        String groupBy = null;
        if (MATCHER.match(uri) == INSTANCES) {
            java.util.List<String> segments = uri.getPathSegments();
            expandInstances(db, Long.parseLong(segments.get(2)), Long.parseLong(segments.get(3)));
            selection = TextUtils.isEmpty(selection) ? "visible = 1" : "visible = 1 AND (" + selection + ")";
        } else if (MATCHER.match(uri) == ALERTS_BY_INSTANCE) {
            groupBy = "event_id, begin";
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(t[0]);
        Cursor c = qb.query(db, projection, withId(selection, t[1]), selectionArgs, groupBy, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), CalendarContract.CONTENT_URI);
        return c;
    }

    /** Fills Instances with every occurrence that overlaps [begin, end). */
    private void expandInstances(SQLiteDatabase db, long begin, long end) {
        db.delete("Instances", null, null);
        HashSet<String> replaced = new HashSet<String>();
        Cursor ex = db.query("Events", new String[] {"original_id", "originalInstanceTime"}, "original_id IS NOT NULL AND deleted = 0", null, null, null, null);
        while (ex.moveToNext())
            replaced.add(ex.getLong(0) + ":" + ex.getLong(1));
        ex.close();
        RruleExpander expander = new RruleExpander();
        Cursor c = db.query("Events", new String[] {"_id", "dtstart", "dtend", "duration", "allDay", "rrule", "eventTimezone"},
                "deleted = 0 AND (eventStatus IS NULL OR eventStatus != " + CalendarContract.Events.STATUS_CANCELED + ")", null, null, null, null);
        while (c.moveToNext()) {
            long id = c.getLong(0), start = c.getLong(1);
            boolean allDay = c.getInt(4) != 0;
            String zone = allDay || c.isNull(6) ? "UTC" : c.getString(6);
            long duration = c.isNull(2) ? durationMillis(c.getString(3)) : c.getLong(2) - start;
            if (TextUtils.isEmpty(c.getString(5))) {
                if (start < end && (start >= begin || start + duration > begin))
                    addInstance(db, id, start, start + duration, allDay);
                continue;
            }
            Time t = new Time(zone);
            t.set(start);
            t.allDay = allDay;
            long[] starts;
            try {
                starts = expander.expand(t, new ParsedRecurrence(c.getString(5), null, null, null), begin - duration, end, getContext());
            } catch (com.quavilia.android.calendar.RecurrenceParseException e) {
                continue;
            }
            for (long s : starts)
                if (!replaced.contains(id + ":" + s))
                    addInstance(db, id, s, s + duration, allDay);
        }
        c.close();
    }

    private static void addInstance(SQLiteDatabase db, long eventId, long begin, long end, boolean allDay) {
        TimeZone zone = allDay ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault();
        ContentValues v = new ContentValues();
        v.put("event_id", eventId);
        v.put("begin", begin);
        v.put("end", end);
        v.put("startDay", Time.getJulianDay(begin, zone.getOffset(begin) / 1000));
        v.put("endDay", Time.getJulianDay(end, zone.getOffset(end) / 1000));
        v.put("startMinute", (int) (Math.floorMod(begin + zone.getOffset(begin), 86400000L) / 60000));
        v.put("endMinute", (int) (Math.floorMod(end + zone.getOffset(end), 86400000L) / 60000));
        db.insert("Instances", null, v);
    }

    /** An RFC 5545 duration such as P3600S, P1D, P1W or PT1H30M in millis. */
    static long durationMillis(String duration) {
        if (TextUtils.isEmpty(duration))
            return 0;
        long total = 0, n = 0;
        for (char ch : duration.toUpperCase().toCharArray()) {
            if (Character.isDigit(ch)) {
                n = n * 10 + (ch - '0');
                continue;
            }
            long unit = ch == 'W' ? 604800 : ch == 'D' ? 86400 : ch == 'H' ? 3600 : ch == 'M' ? 60 : ch == 'S' ? 1 : 0;
            total += n * unit;
            n = 0;
        }
        return (duration.startsWith("-") ? -total : total) * 1000;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = target(uri, false)[0];
        long id = db.insert(table, null, values);
        if (id < 0)
            return null;
        if (table.equals("Events") && values.get("_sync_id") == null && values.get("original_id") == null) {
            ContentValues sync = new ContentValues();
            sync.put("_sync_id", "standin-" + id);
            db.update("Events", sync, "_id = " + id, null);
        }
        if (table.equals("Events") && values.get("organizer") == null)
            db.execSQL("UPDATE Events SET organizer = (SELECT ownerAccount FROM Calendars WHERE _id = Events.calendar_id) WHERE _id = ?", new Object[] {id});
        changed();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] t = target(uri, false);
        // Rows change exactly as written: no dirty flag is set and nothing is recomputed. The
        // device's provider marks an event that an app changed as dirty for its sync adapter.
        int n = helper.getWritableDatabase().update(t[0], values, withId(selection, t[1]), selectionArgs);
        changed();
        return n;
    }

    /** Deleting events also deletes their reminders, alerts and exception rows. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] t = target(uri, false);
        String where = withId(selection, t[1]);
        if (t[0].equals("Events")) {
            String ids = "SELECT _id FROM Events" + (TextUtils.isEmpty(where) ? "" : " WHERE " + where);
            db.delete("Reminders", "event_id IN (" + ids + ")", selectionArgs);
            db.delete("CalendarAlerts", "event_id IN (" + ids + ")", selectionArgs);
            db.delete("Events", "original_id IN (" + ids + ")", selectionArgs);
        }
        // Rows are removed at once. For a caller that is not a sync adapter, the device's provider
        // only sets deleted and dirty on an event that has a _sync_id, and the sync adapter
        // removes it later. Since insert gives events here a _sync_id, the device would only mark
        // most of them.
        int n = db.delete(t[0], where, selectionArgs);
        changed();
        return n;
    }

    private void changed() {
        Context context = getContext();
        context.getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the device's provider gives cursor MIME types for its event
        // and reminder URIs.
        return null;
    }
}
