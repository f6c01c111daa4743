/*
 * Bridges planner records and the Android calendar provider: it queries event instances, single
 * events, reminder minutes and access rights, and reads and writes CalendarAlerts rows. Each
 * public method checks Build.VERSION.SDK_INT; below 14 it delegates to CalendarProviderHelper,
 * otherwise it queries CalendarContract through a ContentResolver. The cursor readers turn rows
 * into EventRecord, DatedEventRecord or EventListItem and all end in fillTimeFields, which derives
 * date kind, day and packed time and can strip title markers through parseTitleMarkers. Every
 * alert method first reads two shared preferences and does nothing, or returns an empty result,
 * unless calendar sync is on and calendar alarms are not disabled. The projection arrays fix the
 * column positions the readers read by index, so a projection and its reader must change together.
 */
package com.quavilia.android.caros2diarylib;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.CalendarAlerts;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.quavilia.android.cache.CalendarStore;
import com.quavilia.android.caros2diary.alarm.AlarmBatch;
import com.quavilia.android.caros2diary.alarm.AlarmRecord;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.DatedEventRecord;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.EventRecord;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The InlinedApi and NewApi suppressions cover the CalendarContract references; each method that
 * touches them first checks SDK_INT and sends releases below 14 to CalendarProviderHelper instead.
 */
@SuppressLint({"InlinedApi", "NewApi"})
public class CalendarAlarmHelper {
	// Shared static recurrence parser; eventDetailFromCursor calls parse and then reads its until
	// field, so those two steps rely on no other parse happening in between.
	private static com.quavilia.android.recurrence.RecurrenceRule timeParser	= new com.quavilia.android.recurrence.RecurrenceRule();
	
	// eventFromCursor reads positions 1 to 7 by index, so reordering this array changes which
	// field each value lands in.
	private static final String[] instanceProjection = new String[] {
		CalendarContract.Instances._ID,				// 0
		CalendarContract.Instances.EVENT_ID,		// 1
		CalendarContract.Instances.CALENDAR_ID,		// 2
		CalendarContract.Instances.TITLE,			// 3
		CalendarContract.Instances.ALL_DAY,			// 4
		CalendarContract.Instances.BEGIN,			// 5
		CalendarContract.Instances.END,				// 6
		CalendarContract.Instances.EVENT_TIMEZONE	// 7
	};
	
	// Read by instanceFromCursor, which adds RRULE at 8 and, only for rows that have a rule,
	// DTSTART at 9.
	private static final String[] recurringInstanceProjection = new String[] {
		CalendarContract.Instances._ID,				// 0
		CalendarContract.Instances.EVENT_ID,		// 1
		CalendarContract.Instances.CALENDAR_ID,		// 2
		CalendarContract.Instances.TITLE,			// 3
		CalendarContract.Instances.ALL_DAY,			// 4
		CalendarContract.Instances.BEGIN,			// 5
		CalendarContract.Instances.END,				// 6
		CalendarContract.Instances.EVENT_TIMEZONE,	// 7
		CalendarContract.Instances.RRULE,			// 8
		CalendarContract.Instances.DTSTART,			// 9
		CalendarContract.Instances.DTEND,			// 10
		CalendarContract.Instances.DURATION			// 11
	};
	
	// Same first twelve columns as recurringInstanceProjection, extended with location,
	// description and the alarm flag at 12 to 14.
	private static final String[] detailedInstanceProjection = new String[] {
		CalendarContract.Instances._ID,				// 0
		CalendarContract.Instances.EVENT_ID,		// 1
		CalendarContract.Instances.CALENDAR_ID,		// 2
		CalendarContract.Instances.TITLE,			// 3
		CalendarContract.Instances.ALL_DAY,			// 4
		CalendarContract.Instances.BEGIN,			// 5
		CalendarContract.Instances.END,				// 6
		CalendarContract.Instances.EVENT_TIMEZONE,	// 7
		CalendarContract.Instances.RRULE,			// 8
		CalendarContract.Instances.DTSTART,			// 9
		CalendarContract.Instances.DTEND,			// 10
		CalendarContract.Instances.DURATION,		// 11
		CalendarContract.Instances.EVENT_LOCATION,	// 12
		CalendarContract.Instances.DESCRIPTION,		// 13
		CalendarContract.Instances.HAS_ALARM		// 14
	};
	
	// Positions match recurringInstanceFromCursor: id at 0, calendar id at 1, DTSTART at 4, DTEND
	// at 5, DURATION at 6 and RRULE at 8.
	private static final String[] eventProjection = new String[] {
		CalendarContract.Events._ID,				// 0
		CalendarContract.Events.CALENDAR_ID,		// 1
		CalendarContract.Events.TITLE,				// 2
		CalendarContract.Events.ALL_DAY,			// 3
		CalendarContract.Events.DTSTART,			// 4
		CalendarContract.Events.DTEND,				// 5
		CalendarContract.Events.DURATION,			// 6
		CalendarContract.Events.EVENT_TIMEZONE,		// 7
		CalendarContract.Events.RRULE				// 8
	};
	
	// Positions match eventDetailFromCursor, which reads every index from 0 to 12, including
	// location at 9, description at 10, HAS_ALARM at 11 and _SYNC_ID at 12.
	private static final String[] detailedEventProjection = new String[] {
		CalendarContract.Events._ID,				// 0
		CalendarContract.Events.CALENDAR_ID,		// 1
		CalendarContract.Events.TITLE,				// 2
		CalendarContract.Events.ALL_DAY,			// 3
		CalendarContract.Events.DTSTART,			// 4
		CalendarContract.Events.DTEND,				// 5
		CalendarContract.Events.DURATION,			// 6
		CalendarContract.Events.EVENT_TIMEZONE,		// 7
		CalendarContract.Events.RRULE,				// 8
		CalendarContract.Events.EVENT_LOCATION,		// 9
		CalendarContract.Events.DESCRIPTION,		// 10
		CalendarContract.Events.HAS_ALARM,			// 11
		CalendarContract.Events._SYNC_ID			// 12
	};
	
