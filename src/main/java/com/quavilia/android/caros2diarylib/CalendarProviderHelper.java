/*
 * Reads and writes the Android calendar provider through a ContentResolver. It finds which
 * provider authority answers, caches the base URI built from it, and derives the events,
 * calendars, instances, reminders and calendar_alerts URIs from that base. Event lookups turn
 * cursor rows into records through CalendarAlarmHelper and colour them from cached calendar
 * configs, while instance queries filter by calendar and time window. The alert methods form a
 * cycle: scheduling inserts rows in state 0, getDueAlarms purges rows outside a day either side of
 * now and moves due rows to state 1 or 2, and the dismiss methods move state 1 rows to 2.
 */
package com.quavilia.android.caros2diarylib;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quavilia.android.cache.CalendarStore;
import com.quavilia.android.caros2diary.alarm.AlarmBatch;
import com.quavilia.android.caros2diary.alarm.AlarmRecord;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.DatedEventRecord;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.EventRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CalendarProviderHelper {

	/**
	 * Double-checked locking on the volatile field creates one shared instance; the context passed
	 * on the first call is kept and contexts passed later are ignored.
	 */
	public static CalendarProviderHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (CalendarProviderHelper.class) {
				if (instance == null)
					instance = new CalendarProviderHelper(context);
			}
		}

		return instance;
	}

	/**
	 * Column order fixes the cursor indexes read in getCalendarAccess: 1 is the access level, 2
	 * the organizer, 3 the guests-can-modify flag.
	 */
	public static final String[] ACCESS_PROJECTION = { "_id", "access_level", "organizer", "guestsCanModify" };
	private static volatile CalendarProviderHelper instance = null;
	/**
	 * getPendingAlarms and getDueAlarms read these columns by position, 0 through 11, so
	 * reordering or inserting a column shifts every index they use.
	 */
	private static final String[] ALARM_PROJECTION = { "_id", "event_id", "state", "alarmTime", "minutes", "begin", "end",
			"title", "calendar_id", "allDay", "rrule", "eventLocation" };
	
	/**
	 * Bound to the single state=? placeholder, so only rows in state 1 match.
	 */
	private static final String[] ALARM_STATE_FIRED = { Integer.toString(1) };
	/**
	 * Supplies both placeholders of (state=? OR state=?), so rows in state 1 or 0 match.
	 */
	private static final String[] ALARM_STATE_PENDING = { Integer.toString(1), Integer.toString(0) };

	private static final String[] CALENDAR_FULL_PROJECTION = new String[] { "_id", "calendar_id", "title", "allDay",
			"dtstart", "dtend", "duration", "eventTimezone", "rrule", "eventLocation", "description", "hasAlarm",
			"_sync_id" };	

	private static final String[] CALENDAR_PROJECTION = new String[] { "_id", "calendar_id", "title", "allDay",
			"dtstart", "dtend", "duration", "eventTimezone", "rrule" };
	
	private static final String[] EVENT_DETAIL_PROJECTION = new String[] { "_id", "event_id", "calendar_id", "title",
			"allDay", "begin", "end", "eventTimezone", "rrule", "dtstart", "dtend", "duration" };
	

	private static final String[] EVENT_FULL_PROJECTION = new String[] { "_id", "event_id", "calendar_id", "title",
			"allDay", "begin", "end", "eventTimezone", "rrule", "dtstart", "dtend", "duration", "eventLocation",
			"description", "hasAlarm" };
	
	private static final String[] EVENT_PROJECTION = new String[] { "_id", "event_id", "calendar_id", "title",
			"allDay", "begin", "end", "eventTimezone" };
	

	/**
	 * getCalendarAccess reads index 1, the owner account.
	 */
	private static final String[] OWNER_PROJECTION = { "_id", "ownerAccount" };
	/**
	 * getReminderMinutes reads index 1, the minutes value.
	 */
	private static final String[] REMINDER_PROJECTION = { "_id", "minutes" };
	private Context context;
	/**
	 * Null until getBaseUri first runs, then reused by every URI helper.
	 */
	private String baseUri = null;

	private CalendarProviderHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * A new alert row starts in state 0 with zero received and notify times, so getDueAlarms
	 * treats it as not yet fired once its alarmTime has passed.
	 */
	private ContentValues buildAlarmValues(long rawEventId, long beginTime, long endTime, long nextAlarm, int minutes) {
        ContentValues eventvalues = new ContentValues();

        eventvalues.put("event_id", rawEventId);
        eventvalues.put("begin", beginTime);
        eventvalues.put("end", endTime);
        eventvalues.put("alarmTime", nextAlarm);
        eventvalues.put("creationTime", System.currentTimeMillis());
        eventvalues.put("receivedTime", 0);
        eventvalues.put("notifyTime", 0);
        eventvalues.put("state", 0);
        eventvalues.put("minutes", minutes);

        return eventvalues;
    }

	/**
	 * Moves every alert in state 1 to state 2 in one update; rows in other states are left as they
	 * are.
	 */
	public void dismissAllAlarms(Context context) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues(1);

		values.put("state", 2);

		String selection = "state=1";
		Uri uri = getAlertsUri();
		resolver.update(uri, values, selection, null);
	}

	/**
	 * The where clause also requires state 1, so an alert that is still pending or already
	 * dismissed is not touched and the update matches zero rows.
	 */
	public void dismissAlarm(Context context, long alarmId) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues(1);

		values.put("state", 2);

		StringBuffer whereClause = new StringBuffer();
		whereClause.append("_id=");
		whereClause.append(alarmId);
		whereClause.append(" And ");
		whereClause.append("state=");
		whereClause.append(1);
		Uri uri = getAlertsUri();
		resolver.update(uri, values, whereClause.toString(), null);
	}

	/**
	 * Probes three authorities in a fixed order and returns the first whose calendars query yields
	 * a cursor, closing that probe cursor; returns null when none answers. On a device exposing
	 * more than one, the earlier name wins.
	 */
	public String detectCalendarAuthority() {
		ContentResolver resolver = context.getContentResolver();
		String uriString = null;
		Cursor c = null;

		c = resolver.query(Uri.parse("content://calendar/calendars"), null, null, null, null);
		if (c != null) {
			c.close();
			uriString = "calendar";
			return uriString;
		}

		c = resolver.query(Uri.parse("content://com.android.calendar/calendars"), null, null, null, null);
		if (c != null) {
			c.close();
			uriString = "com.android.calendar";
			return uriString;
		}

		c = resolver.query(Uri.parse("content://calendarEx/calendars"), null, null, null, null);
		if (c != null) {
			c.close();
			uriString = "calendarEx";
			return uriString;
		}

		return uriString;
	}

	/**
	 * Returns null when the event query fails, the event has no row, or the calendar found from
	 * detail.memo has no syncing row. Example: access level 700 gives hasFullAccess true, and
	 * canEditEvent true when the organizer matches the calendar owner ignoring case or guests may
	 * modify; level 200 gives both false; isNotOrganizer is false only for level 100.
	 */
	public CalendarAccessInfo getCalendarAccess(ContentResolver resolver, EventRecord detail) {

		String selection;
		Cursor eventCursor = resolver.query(ContentUris.withAppendedId(this.getEventsUri(), detail.id), ACCESS_PROJECTION,
				null, null, null);
		if (eventCursor == null)
			return null;

		String eventOwnerAccountName;

		eventOwnerAccountName = "";

		// The calendar id number parsed from memo selects the owning calendar, restricted to
		// calendars with sync_events set.
		selection = "sync_events = 1 And _id = " + EventListItem.parseCalIdNumber(detail.memo);
		Cursor calendarCursor = resolver.query(this.getCalendarsUri(), OWNER_PROJECTION, selection, null, null);
		if (calendarCursor != null) {
			boolean next;
			next = calendarCursor.moveToFirst();
			// A calendar query with no matching row ends the method with null after both cursors
			// are closed.
			if (next == true) {
				eventOwnerAccountName = calendarCursor.getString(1);
			} else {
				calendarCursor.close();
				eventCursor.close();
				return null;
			}
		}

		if (eventCursor.moveToFirst()) {
			int level;
			boolean isSameAccount;

			isSameAccount = eventOwnerAccountName.equalsIgnoreCase(eventCursor.getString(2));
			level = eventCursor.getInt(1);

			boolean onlyPrivateAccess = level >= 500;
			int attendeeCanModifyEvent = eventCursor.getInt(3);
			// Editing needs level 500 or more plus either the owner account being the organizer or
			// guests being allowed to modify.
			boolean canEdit = (onlyPrivateAccess) && ((isSameAccount) || (attendeeCanModifyEvent != 0));
			boolean notOrganizer2 = (level != 100 ? true : false);
			calendarCursor.close();
			eventCursor.close();

			CalendarAccessInfo info = new CalendarAccessInfo();

			info.hasFullAccess = onlyPrivateAccess;
			info.canEditEvent = canEdit;
			info.isNotOrganizer = notOrganizer2;

			return info;
		}

		eventCursor.close();
		if (calendarCursor != null)
			calendarCursor.close();
		return null;
	}

	/**
	 * Replaces the stored event times with the given instance span. Returns null when the event
	 * has no row.
	 */
	public EventListItem getEventAt(Context context, long eventId, long instTimeFrom, long instTimeTo) {
		EventListItem detail = getEventById(context, eventId);

		if (detail != null) {
			detail.startTime = instTimeFrom;
			detail.endTime = instTimeTo;
		}

		return detail;
	}

	@SuppressLint("NewApi")
	public EventListItem getEventById(Context context, long eventId) {
		EventListItem eventDetail = null;

		boolean issuePlugin = PlannerDataManager.getInstance(context.getApplicationContext()).loadImportantCompleted();
		Cursor cursor;

		ContentResolver resolver = context.getContentResolver();

		Uri uri = ContentUris.withAppendedId(getEventsUri(), eventId);

		if (uri != null) {
			cursor = resolver.query(uri, CALENDAR_FULL_PROJECTION, null, null, null);
			if (cursor == null || cursor.getCount() <= 0) {
				if (cursor != null)
					cursor.close();
				return eventDetail;
			}
		} else {
			cursor = null;
		}

		if (cursor.moveToFirst()) {

			do {
				eventDetail = CalendarAlarmHelper.eventDetailFromCursor(cursor, issuePlugin);

				// continue inside a do-while jumps to the moveToNext test, so a null item or an
				// unknown calendar just skips the remaining steps for that row.
				if (eventDetail == null)
					continue;

				// Reminder minutes are attached only when the item's expanded flag is set, costing
				// one extra query.
				if (eventDetail.expanded) {
					eventDetail.children = this.getReminderMinutes(resolver, eventDetail.id);
				}

				CalendarStore store = CalendarStore.getInstance(context);
				// The calendar config is looked up by the item's memo, and its settings are copied
				// onto the item field by field.
				CalendarConfig calendar = store.getCalendarById(context, eventDetail.memo);

				if (calendar == null)
					continue;

				eventDetail.highlightColor = calendar.textColor;
				eventDetail.repeatCount = calendar.fontSize;
				eventDetail.subTextColor = calendar.gridColor;
				eventDetail.subLineColor = calendar.todayColor;
				eventDetail.hidden = calendar.syncEnabled;
				
			} while (cursor.moveToNext());

		}

		cursor.close();

		return eventDetail;
	}

	private Uri getEventsUri() {
		StringBuilder builder = new StringBuilder(getBaseUri());
		builder.append("events");
		return Uri.parse(builder.toString());
	}

	public String getBaseUri() {
		if (baseUri != null) {
			return this.baseUri;
		}

		StringBuilder builder = new StringBuilder();
		builder.append("content://");

		String authority = detectCalendarAuthority();

		builder.append(authority);
		builder.append("/");

		this.baseUri = builder.toString();

		return this.baseUri;
	}
	
	
	private Uri getCalendarsUri() {
		StringBuilder builder = new StringBuilder(getBaseUri());
		builder.append("calendars");
		return Uri.parse(builder.toString());
	}

	private Uri getAlertsUri() {

		StringBuilder builder = new StringBuilder(getBaseUri());
		builder.append("calendar_alerts");
		return Uri.parse(builder.toString());
	}

	/**
	 * Returns instances from the listed calendars that overlap a window: dateKind 1 items are
	 * checked against the allday bounds, dateKind 3 items against the timed bounds, and other
	 * kinds are dropped. An empty calendar list returns an empty list without querying.
	 */
	public ArrayList getEventInstances(Context context, ArrayList calendarList, long instacneTimeFrom,
			 long instacneTimeTo, long timedTimeFrom, long timedTimeTo, long alldayTimeFrom, long alldayTimeTo,
			boolean detailed) {

		ArrayList events = new ArrayList();
		String filter = null;
		int id = 0;

		if (calendarList.size() > 0) {
			Iterator iterator = calendarList.iterator();
			while (iterator.hasNext()) {
				CalendarConfig calendar = (CalendarConfig) iterator.next();
				id = EventListItem.parseCalIdNumber(calendar.calId);

				// For calendar ids 3 and 7 the filter becomes (calendar_id = 3 OR calendar_id =
				// 7).
				if (filter == null)
					filter = "(calendar_id = " + Integer.toString(id);
				else
					filter = filter + " OR calendar_id = " + Integer.toString(id);
			}

			filter = filter + ")";
			Uri instancesUri = null;
			
			{
				StringBuilder builder = new StringBuilder(getBaseUri());
				builder.append("instances/when");
				instancesUri = Uri.parse(builder.toString());
			}

			Uri.Builder builder = instancesUri.buildUpon();
			// The instances/when path takes the range start and end as two trailing path segments.
			ContentUris.appendId(builder, instacneTimeFrom);
			ContentUris.appendId(builder, instacneTimeTo);
			instancesUri = builder.build();

			ContentResolver resolver = context.getContentResolver();
			String[] projection = EVENT_PROJECTION;
			// Sorted by begin, so the returned list is in start order.
			Cursor cursor = resolver.query(instancesUri, projection, filter, null, "begin ASC");
			if (cursor.moveToFirst()) {
				do {

					EventRecord event = CalendarAlarmHelper.eventFromCursor(cursor, detailed);

					if (event.dateKind == 1) 
					{
						// Overlap test with an exclusive end: an item from 100 to 200 is dropped
						// for a window 200 to 300 because its end is not after the window start,
						// but kept for a window 150 to 300.
						if (event.startTime >= alldayTimeTo)
							continue;

						if (event.endTime <= alldayTimeFrom)
							continue;

						events.add(event);

					}
					else if (event.dateKind == 3) 
					{
						if (event.startTime >= timedTimeTo)
							continue;

						if (event.endTime <= timedTimeFrom)
							continue;

						events.add(event);
					}

				} while (cursor.moveToNext());

			}

			cursor.close();
		}

		return events;
	}	
	
	/**
	 * Same calendar filter and window checks as getEventInstances, but reads the wider detail
	 * projection and builds DatedEventRecord items through instanceFromCursor.
	 */
	public ArrayList getEventInstancesDetailed(Context context, ArrayList calendarList, long instacneTimeFrom,
			 long instacneTimeTo, long timedTimeFrom, long timedTimeTo, long alldayTimeFrom, long alldayTimeTo,
			boolean detailed) {

		ArrayList events = new ArrayList();
		String filter = null;
		int id = 0;

		if (calendarList.size() > 0) {
			Iterator iterator = calendarList.iterator();
			while (iterator.hasNext()) {
				CalendarConfig calendar = (CalendarConfig) iterator.next();
				id = EventListItem.parseCalIdNumber(calendar.calId);

				if (filter == null)
					filter = "(calendar_id = " + Integer.toString(id);
				else
					filter = filter + " OR calendar_id = " + Integer.toString(id);
			}

			filter = filter + ")";
			Uri instancesUri = null;
			
			{
				filter = filter + " ";
				StringBuilder builder = new StringBuilder(getBaseUri());
				builder.append("instances/when");
				instancesUri = Uri.parse(builder.toString());
			}

			Uri.Builder builder = instancesUri.buildUpon();
			ContentUris.appendId(builder, instacneTimeFrom);
			ContentUris.appendId(builder, instacneTimeTo);
			instancesUri = builder.build();

			ContentResolver resolver = context.getContentResolver();
			String[] projection = EVENT_DETAIL_PROJECTION;
			Cursor cursor = resolver.query(instancesUri, projection, filter, null, "begin ASC");
			if (cursor.moveToFirst()) {
				do {

					DatedEventRecord event = CalendarAlarmHelper.instanceFromCursor(cursor, detailed);

					if (event.dateKind == 1) 
					{
						if (event.startTime >= alldayTimeTo)
							continue;

						if (event.endTime <= alldayTimeFrom)
							continue;

						events.add(event);

					}
					else if (event.dateKind == 3) 
					{
						if (event.startTime >= timedTimeTo)
							continue;

						if (event.endTime <= timedTimeFrom)
							continue;

						events.add(event);
					}

				} while (cursor.moveToNext());

			}

			cursor.close();
		}

		return events;
	}
	
	

	/**
	 * Lists every alert currently in state 1 as an AlarmRecord without changing any rows; the
	 * order is whatever the provider returns, since no sort is given.
	 */
	public ArrayList getPendingAlarms(Context context) {

		ArrayList alarms = new ArrayList();
		ContentResolver resolver = context.getContentResolver();

		Cursor cursor = resolver.query(getAlertsUri(), ALARM_PROJECTION, "state=?", ALARM_STATE_FIRED, null);

		while (cursor.moveToNext()) {
			long alarmId = cursor.getLong(0);
			long eventId = cursor.getLong(1);
			int minutes = cursor.getInt(4);
			String title = cursor.getString(7);
			long begin = cursor.getLong(5);
			long end = cursor.getLong(6);
			long alarmTime = cursor.getLong(3);
			int alarmState = cursor.getInt(2);
			String calendarId = cursor.getString(8);
			boolean isAllDay = (cursor.getInt(9) == 1);
			String rRule = cursor.getString(10);
			String location = cursor.getString(11);

			AlarmRecord alarm = new AlarmRecord();
			alarm.alarmId = alarmId;
			alarm.eventId = eventId;
			alarm.title = title;
			// The calendar id column gets a fixed suffix appended, the same way getDueAlarms
			// builds calId.
			alarm.calId = calendarId + "GG";
			alarm.startTime = begin;
			alarm.endTime = end;							
			
			// All-day alerts map to dateKind 1 and all others to 3, the two kinds
			// getEventInstances filters on.
			if (isAllDay == true) 
			{
				alarm.dateKind = 1;
			}
			else 
			{
				alarm.dateKind = 3;
			}
			
			alarm.rrule = rRule;
			alarm.location = location;

			alarms.add(alarm);
		}

		cursor.close();

		return alarms;
	}
	
	private Uri getReminderUri() {
		StringBuilder builder = new StringBuilder(getBaseUri());
		builder.append("reminders");
		return Uri.parse(builder.toString());
	}

	/**
	 * Returns the event's reminder minutes in ascending order, counting only method 0 or 1 rows
	 * and skipping negative values; an event with no reminders yields an empty list.
	 */
	public ArrayList getReminderMinutes(ContentResolver resolver, long eventId) {

		String selections[] = new String[1];
		selections[0] = Long.toString(eventId);

		String filter = "event_id=? AND (method=1 OR method=0)";

		Cursor cursor = resolver.query(this.getReminderUri(), REMINDER_PROJECTION, filter, selections, "minutes ASC");

		int alarmMinutes;
		ArrayList minutesList = new ArrayList();
		if (cursor.moveToFirst()) {
			do {
				alarmMinutes = cursor.getInt(1);
				if (alarmMinutes >= 0) {
					minutesList.add(alarmMinutes);
				}
			} while (cursor.moveToNext());

		}

		cursor.close();

		return minutesList;
	}

	/**
	 * Purges stale rows first, then handles pending or fired alerts due by now. The first alert
	 * seen per event instance becomes or stays fired, and later ones for the same instance are
	 * dismissed. Only fired alerts are returned.
	 */
	public AlarmBatch getDueAlarms(Context context) {

		ContentResolver resolver = context.getContentResolver();
		String selection;

		// One timestamp serves the purge, the due-time test and the received and notify times, so
		// every row handled in this pass shares it.
		long now = System.currentTimeMillis();

		// Purging first keeps rows more than a day old or more than a day ahead out of the query
		// below.
		purgeOldAlarms(context, resolver, now);

		HashMap eventIds = new HashMap();
		AlarmBatch results = new AlarmBatch();

		// No sort order is given, so which duplicate counts as first follows the provider's row
		// order.
		selection = "(state=? OR state=?) AND alarmTime<=" + now;
		Cursor cursor = resolver.query(getAlertsUri(), ALARM_PROJECTION, selection, ALARM_STATE_PENDING, null);

		while (cursor.moveToNext()) {
			long alarmId = cursor.getLong(0);
			long eventId = cursor.getLong(1);
			int minutes = cursor.getInt(4);
			String title = cursor.getString(7);
			long begin = cursor.getLong(5);
			long end = cursor.getLong(6);
			long alarmTime = cursor.getLong(3);
			int alarmState = cursor.getInt(2);
			String calendarId = cursor.getString(8);
			boolean isAllDay = (cursor.getInt(9) == 1);
			String rRule = cursor.getString(10);
			String location = cursor.getString(11);

			ContentValues values = new ContentValues();
			int newAlarmState = -1; // no change by default

			// HashMap.put returns the previous value, so null marks the first alert for this event
			// instance in this pass.
			if (eventIds.put(eventId + "_" + begin, begin) == null) 
			{
				results.instanceCount++;

				// This is the first alarm for this event instance that we have
				// seen this pass.

				if (alarmState == 0) 
				{
					newAlarmState = 1;
					results.newAlarmCount++;

					// We received an alarm but it hasn't been notified
					// yet.
					// Record this fact in the database for our bookkeeping.
					values.put("receivedTime", now);
				}
			}
			else 
			{
				// Example: two due alerts for event 5 beginning at 1000; the first seen becomes or
				// stays state 1 and is returned, the second is set to 2 and left out.
				newAlarmState = 2;
			}

			// Update alarm state
			if (newAlarmState != -1) {
				alarmState = newAlarmState;
				values.put("state", newAlarmState);
			}

			// Runs for new and already fired first alerts alike, so an alert still in state 1 gets
			// its notify time refreshed on every pass.
			if (alarmState == 1)
				values.put("notifyTime", now);

			String selection1 = "_id = " + alarmId;

			if (values.size() > 0)
				resolver.update(getAlertsUri(), values, selection1, null);

			// Collect the newly fired alarms
			if (alarmState == 1) 
			{
				AlarmRecord alarm = new AlarmRecord();
				alarm.alarmId = alarmId;
				alarm.eventId = eventId;
				alarm.title = title;
				alarm.calId = calendarId + "GG";
				alarm.startTime = begin;
				alarm.endTime = end;
				
				if (isAllDay == true) 
				{
					alarm.dateKind = 1;
				}
				else 
				{
					alarm.dateKind = 3;
				}
				
				alarm.rrule = rRule;
				alarm.location = location;
				results.alarms.add(alarm);
			}
		}

		cursor.close();

		return results;
	}

	/**
	 * Filters on the quoted calendar ids plus a title substring match, with the search text bound
	 * as a LIKE argument wrapped in %. Returns the cursor open and sorted by dtstart for the
	 * caller to read and close; returns null for an empty id list.
	 */
	public Cursor searchEvents(Context context, ArrayList calendarIds, String text) {

		String eventSearchFilter = null;
		Cursor eventsCursor = null;

		if (calendarIds.size() > 0) {

			ContentResolver resolver = context.getContentResolver();

			Iterator iterator = calendarIds.iterator();
			String calendarId;
			while (iterator.hasNext()) {
				calendarId = (String) iterator.next();
				if (eventSearchFilter == null) {
					eventSearchFilter = "calendar_id = " + "\'" + calendarId + "\'";
				}
				else {
					eventSearchFilter = eventSearchFilter + " OR " + "calendar_id = " + "\'" + calendarId + "\'";
				}
			}

			eventSearchFilter = "(" + eventSearchFilter + ")" + " AND " + "title LIKE ?";
			String[] selectionArgs = { "%" + text + "%" };
			eventsCursor = resolver.query(getEventsUri(), CALENDAR_PROJECTION, eventSearchFilter, selectionArgs, "dtstart ASC");
		}

		return eventsCursor;
	}

	/**
	 * Only for calendar ids accepted by isGoogleCalId: inserts a new alert row due five minutes
	 * from now with minutes 0; other calendars get nothing.
	 */
	public void scheduleAlarm(Context context, AlarmRecord alarm) {

		if (CalendarConfig.isGoogleCalId(alarm.calId) == true) {
			long beginTime = alarm.startTime;
			long endTime = alarm.endTime;
			long alarmInterval = 300000L; // 5 minutes
			long nextAlarm = System.currentTimeMillis() + alarmInterval;

			int minutes = 0;

			ContentValues values;
			values = buildAlarmValues(alarm.eventId, beginTime, endTime, nextAlarm, minutes);
			ContentResolver resolver = context.getContentResolver();
			resolver.insert(getAlertsUri(), values);
		}
	}

	/**
	 * Same insert as scheduleAlarm for each qualifying record, but the due time is computed once,
	 * so every row in the batch shares the same alarmTime.
	 */
	public void scheduleAlarms(Context context, ArrayList alarms) {

		long beginTime;
		long endTime;
		long alarmInterval = 300000L; // 5 minutes
		long nextAlarm = System.currentTimeMillis() + alarmInterval;
		ContentResolver resolver = context.getContentResolver();

		Iterator iterator = alarms.iterator();
		AlarmRecord alarm;
		while (iterator.hasNext()) {
			alarm = (AlarmRecord) iterator.next();

			if (CalendarConfig.isGoogleCalId(alarm.calId) == true) {
				beginTime = alarm.startTime;
				endTime = alarm.endTime;

				int minutes = 0;

				ContentValues values;
				values = buildAlarmValues(alarm.eventId, beginTime, endTime, nextAlarm, minutes);
				resolver.insert(getAlertsUri(), values);
			}
		}
	}

	/**
	 * Deletes alerts due a day or more in the past and a day or more ahead. Example: with now at
	 * 100,000,000 ms the cutoffs are 13,600,000 and 186,400,000, and rows in between stay.
	 */
	public void purgeOldAlarms(Context context, ContentResolver resolver, long now) {

		// 24 * 60 * 60 * 1000 is 86,400,000, which fits in an int before widening to long.
		long alarmInterval = 24 * 60 * 60 * 1000; // one day in ms
		String selection = "alarmTime<=" + (now - alarmInterval);
		resolver.delete(getAlertsUri(), selection, null);
		selection = "alarmTime>=" + (now + alarmInterval);
		resolver.delete(getAlertsUri(), selection, null);
	}
}
