/*
 * Wraps the platform calendar content provider: it finds which provider authority answers, caches
 * the resulting base URI, and builds every calendars, events and reminders URI from it. Calendar
 * rows are read into CalendarEntry objects. Event rows are read into and written from
 * EventListItem fields, some of which hold other columns: memo holds calendar_id, location holds
 * eventTimezone, extraText holds rrule, expanded holds hasAlarm and children holds reminder
 * minutes. Recurring events are edited or removed in three modes. One instance is cancelled by
 * inserting a row with eventStatus 2 linked by _sync_id, "this and following" ends the series with
 * an UNTIL just before the instance, and the whole series is updated or deleted in place. The
 * shared instance keeps the context it was first built with and the cached base URI.
 */
package com.quavilia.android.calendarcontent;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;

import com.quavilia.android.recurrence.RecurrenceRule;
import com.quavilia.android.plannerbasedef.CalendarEntry;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.plannerbasedef.EventListItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Utility class related to the operations of the inner calendar database -- calendar content provider
 *
 */
public class CalendarContentAccess {

	/**
	 * Only read by the reminder methods; while false their logging is skipped.
	 */
	private static boolean debug = false;

	/**
	 * Used only to reach the ContentResolver and to report exceptions.
	 */
	public Context context = null;

	/**
	 * The column order sets the cursor indexes read elsewhere: 4 allDay, 5 hasAlarm, 6
	 * calendar_id, 7 dtstart, 8 duration, 10 rrule, 11 _sync_id; the unmarked columns continue
	 * from 12, so dtend is 19.
	 */
	public static final String[] eventProjection = new String[] {
        "_id", // 0
        "title", // 1
        "description", // 2
        "eventLocation", // 3
        "allDay", // 4
        "hasAlarm", // 5
        "calendar_id", // 6
        "dtstart", // 7
        "duration", // 8
        "eventTimezone", // 9
        "rrule", // 10
        "_sync_id", // 11
        "transparency",
        "visibility",
        "ownerAccount",
        "hasAttendeeData",
        "access_level",
        "guestsCanModify",
        "organizer",
        "dtend"
    };
	
	private static final String[] instanceProjection = new String[] {
        "title", // 0
        "eventLocation", // 1
        "allDay", // 2
        "color", // 3
        "eventTimezone", // 4
        "event_id", // 5
        "begin", // 6
        "end", // 7
        "_id", // 8
        "startDay", // 9
        "endDay", // 10
        "startMinute", // 11
        "endMinute", // 12
        "hasAlarm", // 13
        "rrule", // 14
        "rdate", // 15
        "selfAttendeeStatus", // 16
        "organizer", // 17
        "guestsCanModify", // 18
        "calendar_id", // 19
        "duration" // 20
        };
	
	/**
	 * Calendar columns for platforms below FROYO, which have no sync account columns.
	 */
	private static final String[] calendarProjection = new String[] {
		"_id", // 0
		"ownerAccount", // 1
		"displayName", // 2
		"color", // 3
		"selected", // 4
		"sync_events", // 5
		"access_level", // 6
	  };
 
	/**
	 * Same first seven columns as calendarProjection, plus the sync account name and type at 7 and
	 * 8; listCalendars reads index 7 only when this projection was used.
	 */
	private static final String[] calendarSyncProjection = new String[] {
		"_id", // 0
		"ownerAccount", // 1
		"displayName", // 2
		"color", // 3
		"selected", // 4
		"sync_events", // 5
		"access_level", // 6
		"_sync_account", // 7
		"_sync_account_type", // 8
	  };

	private static final String[] reminderProjection = new String[] {
	        "_id", // 0
	        "minutes", // 1
	};

	
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built object to
	 * other threads.
	 */
	private static volatile CalendarContentAccess instance = null;
    /**
     * Filled by the first getBaseUri call and reused afterwards, so the authority is probed once
     * per instance.
     */
    private String cachedBaseUri = null;

    /**
     * The context passed on the first call is kept; contexts passed on later calls are ignored.
     * The constructor is public, so separately built objects keep their own cache.
     */
    public static CalendarContentAccess getInstance(Context context){
   		if (instance == null){
   			synchronized (CalendarContentAccess.class){
   				if (instance == null){
   					instance = new CalendarContentAccess(context);
   				}
   			}
   		}
   		return instance;
   	}

    public CalendarContentAccess(Context p_context){
   		context = p_context;
   	}
    
    /**
     * Returns the content base uri of the calendar provider, detected on first use.
     */
    public String getBaseUri() {
        String baseUri;
        if (cachedBaseUri != null) {
            baseUri = cachedBaseUri;
        } else {
        	String authority = getCalendarAuthority();
        	baseUri = "content://" + authority + "/";
        	cachedBaseUri = baseUri;
        }
        return baseUri;
    }
    