	// queryReminderMinutes reads only MINUTES at position 1.
	private static final String[] reminderProjection		= new String[] { 
		CalendarContract.Reminders._ID,				// 0
		CalendarContract.Reminders.MINUTES			// 1
	};
	
	// Queried against the single-event URI in queryCalendarAccess; access level at 1 and organizer
	// at 2 feed the permission flags.
	private static final String[] calendarAccessProjection	= new String[] {
		CalendarContract.Events._ID,					// 0
		CalendarContract.Events.CALENDAR_ACCESS_LEVEL,	// 1
		CalendarContract.Events.ORGANIZER				// 2
	};
	
	// OWNER_ACCOUNT at position 1 is compared with the event organizer in queryCalendarAccess.
	private static final String[] calendarOwnerProjection	= new String[] {
		CalendarContract.Calendars._ID,				// 0
		CalendarContract.Calendars.OWNER_ACCOUNT	// 1
	};
	
	// Shared by getPendingAlerts and getAlertSummary, which read columns by these positions and
	// pass calendar id (8), rrule (10) and location (11) into AlarmRecord.
	private static final String[] alertProjection				= new String[] { 
		CalendarContract.CalendarAlerts._ID,					// 0
		CalendarContract.CalendarAlerts.EVENT_ID,				// 1
		CalendarContract.CalendarAlerts.STATE,					// 2
		CalendarContract.CalendarAlerts.ALARM_TIME,				// 3
		CalendarContract.CalendarAlerts.MINUTES,				// 4
		CalendarContract.CalendarAlerts.BEGIN,					// 5
		CalendarContract.CalendarAlerts.END,					// 6
		CalendarContract.CalendarAlerts.TITLE,					// 7
		CalendarContract.CalendarAlerts.CALENDAR_ID,			// 8
		CalendarContract.CalendarAlerts.ALL_DAY,				// 9
		CalendarContract.CalendarAlerts.RRULE,					// 10
		CalendarContract.CalendarAlerts.EVENT_LOCATION			// 11
	};
	
	// Bound to the single STATE=? placeholder in getPendingAlerts.
	private static final String[] firedStateArgs = {
		Integer.toString(CalendarAlerts.STATE_FIRED)
	};
	
	// Bound to the two STATE placeholders in getAlertSummary; their order does not matter because
	// the placeholders are joined by OR.
	private static final String[] scheduledOrFiredStateArgs = {
		Integer.toString(CalendarAlerts.STATE_FIRED), 
		Integer.toString(CalendarAlerts.STATE_SCHEDULED)
	};
	
	// Overwrites title, alarmOn and done only when parseTitleMarkers returns a record, so a null
	// title leaves the event unchanged. Example: "Call[C]" sets title "Call", alarmOn false, done
	// true.
	public static void applyTitleMarkers(EventRecord event, String title) {
		EventRecord markerEvent	= parseTitleMarkers(title);
		if (markerEvent != null) {
			event.title	= markerEvent.title;
			event.alarmOn	= markerEvent.alarmOn;
			event.done	= markerEvent.done;
		}
	}

	// Returns null for null input; otherwise a record whose title has the last marker and
	// everything after it removed. Markers are tried in the order "[!]", "[C]", "[!/C]" and the
	// first found wins; "[!/C]" contains neither of the first two as a substring, so it is never
	// caught by them.
	public static EventRecord parseTitleMarkers(String memo)	{
		EventRecord event	= null;
		
		if (memo != null) {
			event	= new EventRecord();
			event.title	= memo;
			event.alarmOn	= false;
			event.done	= false;
			int len	= memo.length();
			// A string shorter than a three-character marker cannot hold one, so the title stays
			// as given with both flags false.
			if (len < 3) {
				event.title	= memo;
			}
			else {
				// The search starts at len - 3, the last index where a three-character marker can
				// begin, so it finds the last occurrence anywhere. Example: "Buy milk[!]" has
				// length 11, the marker is found at 8 and the title becomes "Buy milk".
				int index	= memo.lastIndexOf("[!]", len - 3);
				if (index >= 0) {
					event.alarmOn	= true;
					event.done	= false;
					// substring drops the marker together with any text after it.
					event.title	= memo.substring(0, index);
				}
				else {
					index	= memo.lastIndexOf("[C]", len - 3);
					if (index >= 0) {
						event.alarmOn	= false;
						event.done	= true;
						event.title	= memo.substring(0, index);
					}
					else {
						// "[!/C]" needs at least five characters, so shorter strings keep their
						// text with both flags false.
						if (len < 5) {
							event.title	= memo;
						}
						else {
							// Example: "Report[!/C]" (length 11) finds the marker at 6, giving
							// title "Report" with alarmOn and done both true.
							index	= memo.lastIndexOf("[!/C]", len - 5);
							if (index >= 0) {
								event.alarmOn	= true;
								event.done	= true;
								event.title	= memo.substring(0, index);
							}
						}
					}
				}
			}
		}
		
		return event;
	}

	// Derives dateKind, the calendar day and a packed time from startTime, appends "GG" to memo
	// and optionally applies title markers. The cursor readers call it last, after startTime, memo
	// and title are set.
	public static void fillTimeFields(EventRecord event, boolean allDayEvent, boolean parseTitleMarkers) {
		if (allDayEvent) {
			// All-day rows get dateKind 1 and are read in UTC, since the provider stores all-day
			// starts at UTC midnight; reading them in the local zone could move the day.
			event.dateKind	= 1;
			Time time	= new Time(Time.TIMEZONE_UTC);
			time.set(event.startTime);
			event.dayYear	= time.year;
			// Time.month is zero-based, so one is added to give 1 to 12.
			event.dayMonth	= time.month + 1;
			event.dayValue	= time.monthDay;
			event.timeValue	= 0;
		}
		else {
			event.dateKind	= 3;
			// Timed events get dateKind 3 and are read in the device's default time zone.
			Time time	= new Time();
			time.set(event.startTime);
			event.dayYear	= time.year;
			event.dayMonth	= time.month + 1;
			event.dayValue	= time.monthDay;
			// Packs hours and minutes into one number: 14:05 becomes 100 * 14 + 5 = 1405.
			event.timeValue	= 100 * time.hour + time.minute;
		}
		// memo holds the calendar id read from the cursor; the suffix is appended on every call,
		// so running this twice on one record appends it twice.
		event.memo	= event.memo + "GG";
		
		if (parseTitleMarkers) {
			// With markers on, an empty or null title becomes "", while a non-empty one goes
			// through applyTitleMarkers.
			if (!TextUtils.isEmpty(event.title))
				applyTitleMarkers(event, event.title);
			else
				event.title	= "";
		}
	}

	// Reads a row shaped by instanceProjection: event id, calendar id into memo, title, all-day
	// flag, instance begin and end, and column 7 into location.
	public static EventRecord eventFromCursor(Cursor cursor, boolean isImportantCompletedMode) 
	{
		EventRecord event	= new EventRecord();
		event.id		= cursor.getLong(1);
		event.memo		= cursor.getString(2);
		event.title		= cursor.getString(3);
		// Any ALL_DAY value other than 1 is treated as a timed event.
		boolean allDayEvent	= cursor.getInt(4) == 1;
		event.startTime	= cursor.getLong(5);
		event.endTime	= cursor.getLong(6);
		event.location	= cursor.getString(7);
		fillTimeFields(event, allDayEvent, isImportantCompletedMode);
		
		return event;
	}

	// Reads a row shaped by recurringInstanceProjection; the first seven columns map as in
	// eventFromCursor.
	public static DatedEventRecord instanceFromCursor(Cursor cursor, boolean isImportantCompletedMode) 
	{
		DatedEventRecord event	= new DatedEventRecord();
		event.id		= cursor.getLong(1);
		event.memo		= cursor.getString(2);
		event.title		= cursor.getString(3);
		boolean allDayEvent	= cursor.getInt(4) == 1;
		event.startTime	= cursor.getLong(5);
		event.endTime	= cursor.getLong(6);
		event.location	= cursor.getString(7);
		event.extraText	= cursor.getString(8);
		// DTSTART from column 9 goes into extraLong only for rows with a non-empty RRULE; for
		// single events extraLong is left unset here.
		if (!TextUtils.isEmpty(event.extraText)) {
			event.extraLong	= cursor.getLong(9);
		}
		fillTimeFields(event, allDayEvent, isImportantCompletedMode);

		return event;
	}

	// Reads an Events row shaped by eventProjection, so indices sit one lower than in the instance
	// readers: id at 0, calendar id at 1, title at 2, DTSTART at 4. The record created is an
	// EventListItem returned as DatedEventRecord.
	public static DatedEventRecord recurringInstanceFromCursor(Cursor cursor, boolean isImportantCompletedMode) 
	{
		DatedEventRecord event	= new EventListItem();
		event.id			= cursor.getLong(0);
		event.memo			= cursor.getString(1);
		event.title			= cursor.getString(2);
		boolean allDayEvent	= cursor.getInt(3) == 1;
		event.startTime		= cursor.getLong(4);
		event.location		= cursor.getString(7);
		event.extraText		= cursor.getString(8);
		// Recurring events carry DURATION instead of DTEND in the Events table, so the end is
		// start plus the value read from column 6, and the series start is copied into extraLong.
		if (!TextUtils.isEmpty(event.extraText)) {
			event.extraLong		= event.startTime;
			event.endTime		= event.startTime + cursor.getLong(6);
		}
		else {
			// Single events take DTEND from column 5.
			event.endTime	= cursor.getLong(5);
		}
		fillTimeFields(event, allDayEvent, isImportantCompletedMode);

		return event;
	}
	
	// Builds a full EventListItem from a detailedEventProjection row: location into bodyText,
	// description into headerText, HAS_ALARM into expanded and _SYNC_ID into tag.
	public static EventListItem eventDetailFromCursor(Cursor cursor, boolean isImportantCompletedMode) 
	{
		EventListItem event	= new EventListItem();
		event.id			= cursor.getLong(0);
		event.memo			= cursor.getString(1);
		event.title			= cursor.getString(2);
		boolean allDayEvent	= cursor.getInt(3) == 1;
		event.startTime		= cursor.getLong(4);
		event.location		= cursor.getString(7);
		event.bodyText		= cursor.getString(9);
		event.headerText	= cursor.getString(10);
		event.extraText		= cursor.getString(8);
		// For a recurring event startMillis holds the series start, and endMillis is set only when
		// the rule has an UNTIL part; otherwise endMillis is not touched here.
		if (!TextUtils.isEmpty(event.extraText)) {
			event.startMillis	= event.startTime;
			event.endTime		= event.startTime + cursor.getLong(6);
			timeParser.parse(event.extraText);
			if (!TextUtils.isEmpty(timeParser.until)) {
				Time startTime		= new Time();
				// The UNTIL string is parsed with the time zone set to UTC, and toMillis(true)
				// converts it ignoring the daylight-saving flag.
				startTime.timezone	= Time.TIMEZONE_UTC;
				startTime.parse(timeParser.until);
				event.endMillis		= startTime.toMillis(true);
			}
		}
		else {
			event.endTime	= cursor.getLong(5);
		}
		// HAS_ALARM at 11 decides whether loadEvent fetches reminder minutes.
		event.expanded		= cursor.getInt(11) == 1;
		event.tag			= cursor.getString(12);
		fillTimeFields(event, allDayEvent, isImportantCompletedMode);
		
		return event;
	}
	