    /**
     * Probes the known calendar provider authorities and returns the first one that answers.
     */
    public String getCalendarAuthority() {
        // The three authorities are tried in a fixed order and the first whose calendars table
        // returns a cursor wins; authority stays null when none answers.
        String authority = null;
        ContentResolver cResolver = context.getContentResolver();
        
        if (probeAuthority(cResolver, "content://calendar/calendars")) {
            authority = "calendar";
        }
        else if (probeAuthority(cResolver, "content://com.android.calendar/calendars")) {
            authority = "com.android.calendar";
        }
        else if (probeAuthority(cResolver, "content://calendarEx/calendars")) {
            authority = "calendarEx";
        }
        
        return authority;
    }

    /**
     * Queries all columns with no filter; a null cursor means nothing answered at that URI. A
     * non-null cursor is closed at once because only its existence matters.
     */
    private static boolean probeAuthority(ContentResolver cResolver, String uri) {
        Cursor probe = cResolver.query(Uri.parse(uri), null, null, null, null);
        if (probe == null) {
            return false;
        }
        probe.close();
        return true;
    }

    /**
     * Clears the list, then adds one CalendarEntry per calendar row and returns how many were
     * added, so no rows or a null cursor gives an empty list and 0. With shownOnly only rows whose
     * sync_events is 1 are kept.
     */
    public int listCalendars(ArrayList calendarlist, boolean shownOnly){
    	int rc = 0;
    	String select = null;
        if(shownOnly)
            select = "sync_events = 1";

    	calendarlist.clear();
    	Cursor cur = queryCalendars(context.getContentResolver(), select);
    	if (cur != null && cur.moveToFirst()) {
    		Log.i("CalContentFunc", "Listing Selected Calendars Only");
    		boolean attended;
    		int	syncCal;
    		int	colorCal;
    		do {
    			String calId = cur.getString(0);
    			String calDispName = cur.getString(2);
    			String calOwner = cur.getString(3);		// not used
    			colorCal = cur.getInt(3);
    			// selected (index 4) becomes selectedForShow, and sync_events (index 5) becomes
    			// syncCalendar.
    			attended = (cur.getInt(4)==1)?true:false;
    			syncCal = cur.getInt(5);
    			CalendarEntry calrec = new CalendarEntry();
    			calrec.calId = calId;
    			calrec.displayName = calDispName;
    			calrec.colorValue = colorCal;
    			calrec.selectedForShow = (attended);
    			calrec.syncCalendar = (syncCal==1);
    			// access level 500 and above allows writing
    			attended = (cur.getInt(6)>=500);
    			if (attended) {
    				calrec.writeable = true;
    			}
    			else {
    				calrec.writeable = false;
    			}
    			
                // Index 7 exists only when queryCalendars used the sync projection, which happens
                // on the same FROYO check; older platforms get a fixed account name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                    calrec.calAccount = cur.getString(7);
                }
                else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR){
                    calrec.calAccount = "Google";
                }
                else{
                    calrec.calAccount = "Google";
                }
    			calendarlist.add(calrec);
    			rc++;
    		} while (cur.moveToNext());
    		cur.close();
    	} else {
    		if (cur != null) {
    			cur.close();
    		}
    		Log.i("CalContentFunc", "No Calendars");
    	}
    	return rc;
    }

    /**
     * Writes both flags to one calendar row: calendarShow goes to "selected" and calendarAttend to
     * "sync_events", each as 1 or 0.
     */
    public void updateCalendarFlags(boolean calendarAttend, boolean calendarShow, long calId) {
        Uri calendarUri;
        calendarUri = Uri.parse(getBaseUri() + "calendars");
        calendarUri = ContentUris.withAppendedId(calendarUri, calId);
        
        int attend = calendarAttend?1:0;
        int show = calendarShow?1:0;
		ContentValues values = new ContentValues();
		values.put("selected" , show);
		values.put("sync_events" , attend);
		context.getContentResolver().update(calendarUri, values, null, null);
    }
    
    /**
     * Writes only sync_events for the calendar row with id calId, as 1 or 0.
     */
    public void setCalendarSyncEvents(boolean attend, long calId) {
        Uri calendarUri;
        calendarUri = Uri.parse(getBaseUri() + "calendars");
        calendarUri = ContentUris.withAppendedId(calendarUri, calId);
        
        int attend1 = attend?1:0;
		ContentValues values = new ContentValues();
		values.put("sync_events" , attend1);
		context.getContentResolver().update(calendarUri, values, null, null);
    }

    /**
     * Writes only the "selected" flag for the calendar row with id calId, as 1 or 0.
     */
    public void setCalendarSelected(boolean attend, long calId) {
        Uri calendarUri;
        calendarUri = Uri.parse(getBaseUri() + "calendars");
        calendarUri = ContentUris.withAppendedId(calendarUri, calId);
        
        int attend1 = attend?1:0;
		ContentValues values = new ContentValues();
		values.put("selected" , attend1);
		context.getContentResolver().update(calendarUri, values, null, null);
    }
    
    /**
     * Returns null when the event row is missing; otherwise fills a new EventListItem from the
     * first row. startTime and endTime are the instance times, not the stored dtstart.
     */
    public EventListItem getEvent(ContentResolver cr, long eventIdLong, long startTime, long endTime) {

        EventListItem eventInfo = null;
        
        Uri uri = ContentUris.withAppendedId(getEventsUri(), eventIdLong);
        Cursor cursor = null;

        if (uri != null) {
            cursor = cr.query(uri, eventProjection, null, null, null);

            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return eventInfo;
            }
        }
        
        if (cursor != null) {
            if (cursor.moveToNext()) {
            	eventInfo = new EventListItem();
                fillEventFromCursor(cursor, eventInfo, startTime, endTime);
            }
            cursor.close();
        }

        return eventInfo;
    }

    /**
     * Maps event columns to EventListItem fields by eventProjection index. The instance start
     * passed in, not the row's dtstart, sets the day and time fields.
     */
    private void fillEventFromCursor(Cursor cursor, EventListItem event, long startTime, long endTime) {

    	// year and month index is month's base 1
    	event.expanded = (cursor.getInt(5)==1);
    	event.memo = cursor.getString(6);
        event.location = cursor.getString(9);
        event.id = cursor.getLong(0);
        event.title = cursor.getString(1);
        event.headerText = cursor.getString(2);
        event.bodyText = cursor.getString(3);
        event.extraText = cursor.getString(10);	// rrule
        // Only recurring rows keep the series start in startMillis; applyRecurrenceChange later
        // writes it back as dtstart.
        if (!TextUtils.isEmpty(event.extraText)){
        	event.startMillis = cursor.getLong(7);	// original time
        }
        event.startTime = startTime;
        event.endTime = endTime;
        event.tag = cursor.getString(11);
        // All-day events (dateKind 1) are split in UTC so the stored midnight keeps its date;
        // timed events (dateKind 3) use the device timezone. month is zero-based in Time, hence
        // the +1.
        if(cursor.getInt(4) == 1) {
        	event.dateKind = 1;
            Time local = new Time(Time.TIMEZONE_UTC);
            local.set(event.startTime);
            event.dayYear = local.year;
            event.dayMonth = local.month+1;
            event.dayValue = local.monthDay;
            event.timeValue = 0;
        } else {
        	event.dateKind = 3;
            Time local = new Time();
            local.set(event.startTime);
            event.dayYear = local.year;
            event.dayMonth = local.month+1;
            event.dayValue = local.monthDay;
            // Packs the time as hhmm, for example 14:05 gives 1405.
            event.timeValue = (local.hour*100+local.minute);
        }
    }
    
    /**
     * Returns the new row id and also stores it in event.id, or -1 when the insert returns no URI
     * or throws; exceptions are reported instead of rethrown.
     */
    public long insertEvent(ContentResolver cr, EventListItem event, boolean hasTag) {
    	
    	long eventId = -1L;
        try {
        	ContentValues values = buildEventValues(event, hasTag);
            if (!TextUtils.isEmpty(event.extraText)){
            	setRecurrenceValues(event, values);
            }
            Uri eventUri = cr.insert(getEventsUri(), values);
            if (eventUri != null){
            	// The provider returns the new row URI, whose last segment is the numeric id.
            	eventId = Long.parseLong(eventUri.getLastPathSegment());
            	event.id = eventId;
            }

        } catch (Exception e) {
        	String msg = String.format(
                    "Exception");
        	CrashReporter.reportWithTrace(context, e, msg);
        }
        
        return eventId;

    }

    /**
     * Builds the full column set for inserts and updates. The calendar id is parsed from memo, and
     * the title carries flags when applyTag is set.
     */
    private ContentValues buildEventValues(EventListItem event, boolean applyTag) {
    	
        ContentValues values = new ContentValues();
        boolean allDay = false;
        if (event.dateKind == 1) {
            allDay = true;
        }
        String title;
        if (applyTag){
        	title = EventListItem.titleWithFlags(event);
        }
        else{
        	title = event.getTitle();
        }
        values.put("calendar_id", (long) EventListItem.parseCalIdNumber(event.memo));
        values.put("eventTimezone", event.location);
        values.put("title", title);
        values.put("allDay", allDay?1:0);
        values.put("dtstart", event.startTime);
        values.put("description", event.headerText);
        values.put("eventLocation", event.bodyText);
        values.put("hasAlarm", event.expanded?1:0);
        // A single event stores dtend with a null duration; a recurring one gets a duration and a
        // null dtend from setRecurrenceValues.
        if (TextUtils.isEmpty(event.extraText)){
            values.put("dtend", event.endTime);
            values.put("duration", (String) null);
        }
        else{
        	// there is event recurrence rule
        	setRecurrenceValues(event, values);
        }

        return values;
    }
    
    /**
     * True when the stored dtstart equals the event's start, meaning the edited instance is the
     * first one of the series.
     */
    private boolean matchesStartTime(EventListItem event, Cursor cursor) {
    	boolean rc = true;
    	
    	long dtStart = cursor.getLong(7);
    	if (dtStart != event.startTime){
    		rc = false;
    	}
    	
    	return rc;
    }    

    /**
     * Does nothing when extraText is empty. Otherwise it stores the rrule and a duration derived
     * from the event's start and end, then clears dtend.
     */
    private void setRecurrenceValues(EventListItem event, ContentValues values) {
        if (!TextUtils.isEmpty(event.extraText)){
        	values.put("rrule",event.extraText);
        	
            boolean allDay = false;
            long startMillis = event.startTime;
            long endTime = event.endTime;

            if (event.dateKind == 1) {
                allDay = true;
            }

            String rduration;
            if(allDay) {
            	// delta endTime and startTime are in multiples of days
            	long daydelta = (endTime - startMillis + DateUtils.DAY_IN_MILLIS - 1) / DateUtils.DAY_IN_MILLIS;
            	// Rounds up to whole days, for example a span of 1.5 days gives (129600000 +
            	// 86399999) / 86400000 = 2, so "P2D".
            	rduration = "P"+daydelta+"D";
            }
            else {
            	// Truncates to whole seconds, for example 90 minutes gives 5400000 / 1000 = 5400,
            	// so "P5400S".
            	long secondsdelta = (endTime - startMillis) / 1000;
            	rduration = "P" + secondsdelta + "S";
            }

            values.put("duration", rduration);
            // A typed null makes ContentValues store an explicit null, so the column is cleared
            // instead of left out.
            Long dtendObj = null;
            values.put("dtend", dtendObj);
        }
    }
    
    /**
     * Applies an edit of a recurring event; mode 1 changes one instance,
     * mode 2 this and the following instances, mode 3 the whole series.
     */
    public boolean updateEventByMode(ContentResolver cr, EventListItem newEvent, EventListItem origEvent, int mode, boolean hasTag) {
    	// Starts true, so an unknown mode leaves everything unchanged and still reports success.
    	// It becomes false when the original row is missing or an exception is caught.
    	boolean rc = true;
        Cursor cursor = null;
        try {
        	Uri eventUri = ContentUris.withAppendedId(getEventsUri(), origEvent.id);
        
        	if (eventUri != null){
	            cursor = cr.query(eventUri, eventProjection, null, null, null);
        	}
	        if (cursor == null || cursor.getCount() == 0) {
	        	rc = false;
	        }
	        else {
	        	if(cursor.moveToFirst()) {
		        	ContentValues values = buildEventValues(newEvent, hasTag);
		        	if (mode == 1){
		                // An instance cancel links to the series through _sync_id, so a series
		                // without one cannot be split this way; the early return still passes
		                // through finally, which closes the cursor.
		                String originalEvent = cursor.getString(11);
		                if (originalEvent == null) {
		                    return false;
		                }
		                // The edited instance becomes a standalone event, so recurrence is dropped
		                // and it gets a fixed dtend.
		                values.remove("rrule");
		                values.put("dtend", newEvent.endTime);
		                values.put("duration", (String) null);

		                // mark the original instance as canceled
		                int calId = EventListItem.parseCalIdNumber(origEvent.memo);
		                boolean allDay = (origEvent.dateKind == 1);
		                // The cancel row repeats the original instance's times and points back
		                // through originalEvent and originalInstanceTime; eventStatus 2 marks it
		                // cancelled, which hides that one occurrence.
		                ContentValues cancelValues = new ContentValues();
		                cancelValues.put("title", origEvent.title);
		                cancelValues.put("eventTimezone", origEvent.location);
		                cancelValues.put("allDay", allDay?1:0);
		                cancelValues.put("calendar_id", calId);
		                cancelValues.put("dtstart", origEvent.startTime);
		                cancelValues.put("dtend", origEvent.endTime);
		                cancelValues.put("originalEvent", originalEvent);
		                cancelValues.put("originalInstanceTime", origEvent.startTime);
		                cancelValues.put("originalAllDay", allDay?1:0);
		                cancelValues.put("eventStatus", 2);

		                Uri uri_canceledEvent = cr.insert(getEventsUri(), cancelValues);
		                if (uri_canceledEvent != null){
		                  	ContentUris.parseId(uri_canceledEvent);
		                }
		                
		                // Inserted as a new row rather than updating the series, so the series
		                // itself stays unchanged apart from the cancelled instance.
		                Uri uri_updatedEvent = cr.insert(getEventsUri(), values);
		            
		                if (uri_updatedEvent != null){
		                  	long updEvtId = ContentUris.parseId(uri_updatedEvent);
		                	// after update event, update reminders is needed
		                	updateReminders(cr, updEvtId, newEvent.children, origEvent.children, true);
		                }
		        	} else if (mode == 2) {
		        		setRecurrenceValues(newEvent, values);
		        		Uri uri = null;
		        		// The new event no longer repeats. If the edit starts at the series' first
		        		// instance, the old row is deleted; otherwise the old series is cut off
		        		// before this instance. Either way the new event is inserted fresh.
		        		if (TextUtils.isEmpty(newEvent.extraText)){
			        		// the new event is not a recurring event
			        		if (matchesStartTime(origEvent, cursor)) {
			        			cr.delete(eventUri, null, null);
			        		}
		        			else {
		        				truncateRecurrence(cr, eventUri, origEvent, cursor);
		        			}
		                	uri = cr.insert(getEventsUri(), values);
			           }
		        		else{
		        			// new Event is recurring event
		        			if (matchesStartTime(origEvent, cursor)){
		        				// Editing from the first instance replaces the whole series in
		        				// place, so the row keeps its id.
		        				cr.update(eventUri, values, null, null);
		        				uri = eventUri;
		        			}
		        			else{
		        				// Otherwise the old series ends before this instance and the edit
		        				// continues as a new series from here.
		        				truncateRecurrence(cr, eventUri, origEvent, cursor);
		        				uri = cr.insert(getEventsUri(), values);
		        			}
		        		}
		                if (uri != null){
		                	// after update event, update reminders is needed
		                	long updEvtId = ContentUris.parseId(uri);
		                	updateReminders(cr, updEvtId, newEvent.children, origEvent.children, true);
		                }
		        	} else if (mode == 3) {
		        		Uri uri = null;
		        		setRecurrenceValues(newEvent, values);

		        		// Whole-series edit: a non-repeating result replaces the row with a new
		        		// one, while a repeating result updates the row in place.
		        		if (TextUtils.isEmpty(newEvent.extraText)){
	                		// no further recurrence required
		        			cr.delete(eventUri, null, null);
			                uri = cr.insert(getEventsUri(), values);
		        		}
		        		else{
		        			cr.update(eventUri, values, null, null);
		        			uri = eventUri;
		                }
		                if (uri != null){
		                	// after update event, update reminders is needed
		                	long updEvtId = ContentUris.parseId(uri);
		                	updateReminders(cr, updEvtId, newEvent.children, origEvent.children, true);
		                }
		        	}
	        	}
	        	else {
	        		rc = false;
	        	}
	        }
        } catch (Exception e) {
        	String msg = String.format(
                    "Exception");
        	CrashReporter.reportWithTrace(context, e, msg);
        	rc = false;
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        }
		
		// Reminders are rewritten only when a row URI was obtained; a null insert result still
		// leaves rc true.
		return rc;
    }

    /**
     * Replaces the reminders of the event when they changed or when forced.
     */
    public boolean updateReminders(ContentResolver cr, long eventId, ArrayList remindersMin, ArrayList orgRemindersMin, boolean hasTag) {
    	// True only when the reminder rows were rewritten.
    	boolean rc = false;

    	// ArrayList.equals compares size, order and elements, so the same minutes in another order
    	// count as a change. hasTag forces the rewrite; every caller in this class passes true.
    	if (!remindersMin.equals(orgRemindersMin) || hasTag){
    		String[] args = new String[1];
    		args[0] = Long.toString(eventId);
    		// Removes every reminder of the event before re-adding, so an empty list leaves the
    		// event with no reminders.
    		cr.delete(getRemindersUri(), "event_id=?", args);
    		ContentValues values = new ContentValues();
    		int count = remindersMin.size();
    		for (int i = 0; i < count; ++i){
    			// Elements must be Integer, or the cast throws. Method 1 is written for every
    			// reminder.
    			int minutes = (Integer)remindersMin.get(i);
    			values.clear();
    			values.put("minutes" ,minutes);
    			values.put("method" , 1);
    			values.put("event_id" , eventId);
    			cr.insert(getRemindersUri(), values);
    		}
    		rc = true;
    	}
    	
    	return rc;
    }

    /**
     * Ends the stored recurrence just before the given instance.
     */
    private void truncateRecurrence(ContentResolver cr, Uri eventUri,
                                    EventListItem origEvent, Cursor cursor) {
    	
        // Reads the series start, duration, all-day flag and rule from the row already positioned
        // by the caller; the cursor is not moved or closed here.
        long originalDtStart = cursor.getLong(7);	// dtstart = 7
        String originalDuration = cursor.getString(8);	// duration = 8
        boolean allDayEvent = (cursor.getInt(4) != 0);
        String rrule = cursor.getString(10);

        // The parsed rule keeps its other parts; only until is replaced before it is written back.
        RecurrenceRule parser = new RecurrenceRule();
        parser.parse(rrule);

        Time endTime = new Time();
        endTime.timezone = Time.TIMEZONE_UTC;
        long origInstTime = origEvent.startTime;
        // UNTIL is set one second before the instance, for example an instance at 10:00:00 UTC
        // gives 09:59:59, so that instance and the later ones fall outside the series.
        endTime.set(origInstTime - 1000);
        
        ContentValues values = new ContentValues();
        // For all-day series UNTIL is moved to midnight UTC of that same day.
        if (allDayEvent) {
        	endTime.hour = 0;
            endTime.minute = 0;
            endTime.second = 0;
        	endTime.allDay = true;
            endTime.normalize(false);
            // adjust the duration if it is not measured in days
            int durationSz = originalDuration.length();
            // The stored duration must be non-null and non-empty here, since its first and last
            // characters are read. A seconds duration is rounded up to days, for example "P3600S"
            // gives (3600 + 86399) / 86400 = 1, so "P1D".
            if (originalDuration.charAt(0) == 'P' && originalDuration.charAt(durationSz - 1) == 'S'){
                int duration = Integer.parseInt(originalDuration.substring(1, durationSz - 1));
                duration = (duration + 86400 - 1) / 86400;
            	originalDuration = "P" + duration + "D";
            }
        }
        
        parser.until = endTime.format2445();
        values.put("dtstart", originalDtStart);
        values.put("duration", originalDuration);
        // Recurring rows keep dtend null and rely on the duration written above.
        values.put("dtend", (Long) null);
        values.put("allDay", allDayEvent?1:0);
        values.put("rrule", parser.toString());

        cr.update(eventUri, values, null, null);
    }
    
    /**
     * Rewrites the event row from event.id with a full buildEventValues set and returns the
     * updated row count, or -1 when an exception was reported. Reminders are not touched.
     */
    public long updateEvent(ContentResolver cr, EventListItem event, boolean hasTag) {
    	
    	long rc = -1L;
        try {
        	ContentValues values = buildEventValues(event, hasTag);
            Uri eventUri = ContentUris.withAppendedId(getEventsUri(), event.id);
            rc = cr.update(eventUri, values, null, null);
        } catch (Exception e) {
        	String msg = String.format(
                    "Exception");
        	CrashReporter.reportWithTrace(context, e, msg);
        	rc = -1L;
        }
        return rc;

    }

	/**
	 * Adds one reminder row per list element; negative minutes are skipped, and elements must be
	 * Integer. Existing reminders are kept, so callers delete first when replacing.
	 */
	public void insertReminders(ContentResolver cr, ArrayList reminders, long taskId) {
		if (debug) {
		}		if (cr != null && reminders != null) {
			Iterator<Integer>reminderiter = reminders.iterator();
			while (reminderiter.hasNext()){
				int minutes = reminderiter.next();
				if (minutes >= 0) {
					ContentValues values = new ContentValues();
					values.put("minutes", minutes);
					values.put("method", 1);
					values.put("event_id", taskId);
					cr.insert(getRemindersUri(), values);
				}
			}
		}
	}

	/**
	 * Removes every reminder row whose event_id matches taskId.
	 */
	public void deleteReminders(ContentResolver cr, long taskId) {
		if (debug) {
			Log.d("CalContentFunc", String.format("delete remindcers ==> TaskId:%s", taskId));
		}		String[] args = new String[1];
		args[0] = Long.toString(taskId);
		cr.delete(getRemindersUri(), "event_id=?", args);
	}

	/**
	 * Deletes the event row by id; its reminder rows are not removed here.
	 */
	public void deleteEvent(ContentResolver cr, long eventId) {
		ContentValues values = new ContentValues();

		cr.delete(ContentUris.withAppendedId(getEventsUri(), eventId), null, null);
	}

    /**
     * Removes instances of a recurring event; mode 1 cancels one instance,
     * mode 2 this and the following instances, mode 3 the whole series.
     */
	public void applyRecurrenceChange(
			ContentResolver cr, 
			EventListItem event,
			int  recurmode) {

		// Any other mode value leaves the provider untouched.
		switch (recurmode) {
			case 1: 	// current instance only
			{
				Uri eventUri = ContentUris.withAppendedId(getEventsUri(), event.id);
				Cursor cursor = null;
				if (eventUri != null){
					cursor = cr.query(eventUri, eventProjection, null, null, null);
				}
				if (cursor == null || cursor.getCount() == 0) {
					if (cursor != null) {
						cursor.close();
					}
				}
				else {
					if(cursor.moveToFirst()) {

						// The cursor is closed before the null check so the break on a missing
						// _sync_id leaves nothing open.
						String originalEvent = cursor.getString(11);
						cursor.close();
						if (originalEvent == null) {
							break;
						}
						// mark the instance as canceled
						int calId = EventListItem.parseCalIdNumber(event.memo);
						boolean allDay = (event.dateKind == 1);

						// Inserts a cancelled exception row like the one in updateEventByMode mode
						// 1, hiding only this occurrence.
						ContentValues values = new ContentValues();
						values.put("title", event.title);
						values.put("eventTimezone", event.location);
						values.put("allDay", allDay?1:0);
						values.put("calendar_id", calId);
						values.put("dtstart", event.startTime);
						values.put("dtend", event.endTime);
						values.put("originalEvent", originalEvent);
						values.put("originalAllDay", allDay?1:0);
						values.put("originalInstanceTime", event.startTime);
						values.put("eventStatus", 2);

						cr.insert(getEventsUri(), values);
					}
				}
			}
			break;
			case 2:
			{
				// eventExists is true when this instance starts where the series starts, so
				// removing it and everything after it deletes the whole row.
				if (eventExists(cr, event)){
					cr.delete(ContentUris.withAppendedId(getEventsUri(), event.id), null, null);
				}
				else{
					// end the recurrence one second before this instance
		        	boolean allDay = (event.dateKind == 1);
		            
		        	RecurrenceRule parser = new RecurrenceRule();
		            parser.parse(event.extraText);
		            Time endTime = new Time();
		            // All-day starts are read in UTC; timed starts are read in the device zone and
		            // converted to UTC before formatting.
		            if (allDay){
		                endTime.timezone = Time.TIMEZONE_UTC;
		            }
		            endTime.set(event.startTime);
		            // normalize carries the borrow, for example 10:00:00 becomes 09:59:59, and
		            // across midnight it moves the date back.
		            endTime.second--;
		            endTime.normalize(false);

		            endTime.switchTimezone(Time.TIMEZONE_UTC);
		            
		            parser.until = endTime.format2445();
		            
		            ContentValues values = new ContentValues();
		            // startMillis holds the series dtstart taken by fillEventFromCursor, so the
		            // series keeps its original start.
		            values.put("dtstart", event.startMillis);
		            values.put("rrule", parser.toString());
		            
		            cr.update(ContentUris.withAppendedId(getEventsUri(), event.id), values, null, null);
				}
			}
			break;
			case 3:
			{
				// Removes the series row, and with it every instance the row generates.
				cr.delete(ContentUris.withAppendedId(getEventsUri(), event.id), null, null);
			}
			break;
			default:
				break;
		}
	}
    
    /**
     * All three URI helpers rebuild from getBaseUri on each call, so the first one used triggers
     * authority detection.
     */
    private Uri getRemindersUri() {
        return Uri.parse(getBaseUri() + "reminders");
    }
    
    private Uri getEventsUri() {
        return Uri.parse(getBaseUri() + "events");
    }
    
    private Uri getCalendarsUri() {
        return Uri.parse(getBaseUri() + "calendars");
    }
  
    /**
     * Returns true if the stored event starts at the start time of the given event.
     */
    public boolean eventExists(ContentResolver cr, EventListItem newEvent) {
        // The name notwithstanding, this is true only when the row exists and its dtstart equals
        // newEvent.startTime; a missing row gives false.
        boolean rc = true;
        
        try {
        	Uri eventUri = ContentUris.withAppendedId(getEventsUri(), newEvent.id);
        	Cursor cursor = null;
        
        	if (eventUri != null){
	            cursor = cr.query(eventUri, eventProjection, null, null, null);
        	}
	        if (cursor == null || cursor.getCount() == 0) {
	        	rc = false;
	        	if (cursor != null) {
	        		cursor.close();
	        	}
	        }
	        else {
	        	if(cursor.moveToFirst()) {
	        		rc = matchesStartTime(newEvent, cursor);
	        	}
	        	else {
	        		rc = false;
	        	}
        		cursor.close();
	        }
        }
        catch (Exception e) {
        	// Any exception from the query counts as no match.
        	rc = false;
        }
        
        return rc;
    }

	/**
	 * Replaces the event's reminders and keeps hasAlarm in step: 1 when the list has entries, 0
	 * when it is empty. It also sets event.expanded to match. Nothing happens when any argument is
	 * null.
	 */
	public void setReminders(ContentResolver cr, EventListItem event, ArrayList reminders) {
		if (cr != null && event != null && reminders != null) {
			
			if(reminders.size() > 0){
				event.expanded = true;
				deleteReminders(cr,event.id);
				insertReminders(cr,reminders,event.id);

				ContentValues values = new ContentValues();
				values.put("hasAlarm" , event.expanded?1:0);
				cr.update(ContentUris.withAppendedId(getEventsUri(), event.id), values, null, null);	
			}
			else{
				event.expanded = false;
				deleteReminders(cr,event.id);
				ContentValues values = new ContentValues();
				values.put("hasAlarm" , event.expanded?1:0);
				cr.update(ContentUris.withAppendedId(getEventsUri(), event.id), values, null, null);	
			}
		}
	}

    /**
     * From FROYO on, the query adds the sync account columns and sorts by account and then name;
     * before that it sorts by display name only.
     */
    private Cursor queryCalendars(ContentResolver cr, String selection) {
    	Cursor rc;
        Uri calUri = getCalendarsUri();
        int SDK = Build.VERSION.SDK_INT;
        if (SDK >= Build.VERSION_CODES.FROYO){
        	rc = cr.query(calUri, calendarSyncProjection, selection, null,
                    "_sync_account ASC,displayName ASC");
        }
        else{
        	rc = cr.query(calUri, calendarProjection, selection, null,
                    "displayName ASC");
        }
    	return rc;
    }

    /**
     * Updates only the title column. With hasTag the event's own title field is overwritten with
     * the flagged title before it is written.
     */
    public void updateEventTitle(ContentResolver cr, EventListItem event, boolean hasTag) {
        if (hasTag){
            event.title = EventListItem.titleWithFlags(event);
        }
		Uri uri = null;
		ContentValues values = new ContentValues();

        uri = ContentUris.withAppendedId(getEventsUri(), event.id);
        values.put("title" , event.getTitle());
		cr.update(uri, values, null, null);
    }

    /**
     * Cancels the original instance of a recurring event and stores the edited one as a single event.
     */
    public boolean createExceptionEvent(ContentResolver cr, EventListItem newEvent, EventListItem origEvent, boolean hasTag) {
        // Returns true only when the original row exists and has a _sync_id. In that case a
        // cancelled copy of the original instance is inserted, and the edited event is inserted as
        // a single event. The result does not depend on whether the inserts return URIs.
        boolean rc = false;
        
        Uri eventUri = ContentUris.withAppendedId(getEventsUri(), origEvent.id);
        Cursor cursor = null;
        if (eventUri != null){
            cursor = cr.query(eventUri, eventProjection, null, null, null);

            if (cursor == null || cursor.getCount() == 0) {
                rc = false;
                if (cursor != null) {
                    cursor.close();
                }
            }
            else {
                if (cursor.moveToFirst()) {
                    // set new event to an exception
                    String originalEvent = cursor.getString(11);
                    // Without a _sync_id no exception row can be linked, so nothing is written and
                    // rc stays false.
                    if (originalEvent == null) {
                        cursor.close();
                    }
                    else {
                        ContentValues values = new ContentValues();
                        boolean allDay = (origEvent.dateKind == 1);
                        long calId = EventListItem.parseCalIdNumber(origEvent.memo);

                        values.put("title", origEvent.title);
                        values.put("eventTimezone", origEvent.location);
                        values.put("allDay", allDay?1:0);
                        values.put("calendar_id", calId);
                        values.put("dtstart", origEvent.startTime);
                        values.put("dtend", origEvent.endTime);
                        values.put("originalEvent", originalEvent);
                        values.put("originalInstanceTime", origEvent.startTime);
                        values.put("originalAllDay", allDay?1:0);
                        values.put("eventStatus", 2);

                        Uri uri_canceledEvent = cr.insert(getEventsUri(), values);
                        if (uri_canceledEvent != null){
                            ContentUris.parseId(uri_canceledEvent);
                        }
                        // now set the proper data for the single occurence event
                        newEvent.extraText = null;
                        // Together with clearing extraText this makes buildEventValues write a
                        // non-recurring row with dtend. It changes the caller's newEvent object.
                        newEvent.startMillis = 0;
                        newEvent.endMillis = 0;
                        values = buildEventValues(newEvent, hasTag);
                        Uri uri_updatedEvent = cr.insert(getEventsUri(), values);

                        if (uri_updatedEvent != null){
                            long updEvtId = ContentUris.parseId(uri_updatedEvent);
                            // after update event, update reminders is needed
                            updateReminders(cr, updEvtId, newEvent.children, origEvent.children, true);
                        }
                        cursor.close();
                        rc = true;
                    }
                }
                else{
                    cursor.close();
                }
            }
        }
    
        return rc;
    }
}