	// Returns instances of the listed calendars that overlap the required window, sorted by begin
	// time. rangeStartTime and rangeEndTime go into the Instances URI and bound what the provider
	// expands; the required bounds then filter within that span, with a separate pair for all-day
	// rows.
	public static ArrayList queryEventInstances(Context ctx, ArrayList calendarList, 
			long rangeStartTime, long rangeEndTime, 
			long requiredStartTime, long requiredEndTime, 
			long requiredStartTimeForAllDayEvent, long requiredEndTimeForAllDayEvent, 
			boolean isImportantCompletedMode) {
		ArrayList events;
		if (Build.VERSION.SDK_INT < 14)
			events = CalendarProviderHelper.getInstance(ctx).getEventInstances(ctx, calendarList, 
					rangeStartTime, rangeEndTime, requiredStartTime, requiredEndTime, 
					requiredStartTimeForAllDayEvent, requiredEndTimeForAllDayEvent, isImportantCompletedMode);
		else {
			events	= new ArrayList();
			// An empty calendar list returns an empty result; the check also keeps where from
			// being null when the clauses below are appended to it.
			if (calendarList.size() > 0) {
				String where = null;
				Iterator<CalendarConfig> iter = calendarList.iterator();
				// Builds the calendar filter as one OR chain: calendars 3 and 5 give "(calendar_id
				// = 3 OR calendar_id = 5". Elements are cast to CalendarConfig, so any other
				// element type throws ClassCastException.
				while (iter.hasNext()) {
					CalendarConfig calConfig	= iter.next();
					int calId	= EventListItem.parseCalIdNumber(calConfig.calId);
					if (where == null)
						where = "(" + Instances.CALENDAR_ID + " = " + Integer.toString(calId);
					else
						where += (" OR " + Instances.CALENDAR_ID + " = " + Integer.toString(calId));
				}
				where	+= ") And ";
				where	+= "((" + Instances.ALL_DAY + " = 1 And "
						+ Instances.BEGIN + " < ? And "
						+ Instances.END + " > ? )";
				where	+= (" Or (" + Instances.ALL_DAY + " = 0 And "
						+ Instances.BEGIN + " < ? And "
						+ Instances.END + " > ? ))");
				// Appending begin and end to the Instances URI makes the provider expand recurring
				// events over that span only.
				Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
				ContentUris.appendId(builder, rangeStartTime);
				ContentUris.appendId(builder, rangeEndTime);
				
				// Arguments bind in placeholder order: all-day end, all-day start, timed end,
				// timed start, matching "BEGIN < end" and "END > start" in each branch.
				Cursor eventsCursor = ctx.getContentResolver().query(
						builder.build(), instanceProjection, 
						where, 
						new String[] { Long.toString(requiredEndTimeForAllDayEvent),
						Long.toString(requiredStartTimeForAllDayEvent),
						Long.toString(requiredEndTime),
						Long.toString(requiredStartTime)}, 
						Instances.BEGIN + " ASC");
				// A null cursor or a cursor without rows leaves events empty.
				if (eventsCursor != null && eventsCursor.moveToFirst()) {
					do {
						 events.add(eventFromCursor(eventsCursor, isImportantCompletedMode));
					} while (eventsCursor.moveToNext());
				}
				if (eventsCursor != null) eventsCursor.close();
			}
		}
		
		return events;
	}

	// Runs the same query as queryEventInstances, but with recurringInstanceProjection and
	// instanceFromCursor, so each record also carries RRULE and, for recurring rows, DTSTART.
	public static ArrayList queryRecurringInstances(Context ctx, ArrayList calendarList, 
			long rangeStartTime, long rangeEndTime, 
			long requiredStartTime, long requiredEndTime, 
			long requiredStartTimeForAllDayEvent, long requiredEndTimeForAllDayEvent, 
			boolean isImportantCompletedMode) {		
		ArrayList events;
		if (Build.VERSION.SDK_INT < 14)
			events = CalendarProviderHelper.getInstance(ctx).getEventInstancesDetailed(ctx, calendarList, 
					rangeStartTime, rangeEndTime, requiredStartTime, requiredEndTime, 
					requiredStartTimeForAllDayEvent, requiredEndTimeForAllDayEvent, isImportantCompletedMode);
		else {
			events	= new ArrayList();
			if (calendarList.size() > 0) {
				String where	= null;
				Iterator<CalendarConfig> iter = calendarList.iterator();
				while (iter.hasNext()) {
					CalendarConfig calConfig	= iter.next();
					int calId	= EventListItem.parseCalIdNumber(calConfig.calId);
					if (where == null)
						where = "(" + Instances.CALENDAR_ID + " = " + Integer.toString(calId);
					else
						where += (" OR " + Instances.CALENDAR_ID + " = " + Integer.toString(calId));
				}
				where	+= ") And ";
				where	+= "((" + Instances.ALL_DAY + " = 1 And "
						+ Instances.BEGIN + " < ? And "
						+ Instances.END + " > ? )";
				where	+= (" Or (" + Instances.ALL_DAY + " = 0 And "
						+ Instances.BEGIN + " < ? And "
						+ Instances.END + " > ? ))");
				Uri.Builder builder	= Instances.CONTENT_URI.buildUpon();
				ContentUris.appendId(builder, rangeStartTime);
				ContentUris.appendId(builder, rangeEndTime);
				
				Cursor eventsCursor = ctx.getContentResolver().query(
						builder.build(), recurringInstanceProjection, 
						where, 
						new String[] { Long.toString(requiredEndTimeForAllDayEvent),
						Long.toString(requiredStartTimeForAllDayEvent),
						Long.toString(requiredEndTime),
						Long.toString(requiredStartTime)}, 
						Instances.BEGIN + " ASC");
				if (eventsCursor.moveToFirst()) {
					do {
						events.add(instanceFromCursor(eventsCursor, isImportantCompletedMode));
					} while (eventsCursor.moveToNext());
				}
				eventsCursor.close();
			}
		}
		
		return events;
	}

	// Loads the stored event and replaces only startTime and endTime with the given instance
	// times; the day and time fields set by fillTimeFields still reflect the event's stored start.
	// Returns null when no event has that id.
	public static EventListItem getEventWithTimes(Context ctx, long eventId, long startTime, long endTime) {
		EventListItem event;
		if (Build.VERSION.SDK_INT < 14)
			event	= CalendarProviderHelper.getInstance(ctx).getEventAt(ctx, eventId, startTime, endTime);
		else {
			event	= loadEvent(ctx, eventId);
			if (event != null) {
				event.startTime	= startTime;
				event.endTime	= endTime;
			}
		}
		
		return event;
	}

	// Takes the same steps as getEventWithTimes.
	public static EventListItem fetchEventWithTimes(Context ctx, long eventId, long startTime, long endTime) {
		EventListItem event;
		if (Build.VERSION.SDK_INT < 14)
			event	= CalendarProviderHelper.getInstance(ctx).getEventAt(ctx, eventId, startTime, endTime);
		else {
			event	= loadEvent(ctx, eventId);
			if (event != null) {
				event.startTime	= startTime;
				event.endTime	= endTime;
			}
		}
	
		return event;
	}
	
	// Loads one event by id with full details, its reminder minutes when HAS_ALARM is set, and
	// display attributes from the matching calendar configuration. Returns null when no row
	// matches.
	public static EventListItem loadEvent(Context ctx, long eventId) 
	{
		EventListItem	event	= null;
		
		if (Build.VERSION.SDK_INT < 14)
			event	= CalendarProviderHelper.getInstance(ctx).getEventById(ctx, eventId);
		else {
			Context appCtx	= ctx.getApplicationContext();
			// This setting decides whether eventDetailFromCursor strips title markers.
			boolean isImportantCompletedMode	= PlannerDataManager.getInstance(appCtx).loadImportantCompleted();
			
			ContentResolver contentResolver = ctx.getContentResolver();
			Uri.Builder builder	= Events.CONTENT_URI.buildUpon();
			Cursor eventsCursor	= contentResolver.query(builder.build(), 
					detailedEventProjection, 
					Events._ID + " = ? ", 
					new String[] {Long.toString(eventId)}, null);
			
			// The loop keeps the last row read; a query on the _ID key yields at most one.
			if (eventsCursor.moveToFirst()) {
				do {
					event	= eventDetailFromCursor(eventsCursor, isImportantCompletedMode);
					if (event != null) {
						// Reminder minutes are fetched only for events flagged with an alarm; for
						// other events children stays unset.
						if (event.expanded)
							event.children	= queryReminderMinutes(ctx, contentResolver, event.id);
						
						// memo, the calendar id with the suffix appended by fillTimeFields, is the
						// lookup key for the calendar configuration.
						CalendarConfig calConfig = CalendarStore.getInstance(ctx).getCalendarById(ctx, event.memo);
						// Without a configuration the display fields stay unset.
						if (calConfig != null) {
							event.highlightColor	= calConfig.textColor;
							event.repeatCount		= calConfig.fontSize;
							event.subTextColor		= calConfig.gridColor;
							event.subLineColor		= calConfig.todayColor;
							event.hidden			= calConfig.syncEnabled;
							event.extraString		= calConfig.displayName;
						}
					}
				} while (eventsCursor.moveToNext());
			}
			
			eventsCursor.close();
		}
		
		return event;
	}


	// Returns reminder offsets in minutes for one event, ascending, keeping only alert and default
	// methods and skipping negative offsets. Example: rows 30, -1 and 10 yield [10, 30].
	public static ArrayList queryReminderMinutes(Context ctx, ContentResolver contentResolver, long eventId) {
		ArrayList reminders;
		if (Build.VERSION.SDK_INT < 14)
			reminders	= CalendarProviderHelper.getInstance(ctx).getReminderMinutes(contentResolver, eventId);
		else {
			// The METHOD constants are concatenated into the selection as numbers; only the event
			// id is bound as an argument.
			Cursor remindersCursor = contentResolver.query(Reminders.CONTENT_URI, reminderProjection, 
					Reminders.EVENT_ID + "=? AND (" 
					+ Reminders.METHOD + "=" + Reminders.METHOD_ALERT + " OR " 
					+ Reminders.METHOD + "=" + Reminders.METHOD_DEFAULT + ")", 
					new String[] { Long.toString(eventId) }, 
					Reminders.MINUTES + " ASC");
			
			reminders	= new ArrayList();
			if (remindersCursor.moveToFirst()) {
				do {
					int minutes	= remindersCursor.getInt(1);
					if (minutes >= 0)
						reminders.add(minutes);
				} while (remindersCursor.moveToNext());
			}
			
			remindersCursor.close();
		}
		
		return reminders;
	}

	// Returns null when the event row is missing or no synced calendar has the event's id;
	// otherwise fills three flags from the event's access level and organizer and the calendar's
	// owner account.
	public static CalendarAccessInfo queryCalendarAccess(Context ctx, ContentResolver contentResolver, 
			EventRecord event) {
		CalendarAccessInfo info	= null;
		
		if (Build.VERSION.SDK_INT < 14)
			info	= CalendarProviderHelper.getInstance(ctx).getCalendarAccess(contentResolver, event);
		else {
			Cursor cursor	= contentResolver.query(ContentUris.withAppendedId(Events.CONTENT_URI, event.id), 
					calendarAccessProjection, 
					null, null, null);
			if (cursor != null && cursor.getCount() >= 1) {
				// Restricts to the event's own calendar and only when it syncs events; the numeric
				// id comes from EventListItem.parseCalIdNumber applied to memo.
				String selection	= Calendars.SYNC_EVENTS + " = 1 "
						+ "And " + Calendars._ID + " = " + EventListItem.parseCalIdNumber(event.memo);
				Cursor cursor2	= contentResolver.query(Calendars.CONTENT_URI, 
						calendarOwnerProjection, 
						selection, null, null);
				// Stays empty when the calendar query returns a null cursor, so the owner
				// comparison below then matches only an empty organizer.
				String calendarOwner	= "";
				if (cursor2 != null) {
					// A calendar query that returns no rows ends here: both cursors are closed and
					// null is returned.
					if (cursor2.moveToFirst())
						calendarOwner	= cursor2.getString(1);
					else {
						cursor2.close();
						cursor.close();
						return info;
					}
				}

				if (cursor.moveToFirst()) {
					// Organizer and owner are compared ignoring case; a null organizer never
					// matches.
					boolean isValidOwner	= calendarOwner.equalsIgnoreCase(cursor.getString(2));
					// Contributor level or higher counts as full access. Example: owner level
					// (700) passes the contributor threshold (500), read level (200) does not.
					boolean isValidAccess	= cursor.getInt(1) >= Calendars.CAL_ACCESS_CONTRIBUTOR ? true : false;
					// True only when access is at least contributor and the organizer matches the
					// calendar owner.
					boolean canAddChild		= isValidAccess && isValidOwner ? true : false;
					// Only free/busy access (100) makes this false; every other level, read
					// included, leaves it true.
					boolean canEditOrDelete	= (cursor.getInt(1) == Calendars.CAL_ACCESS_FREEBUSY) ? false : true;
					cursor2.close();
					cursor.close();
					
					info	= new CalendarAccessInfo();
					info.hasFullAccess		= isValidAccess;
					info.canEditEvent		= canAddChild;
					info.isNotOrganizer	= canEditOrDelete;
				}
			}
			else if (cursor != null)
				cursor.close();
		}

		return info;
	}
	
	// Returns records for alerts already in the fired state, or an empty list when sync is off or
	// calendar alarms are disabled. Unlike getAlertSummary it updates no rows and does not strip
	// title markers.
	public static ArrayList getPendingAlerts(Context ctx) {
		SharedPreferences prefs			= PrefsHelper.getPrefs(ctx);
		// Both keys are read fresh on each call, so a preference change applies to the next call.
		boolean googleCalSyncEnabled	= prefs.getBoolean("Option_CalSync_State", false);
		boolean disableGoogleCalAlarm	= prefs.getBoolean("Option_Disable_Google_Calendar_Alarm", false);
		
		ArrayList alarmList;
		if (!googleCalSyncEnabled || disableGoogleCalAlarm) {
			alarmList	= new ArrayList();
		}
		else if (Build.VERSION.SDK_INT < 14)
			alarmList	= CalendarProviderHelper.getInstance(ctx).getPendingAlarms(ctx);
		else {
			alarmList	= new ArrayList();
			
			ContentResolver resolver	= ctx.getContentResolver();
			Cursor alarmCursor	= resolver.query(CalendarAlerts.CONTENT_URI_BY_INSTANCE, alertProjection, 
					CalendarAlerts.STATE + "=?",
					firedStateArgs, null);
			// A new cursor sits before its first row, so moveToNext alone visits every row.
			while (alarmCursor.moveToNext()) {
				long alarmId	= alarmCursor.getLong(0);
				long eventId	= alarmCursor.getLong(1);
				int minutes		= alarmCursor.getInt(4);
				String title	= alarmCursor.getString(7);
				long startTime	= alarmCursor.getLong(5);
				long endTime	= alarmCursor.getLong(6);
				long alarmTime	= alarmCursor.getLong(3);
				int state		= alarmCursor.getInt(2);
				String calId	= alarmCursor.getString(8);
				boolean allDay	= alarmCursor.getInt(9) == 1;
				String rrule	= alarmCursor.getString(10);
				String location	= alarmCursor.getString(11);
				
				AlarmRecord alarmRecord	= new AlarmRecord();
				alarmRecord.alarmId		= alarmId;
				alarmRecord.eventId		= eventId;
				alarmRecord.title		= title;
				// The same suffix fillTimeFields appends to memo is added here, so calendar ids in
				// alarm records and event records take the same form.
				alarmRecord.calId		= calId + "GG";
				alarmRecord.startTime	= startTime;
				alarmRecord.endTime		= endTime;
				// All-day alerts get dateKind 1 and timed ones 3, the same codes fillTimeFields
				// uses.
				if (allDay)
					alarmRecord.dateKind	= 1;
				else
					alarmRecord.dateKind	= 3;
				alarmRecord.rrule		= rrule;
				alarmRecord.location	= location;
				
				alarmList.add(alarmRecord);
			}
			alarmCursor.close();
		}
		
		return alarmList;
	}

	// Collects due alerts (scheduled or fired with alarm time at or before now), moves newly due
	// ones to fired, dismisses extra alerts of the same instance, writes those changes back and
	// returns the fired ones with counts.
	public static AlarmBatch getAlertSummary(Context ctx) {
		SharedPreferences prefs			= PrefsHelper.getPrefs(ctx);
		boolean googleCalSyncEnabled	= prefs.getBoolean("Option_CalSync_State", false);
		boolean disableGoogleCalAlarm	= prefs.getBoolean("Option_Disable_Google_Calendar_Alarm", false);
		boolean isImportantCompletedMode	= prefs.getBoolean("Option_CalSync_ImportantCompleted_State", false);
		
		AlarmBatch alarmBatch;
		if (!googleCalSyncEnabled || disableGoogleCalAlarm) {
			alarmBatch	= new AlarmBatch();
		}
		else if (Build.VERSION.SDK_INT < 14)
			alarmBatch	= CalendarProviderHelper.getInstance(ctx).getDueAlarms(ctx);
		else {
			ContentResolver resolver	= ctx.getContentResolver();
			// now is read once, so the selection, RECEIVED_TIME and NOTIFY_TIME all use the same
			// instant.
			long now	= System.currentTimeMillis();
			// Keys are eventId + "_" + startTime, so several alerts of one instance collide while
			// separate occurrences of a repeating event stay apart.
			HashMap instanceMap	= new HashMap();
			alarmBatch	= new AlarmBatch();
			
			Cursor alarmCursor	= resolver.query(CalendarAlerts.CONTENT_URI_BY_INSTANCE, alertProjection, 
					"(" + CalendarAlerts.STATE + "=? OR " + CalendarAlerts.STATE + "=?)" 
					+ " AND " + CalendarAlerts.ALARM_TIME + "<=" + now, 
					scheduledOrFiredStateArgs, null);
			// Example: alerts A and B, both scheduled, for event 42 at start T, then C already
			// fired for event 7. A becomes fired (instanceCount 1, newAlarmCount 1), B is
			// dismissed, C stays fired (instanceCount 2), and the batch holds A and C.
			if (alarmCursor != null && alarmCursor.moveToFirst()) {
				do {
					long alarmId	= alarmCursor.getLong(0);
					long eventId	= alarmCursor.getLong(1);
					int minutes		= alarmCursor.getInt(4);
					String title	= alarmCursor.getString(7);
					long startTime	= alarmCursor.getLong(5);
					long endTime	= alarmCursor.getLong(6);
					long alarmTime	= alarmCursor.getLong(3);
					int state		= alarmCursor.getInt(2);
					String calId	= alarmCursor.getString(8);
					boolean allDay	= alarmCursor.getInt(9) == 1;
					String rrule	= alarmCursor.getString(10);
					String location	= alarmCursor.getString(11);
					
					ContentValues values	= new ContentValues();
					// -1 means the row keeps its current state.
					int newState	= -1;
					// only the first alert of an event instance is fired, later duplicates get dismissed
					if (instanceMap.put(eventId + "_" + startTime, startTime) == null) {
						alarmBatch.instanceCount++;
						
						// Only a scheduled alert becomes fired and counts as new; one already
						// fired counts only toward instanceCount.
						if (state == CalendarAlerts.STATE_SCHEDULED) {
							newState	= CalendarAlerts.STATE_FIRED;
							alarmBatch.newAlarmCount++;
							values.put(CalendarAlerts.RECEIVED_TIME, now);
						}
					}
					else
						newState	= CalendarAlerts.STATE_DISMISSED;
						
					// With no change the current state stands; for a first-seen row that is fired,
					// since the query returns only scheduled or fired rows.
					if (newState != -1)
						values.put(CalendarAlerts.STATE, newState);
					else
						newState	= state;
					// Every alert that ends up fired, new or already fired, gets its notify time
					// refreshed.
					if (newState == CalendarAlerts.STATE_FIRED)
						values.put(CalendarAlerts.NOTIFY_TIME, now);
					
					String whereClause	= CalendarAlerts._ID + " = " + alarmId;
					// Dismissed duplicates get only a state change; fired rows also get
					// NOTIFY_TIME, and newly fired ones RECEIVED_TIME.
					if (values.size() > 0)
						resolver.update(CalendarAlerts.CONTENT_URI, values, whereClause, null);
					
					if (newState == CalendarAlerts.STATE_FIRED) {
						// In important-completed mode the title markers are stripped from the
						// alarm title, as fillTimeFields does for events.
						if (isImportantCompletedMode) {
							if (!TextUtils.isEmpty(title)) {
								EventRecord markerEvent	= parseTitleMarkers(title);
								if (markerEvent != null)
									title	= markerEvent.title;
							}
							else
								title	= "";
						}
						AlarmRecord alarmRecord	= new AlarmRecord();
						alarmRecord.alarmId		= alarmId;
						alarmRecord.eventId		= eventId;
						alarmRecord.title		= title;
						alarmRecord.calId		= calId + "GG";
						alarmRecord.startTime	= startTime;
						alarmRecord.endTime		= endTime;
						if (allDay)
							alarmRecord.dateKind	= 1;
						else
							alarmRecord.dateKind	= 3;
						alarmRecord.rrule		= rrule;
						alarmRecord.location	= location;
						
						alarmBatch.alarms.add(alarmRecord);
					}
				} while (alarmCursor.moveToNext());
			}
			if (alarmCursor != null) alarmCursor.close();
		}
		
		return alarmBatch;
	}
	
	// Moves one alert to dismissed, but only if it is currently fired; does nothing when sync is
	// off or calendar alarms are disabled.
	public static void dismissAlert(Context ctx, long alarmId) {
		SharedPreferences prefs			= PrefsHelper.getPrefs(ctx);
		boolean googleCalSyncEnabled	= prefs.getBoolean("Option_CalSync_State", false);
		boolean disableGoogleCalAlarm	= prefs.getBoolean("Option_Disable_Google_Calendar_Alarm", false);
		
		if (!googleCalSyncEnabled || disableGoogleCalAlarm) {
		}
		else if (Build.VERSION.SDK_INT < 14)
			CalendarProviderHelper.getInstance(ctx).dismissAlarm(ctx, alarmId);
		else {
			ContentResolver resolver	= ctx.getContentResolver();
			ContentValues values = new ContentValues(1);
			values.put(CalendarAlerts.STATE, CalendarAlerts.STATE_DISMISSED);
			// The state condition leaves scheduled or already dismissed alerts untouched.
			String whereClause	= CalendarAlerts._ID + "=" + alarmId 
					+ " And " + CalendarAlerts.STATE + "=" + CalendarAlerts.STATE_FIRED;
			resolver.update(CalendarAlerts.CONTENT_URI, values, whereClause, null);
			
		}
	}
	
	// Dismisses every fired alert in the provider with no calendar or event filter; scheduled
	// alerts are untouched.
	public static void dismissAllAlerts(Context ctx) {
		SharedPreferences prefs			= PrefsHelper.getPrefs(ctx);
		boolean googleCalSyncEnabled	= prefs.getBoolean("Option_CalSync_State", false);
		boolean disableGoogleCalAlarm	= prefs.getBoolean("Option_Disable_Google_Calendar_Alarm", false);
		
		if (!googleCalSyncEnabled || disableGoogleCalAlarm) {
		}
		else if (Build.VERSION.SDK_INT < 14)
			CalendarProviderHelper.getInstance(ctx).dismissAllAlarms(ctx);
		else {
			ContentResolver resolver	= ctx.getContentResolver();
			ContentValues values = new ContentValues(1);
			values.put(CalendarAlerts.STATE, CalendarAlerts.STATE_DISMISSED);
			resolver.update(CalendarAlerts.CONTENT_URI, values, CalendarAlerts.STATE + "=" + CalendarAlerts.STATE_FIRED, null);
			
		}
	}

	// Builds a new alert row in the scheduled state with creation time now; RECEIVED_TIME and
	// NOTIFY_TIME start at 0 and are filled in when getAlertSummary fires it.
	private static ContentValues buildAlertValues(long eventId,
			long startTime, long endTime, long alarmTime, int minutes) {
		ContentValues values = new ContentValues();
		values.put(CalendarAlerts.EVENT_ID, eventId);
		values.put(CalendarAlerts.BEGIN, startTime);
		values.put(CalendarAlerts.END, endTime);
		values.put(CalendarAlerts.ALARM_TIME, alarmTime);
		values.put(CalendarAlerts.CREATION_TIME, System.currentTimeMillis());
		values.put(CalendarAlerts.RECEIVED_TIME, 0);
		values.put(CalendarAlerts.NOTIFY_TIME, 0);
		values.put(CalendarAlerts.STATE, CalendarAlerts.STATE_SCHEDULED);
		values.put(CalendarAlerts.MINUTES, minutes);
		return values;
	}
	
	// Inserts one scheduled alert due five minutes from now for the record's instance, only when
	// CalendarConfig.isGoogleCalId accepts its calendar id.
	public static void scheduleAlert(Context ctx, AlarmRecord alarmRecord) {
		SharedPreferences prefs			= PrefsHelper.getPrefs(ctx);
		boolean googleCalSyncEnabled	= prefs.getBoolean("Option_CalSync_State", false);
		boolean disableGoogleCalAlarm	= prefs.getBoolean("Option_Disable_Google_Calendar_Alarm", false);
		
		if (!googleCalSyncEnabled || disableGoogleCalAlarm) {
		}
		else if (Build.VERSION.SDK_INT < 14)
			CalendarProviderHelper.getInstance(ctx).scheduleAlarm(ctx, alarmRecord);
		else {
			if (!CalendarConfig.isGoogleCalId(alarmRecord.calId))
				return;
			// Example: at 12:00:00 the alarm time is now plus 5 × 60000 = 300000 ms, i.e.
			// 12:05:00, and getAlertSummary picks it up on any call from then on.
			long alarmTime	= System.currentTimeMillis() 
					+ DateUtils.MINUTE_IN_MILLIS * 5;
			// Minutes is stored as 0; the alarm time is set directly, not derived from a reminder
			// offset.
			ContentValues values = buildAlertValues(alarmRecord.eventId, 
					alarmRecord.startTime, alarmRecord.endTime, alarmTime, 0);
			ctx.getContentResolver().insert(CalendarAlerts.CONTENT_URI, values);
		}
	}
	
	// Does what scheduleAlert does for a list of AlarmRecord elements; records whose calendar id
	// is not accepted are skipped without ending the loop.
	public static void scheduleAlerts(Context ctx, ArrayList alarmList) {
		SharedPreferences prefs			= PrefsHelper.getPrefs(ctx);
		boolean googleCalSyncEnabled	= prefs.getBoolean("Option_CalSync_State", false);
		boolean disableGoogleCalAlarm	= prefs.getBoolean("Option_Disable_Google_Calendar_Alarm", false);
		
		if (!googleCalSyncEnabled || disableGoogleCalAlarm) {
		}
		else if (Build.VERSION.SDK_INT < 14)
			CalendarProviderHelper.getInstance(ctx).scheduleAlarms(ctx, alarmList);
		else {
			// Computed once before the loop, so every alert inserted in one call shares the same
			// alarm time.
			long alarmTime	= System.currentTimeMillis() 
					+ DateUtils.MINUTE_IN_MILLIS * 5;

			ContentResolver resolver	= ctx.getContentResolver();
			Iterator iter	= alarmList.iterator();
			while (iter.hasNext()) {
				// Elements must be AlarmRecord, or the cast throws ClassCastException.
				AlarmRecord alarmRecord	= (AlarmRecord)iter.next();
				if (!CalendarConfig.isGoogleCalId(alarmRecord.calId))
					continue;
				ContentValues values = buildAlertValues(alarmRecord.eventId, 
						alarmRecord.startTime, alarmRecord.endTime, alarmTime, 0);
				resolver.insert(CalendarAlerts.CONTENT_URI, values);
			}
		}
	}
}
