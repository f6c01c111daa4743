/*
 * Reads and writes calendars, events and reminders through the Android calendar content provider,
 * and maps provider rows to and from EventListItem and CalendarEntry objects. Each public method
 * checks the platform level first and hands the whole call to a CalendarContentAccess helper below
 * API 14. Otherwise it queries or updates CalendarContract URIs itself. Event rows are read with
 * fixed column indexes, so readEventFromCursor, sameStartTime, updateRecurrenceUntil and the edit
 * paths all depend on the order of the event projections. Recurring edits work by truncating a
 * series with an UNTIL date, inserting canceled exception rows, or replacing the series, and then
 * rewriting reminders for the new row.
 */
package com.quavilia.android.calendar2;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.quavilia.android.calendarcontent.CalendarContentAccess;
import com.quavilia.android.plannerbasedef.CalendarEntry;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.recurrence.RecurrenceRule;

import java.util.ArrayList;

@SuppressLint({ "InlinedApi", "NewApi" })
public class CalendarHelper 
{
    // Guards debug-only logging; no shown code sets it to true.
    private static boolean debug = false;

    private String cachedValue = null;
    private CalendarContentAccess legacyHelper = null;
    
    // Event columns for API 16 and later; cursors are read by position, so the first 21 entries
    // must stay in the same order as eventProjection, with DISPLAY_COLOR appended at index 21.
    private static final String[] eventProjectionExtended =
			{ 
				CalendarContract.Events._ID, 
				CalendarContract.Events.TITLE, 
				CalendarContract.Events.RRULE, 
				CalendarContract.Events.ALL_DAY, 
				CalendarContract.Events.CALENDAR_ID,
				CalendarContract.Events.DTSTART,
				CalendarContract.Events._SYNC_ID,
				CalendarContract.Events.EVENT_TIMEZONE,
				CalendarContract.Events.DESCRIPTION,
				CalendarContract.Events.EVENT_LOCATION,
				CalendarContract.Events.CALENDAR_ACCESS_LEVEL,
				CalendarContract.Events.CALENDAR_COLOR,
				CalendarContract.Events.HAS_ATTENDEE_DATA,
				CalendarContract.Events.ORGANIZER,
				CalendarContract.Events.HAS_ALARM,
				CalendarContract.Events.MAX_REMINDERS,
				CalendarContract.Events.ALLOWED_REMINDERS,
				CalendarContract.Events.ORIGINAL_SYNC_ID,
				CalendarContract.Events.DURATION, 
				CalendarContract.Events.DTEND, 
				CalendarContract.Events.EVENT_COLOR, 
				CalendarContract.Events.DISPLAY_COLOR 
			}; 

    // Event columns below API 16. Indexes used elsewhere: 0 _ID, 1 TITLE, 2 RRULE, 3 ALL_DAY, 4
    // CALENDAR_ID, 5 DTSTART, 6 _SYNC_ID, 7 EVENT_TIMEZONE, 8 DESCRIPTION, 9 EVENT_LOCATION, 14
    // HAS_ALARM, 18 DURATION, 19 DTEND.
    private static final String[] eventProjection =
			{ 
				CalendarContract.Events._ID, 
				CalendarContract.Events.TITLE, 
				CalendarContract.Events.RRULE, 
				CalendarContract.Events.ALL_DAY, 
				CalendarContract.Events.CALENDAR_ID,
				CalendarContract.Events.DTSTART,
				CalendarContract.Events._SYNC_ID,
				CalendarContract.Events.EVENT_TIMEZONE,
				CalendarContract.Events.DESCRIPTION,
				CalendarContract.Events.EVENT_LOCATION,
				CalendarContract.Events.CALENDAR_ACCESS_LEVEL,
				CalendarContract.Events.CALENDAR_COLOR,
				CalendarContract.Events.HAS_ATTENDEE_DATA,
				CalendarContract.Events.ORGANIZER,
				CalendarContract.Events.HAS_ALARM,
				CalendarContract.Events.MAX_REMINDERS,
				CalendarContract.Events.ALLOWED_REMINDERS,
				CalendarContract.Events.ORIGINAL_SYNC_ID,
				CalendarContract.Events.DURATION, 
				CalendarContract.Events.DTEND, 
				CalendarContract.Events.EVENT_COLOR 
			}; 
	
    private static final String[] instanceProjectionExtended =
			{ 
				CalendarContract.Instances.TITLE,
				CalendarContract.Instances.EVENT_LOCATION,
				CalendarContract.Instances.ALL_DAY,
				CalendarContract.Instances.CALENDAR_COLOR,
				CalendarContract.Instances.EVENT_TIMEZONE,
				CalendarContract.Instances.EVENT_ID,
				CalendarContract.Instances.BEGIN,
				CalendarContract.Instances.END,
				CalendarContract.Instances._ID,
				CalendarContract.Instances.START_DAY,
				CalendarContract.Instances.END_DAY,
				CalendarContract.Instances.START_MINUTE,
				CalendarContract.Instances.END_MINUTE,
				CalendarContract.Instances.HAS_ALARM,
				CalendarContract.Instances.RRULE,
				CalendarContract.Instances.RDATE,
				CalendarContract.Instances.SELF_ATTENDEE_STATUS,
				CalendarContract.Instances.ORGANIZER,
				CalendarContract.Instances.GUESTS_CAN_MODIFY, 
				CalendarContract.Instances.CALENDAR_ID, 
				CalendarContract.Instances.DURATION, 
				CalendarContract.Instances.DESCRIPTION, 
				CalendarContract.Instances.EVENT_COLOR, 
				CalendarContract.Instances.DISPLAY_COLOR 
			}; 
	
    private static final String[] instanceProjection =
			{ 
				CalendarContract.Instances.TITLE,
				CalendarContract.Instances.EVENT_LOCATION,
				CalendarContract.Instances.ALL_DAY,
				CalendarContract.Instances.CALENDAR_COLOR,
				CalendarContract.Instances.EVENT_TIMEZONE,
				CalendarContract.Instances.EVENT_ID,
				CalendarContract.Instances.BEGIN,
				CalendarContract.Instances.END,
				CalendarContract.Instances._ID,
				CalendarContract.Instances.START_DAY,
				CalendarContract.Instances.END_DAY,
				CalendarContract.Instances.START_MINUTE,
				CalendarContract.Instances.END_MINUTE,
				CalendarContract.Instances.HAS_ALARM,
				CalendarContract.Instances.RRULE,
				CalendarContract.Instances.RDATE,
				CalendarContract.Instances.SELF_ATTENDEE_STATUS,
				CalendarContract.Instances.ORGANIZER,
				CalendarContract.Instances.GUESTS_CAN_MODIFY, 
				CalendarContract.Instances.CALENDAR_ID, 
				CalendarContract.Instances.DURATION, 
				CalendarContract.Instances.DESCRIPTION, 
				CalendarContract.Instances.EVENT_COLOR 
			}; 
	
    // Calendar columns read by position in queryCalendars: 0 id, 2 name, 3 display name, 4 color,
    // 5 visible, 6 sync, 7 access level, 8 account name, 9 account type.
    private static final String[] calendarProjection =
			{ 
				CalendarContract.Calendars._ID,
				CalendarContract.Calendars.OWNER_ACCOUNT,
				CalendarContract.Calendars.NAME,
				CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
				CalendarContract.Calendars.CALENDAR_COLOR,
				CalendarContract.Calendars.VISIBLE,
				CalendarContract.Calendars.SYNC_EVENTS, 
				CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 
				CalendarContract.Calendars.ACCOUNT_NAME, 
				CalendarContract.Calendars.ACCOUNT_TYPE 
			}; 
    
    private static final String[] reminderProjection =
			{ 
				CalendarContract.Reminders._ID,
				CalendarContract.Reminders.MINUTES,
			}; 
    
    // Kept from the first getInstance call; every later provider access uses this context's
    // content resolver.
    public Context context;
    
    // Volatile so that the double-checked locking in getInstance never publishes a half-built
    // instance to another thread.
    private static volatile CalendarHelper instance = null;
    
    private CalendarHelper(Context context) {
        this.context = context;
        this.legacyHelper = CalendarContentAccess.getInstance(context);
    }
    
    // Builds the single instance lazily, with the null check repeated inside the lock so two
    // racing threads still create only one. The context passed on later calls is ignored.
    public static CalendarHelper getInstance(Context context) {
        
        if (instance == null) {
            synchronized (CalendarHelper.class) {
                if (instance == null) {
                    instance = new CalendarHelper(context);
                }
            }
        }
        return instance;
    }
    
    // Copies one event row into eli using the event projection indexes. The start and end come
    // from the caller, not from DTSTART/DTEND, so the item describes the requested occurrence.
    // Fields are reused: memo holds the calendar id, location holds the time zone, headerText the
    // description, bodyText the event location, tag the sync id, and expanded is whether the row
    // has an alarm.
    private void readEventFromCursor(Cursor cursor, EventListItem eli, long start, long end, ArrayList calendars) {
		
		eli.expanded = (cursor.getInt(14) == 1);
		
	    eli.memo = cursor.getString(4); 
	    eli.location = cursor.getString(7);
	
	    eli.id = cursor.getLong(0);
	    eli.title = cursor.getString(1);
	    
		eli.headerText = cursor.getString(8);
		eli.bodyText = cursor.getString(9);
		eli.extraText = cursor.getString(2); // rrule
		// startMillis is filled only for recurring rows. It then keeps the series DTSTART, which
		// applyRecurrenceChange writes back when it truncates the series.
		if (!TextUtils.isEmpty(eli.extraText)) {
			eli.startMillis = cursor.getLong(5);
		}
		
	    eli.startTime = start;
	    eli.endTime = end;
	    
	    eli.tag = cursor.getString(6);
        
		// All-day rows are read in UTC so the stored midnight stays on its own calendar day, and
		// timeValue is 0. Timed rows use the default zone and pack the time as hour*100+minute,
		// for example 14:05 gives 1405. Time.month is zero-based, hence the +1.
		if (cursor.getInt(3) == 1) {
			/* All Day Event */
			eli.dateKind = 1;
			
			Time t = new Time("UTC");
			t.set(eli.startTime);
			eli.dayYear = t.year;
			eli.dayMonth = t.month + 1;
			eli.dayValue = t.monthDay;
			eli.timeValue = 0;
    	}
		else {
    		/* NOT All Day Event */
    		eli.dateKind = 3;
    		
			Time t = new Time();
			t.set(eli.startTime);
			eli.dayYear = t.year;
			eli.dayMonth = t.month + 1;
			eli.dayValue = t.monthDay;
			eli.timeValue = 100 * t.hour + t.minute;
    	}
    	
    }
    
    // Returns a new list filled by queryCalendars.
    private ArrayList getCalendars(boolean onlySynced) {
		ArrayList entries = new ArrayList();
		
		queryCalendars(entries, onlySynced);
		
		return entries;
	}
    
    // Fills entries with one CalendarEntry per calendar row, sorted by account name and then
    // display name, and returns how many were added. With onlySynced, only rows whose SYNC_EVENTS
    // is 1 are listed.
    public int queryCalendars(ArrayList entries, boolean onlySynced) {
		int count = 0;
		ContentResolver cr = null;
		Cursor cursor = null;
		
		if (Build.VERSION.SDK_INT < 14) {
			count = this.legacyHelper.listCalendars(entries, onlySynced);
		}
		else {
			String cols = null;
			String where = null;

			if (onlySynced) {
				where = Calendars.SYNC_EVENTS + " = 1";
			}
	
			// The list is cleared only on this path, so callers get a fresh list rather than one
			// added to their old contents.
			entries.clear();
			
			try {
				cr = context.getContentResolver();
				cursor = cr.query(Calendars.CONTENT_URI, calendarProjection,
						where, null, Calendars.ACCOUNT_NAME + " ASC," + Calendars.CALENDAR_DISPLAY_NAME + " ASC");
			}
			catch (Exception e) {
				// Joins the projection with dashes, for example "_id-ownerAccount-name-…", so the
				// crash report shows the exact query that failed. The exception is then rethrown
				// to the caller.
				for (String s : calendarProjection) {
					if (null == cols) {
						cols = "";
					}
					else {
						cols += "-";
					}
					cols += s;
				}
				int ch = 0;
				if (null == cr) {
					ch = 0;
				}
				else {
					ch = cr.hashCode();
				}
				
				String msg;
				if (null == cr) {
					msg = String.format("Exception 10 - CR:null, URI:%s, CR:%s, Sel:%s, CO:%s", Calendars.CONTENT_URI.toString(), cols, where, Calendars.ACCOUNT_NAME + " ASC," + Calendars.CALENDAR_DISPLAY_NAME + " ASC");
				}
				else {
					msg = String.format("Exception 10 - CR:%d, URI:%s, CR:%s, Sel:%s, CO:%s", ch, Calendars.CONTENT_URI.toString(), cols, where, Calendars.ACCOUNT_NAME + " ASC," + Calendars.CALENDAR_DISPLAY_NAME + " ASC");
				}
				CrashReporter.reportWithTrace(this.context, e, msg);
				throw e;
			}
			
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String calId = cursor.getString(0);
					String calOwnerAccount = cursor.getString(1);
					String name = cursor.getString(2);
					String displayName = cursor.getString(3);
					// Column 4 is read twice, once as text for colorHex and once as an int for
					// colorValue.
					String strColor = cursor.getString(4);
					int color = cursor.getInt(4);
					boolean selected = (cursor.getInt(5) == 1);
					boolean sync = (cursor.getInt(6) == 1);
					String accountName = cursor.getString(8);
					String accountType = cursor.getString(9);
					
					CalendarEntry ce = new CalendarEntry();
					ce.calId = calId;
					ce.calAccount = accountName;
					ce.calTypeName = accountType;
					ce.nameOnly = name;
					ce.displayName = displayName;
					ce.colorHex = strColor;
					ce.colorValue = color;
					ce.selectedForShow = selected;
					ce.syncCalendar = sync;
					
					// A calendar counts as writeable when its access level is contributor or
					// higher; lower levels such as read-only are false.
					if (cursor.getInt(7) >= Calendars.CAL_ACCESS_CONTRIBUTOR)
						ce.writeable = true;
					else
						ce.writeable = false;
					
					entries.add(ce);
					count++;
				} while (cursor.moveToNext());
				cursor.close();
			}
			else {
				// A null cursor and an empty result are handled the same way: the cursor is closed
				// if present and 0 is returned.
				Log.i("BaseTag", "No Calendars");
				if (cursor != null)
					cursor.close();
				count = 0;
			}
		}
		return count;
	}
    
    // Writes both SYNC_EVENTS and VISIBLE, as 1 or 0, to the single calendar row calId in one
    // update.
    public void updateCalendarFlags(boolean sync, boolean visible, long calId) {
		
    	if (Build.VERSION.SDK_INT < 14) {
    		legacyHelper.updateCalendarFlags(sync, visible, calId);
    	}
    	else {
			Uri uri = ContentUris.withAppendedId(Calendars.CONTENT_URI, calId);
			int visi = 0;
			int syn = 0;
	
			if (visible)
				visi = 1;
	
			if (sync)
				syn = 1;
	
			ContentValues values = new ContentValues();
			values.put(Calendars.SYNC_EVENTS, syn);
			values.put(Calendars.VISIBLE, visi);
	
			context.getContentResolver().update(uri, values, null, null);
    	}
	}
    
    // Changes only SYNC_EVENTS on calendar calId and leaves VISIBLE as it is.
    public void setCalendarSync(boolean sync, long calId) {
    	
    	if (Build.VERSION.SDK_INT < 14) {
    		legacyHelper.setCalendarSyncEvents(sync, calId);
    	}
    	else {
			Uri uri = ContentUris.withAppendedId(Calendars.CONTENT_URI, calId);
			int syn = 0;
	
			if (sync)
				syn = 1;
	
			ContentValues values = new ContentValues();
			values.put(Calendars.SYNC_EVENTS, syn);
	
			context.getContentResolver().update(uri, values, null, null);
    	}
	}

    // Changes only VISIBLE on calendar calId and leaves SYNC_EVENTS as it is.
    public void setCalendarVisible(boolean visible, long calId) {
    	if (Build.VERSION.SDK_INT < 14) {
    		legacyHelper.setCalendarSelected(visible, calId);
    	}
    	else {
			Uri uri = ContentUris.withAppendedId(Calendars.CONTENT_URI, calId);
			int visi = 0;
	
			if (visible)
				visi = 1;
	
			ContentValues values = new ContentValues();
			values.put(Calendars.VISIBLE, visi);
	
			context.getContentResolver().update(uri, values, null, null);
    	}
	}
    
    // Loads event id as an EventListItem whose start and end are the given times. Returns null
    // when the row is missing or the cursor cannot be opened.
    public EventListItem getEvent(ContentResolver cr, long id, long start, long end) {

    	EventListItem eli = null;
    	
    	if (Build.VERSION.SDK_INT < 14) {
    		eli = legacyHelper.getEvent(cr, id, start, end);
    	}
    	else {
			Cursor cursor = null;
	
			Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, id);
	
			ArrayList calendars = null;
			
			if (uri != null) {
				// API 16 and later use the projection that adds DISPLAY_COLOR. Below that, the
				// calendar list is also loaded and passed along with the cursor.
				if (Build.VERSION.SDK_INT >= 16) {
					cursor = cr.query(uri, eventProjectionExtended, null, null, null);
				}
				else {
					calendars = this.getCalendars(false);
					cursor = cr.query(uri, eventProjection, null, null, null);
				}
				
				if (null == cursor || cursor.getCount() == 0) {
					if (cursor != null)
						cursor.close();
					return null;
				}
			}
	
			if (cursor != null) {
				
				if (cursor.moveToNext()) {
	
					eli = new EventListItem();
					this.readEventFromCursor(cursor, eli, start, end, calendars);
				}
				cursor.close();
			}
    	}
		return eli;
	}
    
    // Inserts eli as a new event and returns the new row id, which is also stored in eli.id.
    // Returns -1 if the provider returns no URI or throws; any exception is reported and not
    // rethrown.
    public long insertEvent(ContentResolver cr, EventListItem eli, boolean keepTitle) {
    	long id = -1;
    	
    	if (Build.VERSION.SDK_INT < 14) {
    		id = this.legacyHelper.insertEvent(cr, eli, keepTitle);
    	}
    	else {
    		try {
    			ContentValues values = buildEventValues(eli, keepTitle);
	        	Uri uri = cr.insert(Events.CONTENT_URI, values);
	        	if (null != uri) {
	        		// The last path segment of the returned URI is the new event row id.
	        		id = Long.parseLong(uri.getLastPathSegment());
					eli.id = id;
	        	}
    		} catch (Exception e) {
				CrashReporter.reportWithTrace(this.context, e, String.format("Exception"));
    		}
    	}
    	
    	return id;
    }
    
    // The return value is the number of rows cr.update changed (1 if the row exists, 0 if not),
    // not an event id. It is -1 when an exception is reported.
    public long updateEvent(ContentResolver cr, EventListItem eli, boolean keepTitle) {
    	long id = -1;
    	
    	if (Build.VERSION.SDK_INT < 14) {
    		id = this.legacyHelper.updateEvent(cr, eli, keepTitle);
    	}
    	else {
    		try {
    			ContentValues values = buildEventValues(eli, keepTitle);
    			id = cr.update(ContentUris.withAppendedId(Events.CONTENT_URI, eli.id), values, null, null);
    		} catch (Exception e) {
				CrashReporter.reportWithTrace(this.context, e, String.format("Exception"));
    			id = -1;
    		}
    	}
    	
    	return id;
    }
    
    // Saves the edited item eli against the stored event org. Mode 1 changes one occurrence, mode
    // 2 changes this and later occurrences, and mode 3 changes the whole series. It returns false
    // only when the stored row or its sync id (for mode 1) cannot be read; otherwise it returns
    // true whether or not the inserts succeed.
    public boolean saveEventWithMode(ContentResolver cr, EventListItem eli, EventListItem org,
    		int mode, boolean keepTitle) 
    {
		boolean result = true;
		
     	if (Build.VERSION.SDK_INT < 14) {
     		result = this.legacyHelper.updateEventByMode(cr, eli, org, mode, keepTitle);
    	}
     	else {
			Cursor cursor = null;
			Uri uri = null;
			long id;
			
			uri = ContentUris.withAppendedId(Events.CONTENT_URI, org.id);
	
			if (uri == null)
				return false;
	
			if (Build.VERSION.SDK_INT >= 16) {
				cursor = cr.query(uri, eventProjectionExtended, null, null, null);
			}
			else {
				cursor = cr.query(uri, eventProjection, null, null, null);
			}
			
			if (null == cursor || cursor.getCount() == 0) {
				if (cursor != null)
					cursor.close();
				return false;
			}
	
			if (cursor.moveToFirst() == false) {
				cursor.close();
				return false;
			}
	
			// These values have DTEND and no RRULE. The recurring branches below turn them into a
			// series with putRecurrenceValues.
			ContentValues values = buildEventValuesWithEnd(eli, keepTitle);
			
			if (mode == 1) {
		
				// 예외발생처리 
		
				String origSyncId = cursor.getString(6);
				// A canceled exception row is linked to its series through ORIGINAL_SYNC_ID, so
				// without a sync id nothing is written and false is returned.
				if (origSyncId == null) {
					cursor.close();
					return false;
				}
		
				int i = EventListItem.parseCalIdNumber(org.memo);
		
				int allday = 0;
		
				if (org.dateKind == 1)
					allday = 1;
		
				// This row cancels the single occurrence of org at org.startTime
				// (ORIGINAL_INSTANCE_TIME), and the edited copy is then inserted as its own
				// non-recurring event.
				ContentValues cvs = new ContentValues();
				cvs.put(Events.TITLE, org.title);
				cvs.put(Events.EVENT_TIMEZONE, org.location);
				cvs.put(Events.ALL_DAY, allday);
				cvs.put(Events.CALENDAR_ID, i);
				cvs.put(Events.DTSTART, org.startTime);
				cvs.put(Events.DTEND, org.endTime);
				cvs.put(Events.ORIGINAL_ID, org.id);
				cvs.put(Events.ORIGINAL_SYNC_ID, origSyncId);
				cvs.put(Events.ORIGINAL_ALL_DAY, allday);
				cvs.put(Events.ORIGINAL_INSTANCE_TIME, org.startTime);
				cvs.put(Events.STATUS, Events.STATUS_CANCELED);
		
		        Uri uri2 = cr.insert(Events.CONTENT_URI, cvs);
		        if (uri2 != null)
		        	id = ContentUris.parseId(uri2);
	
		        Uri uri3 = cr.insert(Events.CONTENT_URI, values);
		        if (uri3 != null) {
		        	id = ContentUris.parseId(uri3);
		        	eli.id = id;
		        	this.setReminders(cr, eli, eli.children);
		        }
		        
			} 
			else if (mode == 2) {
		
				// 이후 일정변경 
		
				if (TextUtils.isEmpty(eli.extraText)) {
					// If the edited occurrence is the first one of the series, truncating would
					// leave no occurrences, so the whole series is deleted. Otherwise the series
					// is ended just before org's start.
					if (sameStartTime(org, cursor)) {
						cr.delete(uri, null, null);
					}
					else {
						updateRecurrenceUntil(cr, uri, org, cursor);
					}
			
					Uri uri2 = cr.insert(Events.CONTENT_URI, values);
					if (uri2 != null) {
			        	id = ContentUris.parseId(uri2);
			        	eli.id = id;
			        	this.setReminders(cr, eli, eli.children);
					}
				}
				else {
		
					putRecurrenceValues(eli, values);
		
					// If the edit starts at the series start, the base row is rewritten in place
					// and keeps its id. Otherwise the old series is cut off and a new series is
					// inserted from this occurrence on.
					if (sameStartTime(org, cursor)) {
						// UPDATE base event 
						cr.update(uri, values, null, null);
						// parseId on the base row's URI returns org.id, so eli takes over the
						// original event id.
						id = ContentUris.parseId(uri);
						eli.id = id;
			        	this.setReminders(cr, eli, eli.children);
					}
					else {
						// CREATE new event 
						updateRecurrenceUntil(cr, uri, org, cursor);
			
						Uri uri2 = cr.insert(Events.CONTENT_URI, values);
						if (uri2 != null) {
				        	id = ContentUris.parseId(uri2);
				        	eli.id = id;
				        	this.setReminders(cr, eli, eli.children);
						}
					}
				}
			}
			else if (mode == 3) {
		
				// 전체 일정변경 
		
				if (TextUtils.isEmpty(eli.extraText)) {
					// The series becomes a single event: the old row is deleted and a new one
					// inserted, so eli gets a new id.
					cr.delete(uri, null, null);
					Uri uri2 = cr.insert(Events.CONTENT_URI, values);
					if (uri2 != null) {
			        	id = ContentUris.parseId(uri2);
			        	eli.id = id;
			        	this.setReminders(cr, eli, eli.children);
					}
				}
				else {
		
					// The series stays recurring: the base row is updated in place with the new
					// rule and duration.
					putRecurrenceValues(eli, values);
		
					// UPDATE base event 
					cr.update(uri, values, null, null);
					id = ContentUris.parseId(uri);
					eli.id = id;
		        	this.setReminders(cr, eli, eli.children);
				}
			}
			cursor.close();
     	}
     	
     	return result;
    }
    
    // Builds the column values for inserting or updating eli. The calendar id is parsed from memo,
    // the time zone comes from location, and the title carries flags when keepTitle is set.
    // Non-recurring items get DTEND with DURATION cleared; recurring items (non-empty extraText)
    // get RRULE and DURATION with DTEND cleared.
    private ContentValues buildEventValues(EventListItem eli, boolean keepTitle) {

    	boolean allday = false;

		if (eli.dateKind == 1) {
			allday = true;
		}
		
        ContentValues values = new ContentValues();
        
        String title;
        int i = 0;
	    if (keepTitle)
	        title = EventListItem.titleWithFlags(eli);
	    else
        	title = eli.getTitle();
        values.put(Events.CALENDAR_ID, (long) EventListItem.parseCalIdNumber(eli.memo));
        values.put(Events.EVENT_TIMEZONE, eli.location);
        values.put(Events.TITLE, title);
        values.put(Events.ALL_DAY, allday? 1 : 0);
        values.put(Events.DTSTART, eli.startTime);
        values.put(Events.DESCRIPTION, eli.headerText);
        values.put(Events.EVENT_LOCATION, eli.bodyText);
        
        if (eli.expanded) {
        	i = 1;
        }
        // HAS_ALARM is stored as the boolean eli.expanded.
        values.put(Events.HAS_ALARM, eli.expanded);
	    if (TextUtils.isEmpty(eli.extraText)) {
	        values.put(Events.DTEND, eli.endTime);
	        values.put(Events.DURATION, (String)null);
	    }
	    else {
	    	putRecurrenceValues(eli, values);
	    }
        
        return values;
	}
    
    // Same columns as buildEventValues but always with DTEND and never RRULE or DURATION, so the
    // result describes one non-recurring event unless putRecurrenceValues is applied afterwards.
    private ContentValues buildEventValuesWithEnd(EventListItem eli, boolean keepTitle) {

		int allday = 0;

		if (eli.dateKind == 1) {
			allday = 1;
		}
		
        ContentValues values = new ContentValues();
        
        String title;
	    if (keepTitle)
	        title = EventListItem.titleWithFlags(eli);
	    else
        	title = eli.getTitle();
        int i = 0;
        values.put(Events.CALENDAR_ID, (long) EventListItem.parseCalIdNumber(eli.memo));
        values.put(Events.EVENT_TIMEZONE, eli.location);
        values.put(Events.TITLE, title);
        values.put(Events.ALL_DAY, allday);
        values.put(Events.DTSTART, eli.startTime);
        values.put(Events.DESCRIPTION, eli.headerText);
        values.put(Events.EVENT_LOCATION, eli.bodyText);
        values.put(Events.DTEND, eli.endTime);
        
        if (eli.expanded) {
        	i = 1;
        }
        values.put(Events.HAS_ALARM, eli.expanded);
        
        return values;
    }
    
    // Sets RRULE from extraText and turns the start-to-end span into an RFC 5545 duration,
    // clearing DTEND because a recurring row is described by DURATION instead.
    private void putRecurrenceValues(EventListItem eli, ContentValues values) {

        values.put(CalendarContract.Events.RRULE, eli.extraText);

        long dur = eli.startTime;

        int allday = 0;
        if (eli.dateKind == 1) {
			allday = 1;
		}

        String duration;
        if (allday != 0) {
        	// All-day spans are rounded up to whole days: a span of 86,400,000 ms gives "P1D", and
        	// one of 86,400,001 ms gives "P2D".
        	long days = (eli.endTime - dur + 1000*60*60*24 - 1) / (1000*60*60*24);
        	duration = "P" + days + "D";
        } else {
        	// Timed spans are whole seconds with any remaining milliseconds dropped; for example
        	// 90 minutes gives "P5400S".
        	long seconds = (eli.endTime - dur) / 1000;
        	duration = "P" + seconds + "S";
        }
        values.put(Events.DURATION, duration);
        values.put(Events.DTEND, (Long)null);
	}

    // Returns true only when event eli.id exists and its stored DTSTART equals eli.startTime,
    // which for a recurring row means eli is the series' first occurrence. Missing rows and
    // reported exceptions give false.
    public boolean matchesEventStart(ContentResolver cr, EventListItem eli) {
		boolean result = false;
		Cursor cursor = null;
	
		if (Build.VERSION.SDK_INT < 14) {
    		result = this.legacyHelper.eventExists(cr, eli);
		}
		else {
			try {
	
				Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, eli.id);
	
				if (uri == null)
					return false;
	
				if (Build.VERSION.SDK_INT >= 16) {
					cursor = cr.query(uri, eventProjectionExtended, null, null, null);
				}
				else {
					cursor = cr.query(uri, eventProjection, null, null, null);
				}
		        
				if (cursor == null || cursor.getCount() == 0) {
					if (cursor != null)
						cursor.close();
					return false;
				}
		    	
		        if (cursor.moveToFirst()) {
		        	result = false;
		
		        	if (sameStartTime(eli, cursor)) {
		        		result = true;
		        	}
	
		        	cursor.close();
				}
			} catch (Exception e) {
				CrashReporter.reportWithTrace(this.context, e, String.format("Exception"));
				result = false;
			}
		}
		return result;
	}
    
    // Column 5 is DTSTART in both event projections.
    private boolean sameStartTime(EventListItem eli, Cursor cursor) {
	    return cursor.getLong(5) == eli.startTime;
	}

    // Ends the recurring series at uri just before eli's occurrence by rewriting its RRULE with an
    // UNTIL one second before eli.startTime, in UTC. DTSTART, DURATION and ALL_DAY are written
    // back from the stored row so the update stays a valid recurring row.
    private void updateRecurrenceUntil(ContentResolver cr, Uri uri, EventListItem eli, Cursor cursor) {

		long st = cursor.getLong(5);
		String durValue = cursor.getString(18);
		boolean allday = (cursor.getInt(3) != 0);
		String recurrence = cursor.getString(2);

		RecurrenceRule params = new RecurrenceRule();
		params.parse(recurrence);

		Time until = new Time();
		long start2 = eli.startTime;
		
	    ContentValues values = new ContentValues();
	
		until.timezone = "UTC";
	    // Subtracting one second keeps eli's own occurrence out of the truncated series; an
	    // occurrence starting at 10:00:00 gives UNTIL 09:59:59.
	    until.set(start2 - 1000);
	
		// For all-day series the UNTIL is cut to midnight and marked all-day, so it is written as
		// a date. A duration stored in seconds is rounded up to days: "P86400S" becomes "P1D" and
		// "P90000S" becomes "P2D".
		if (allday) {
			until.hour = until.minute = until.second = 0;
			until.allDay = true;
			until.normalize(false);
	
			int len = durValue.length();
			if (durValue.charAt(0) == 'P' && durValue.charAt(len-1) == 'S') {
				int seconds = Integer.parseInt(durValue.substring(1, len-1));
				int days = (seconds + 86400 - 1) / 86400;
				durValue = "P" + days + "D";
			}
		}
	
	    params.until = until.format2445();
		values.put(Events.DTSTART, st);
		values.put(Events.DURATION, durValue);
		values.put(Events.DTEND, (Long)null);
		values.put(Events.ALL_DAY, allday? 1 : 0);
		values.put(Events.RRULE, params.toString());
		
		cr.update(uri, values, null, null);
	}

	// Adds one alert reminder per entry in minutes for event taskId and skips negative values.
	// Existing reminders are kept, so callers that replace reminders call deleteReminders first.
	// The list must hold Integer values.
	public void insertReminders(ContentResolver cr, ArrayList minutes, long taskId) {
		
    	if (Build.VERSION.SDK_INT < 14) {
    		this.legacyHelper.insertReminders(cr, minutes, taskId);
    	}
    	else {
			if (debug) {
			}
	
	    	if (cr == null || minutes == null) {
	    		return;
	    	}
	    	
	    	for (Integer i : (ArrayList<Integer>)minutes) {
	        	if (i < 0) {
	        		continue;
	        	}
	        	
	        	ContentValues values = new ContentValues();
	    		values.put(CalendarContract.Reminders.MINUTES, i);
	    		values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
	    		values.put(CalendarContract.Reminders.EVENT_ID, taskId);
	    		cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
	
	        }
    	}
    }

    // Removes every reminder row whose EVENT_ID is id, using a bound selection argument.
    public void deleteReminders(ContentResolver cr, long id) {

		if (Build.VERSION.SDK_INT < 14) {
    		this.legacyHelper.deleteReminders(cr, id);
    	}
    	else {
			if (debug) {
	            Log.d("BaseTag", String.format("delete remindcers ==> TaskId:%s", id));
			}
	
	    	String where = CalendarContract.Reminders.EVENT_ID + "=?";
	    	String[] selectionArgs = new String[] {Long.toString(id)};
	    	cr.delete(CalendarContract.Reminders.CONTENT_URI, where, selectionArgs);
    	}
	}

	// Deletes the event row id through its item URI.
	public void deleteEvent(ContentResolver cr, long id) {

		if (Build.VERSION.SDK_INT < 14) {
    		this.legacyHelper.deleteEvent(cr, id);
    	}
    	else {
	        ContentValues values = new ContentValues();
	
	    	Uri ui = ContentUris.withAppendedId(Events.CONTENT_URI, id);
	        cr.delete(ui, null, null);
	    }
	}

	// Applies a recurrence change to the stored event eli.id without writing eli's own fields
	// back. Mode 1 cancels one occurrence, mode 2 ends the series before eli, and mode 3 deletes
	// the whole series. Other modes do nothing, and exceptions are reported and not rethrown.
	public void applyRecurrenceChange(ContentResolver cr, EventListItem eli, int mode) {
		
		if (Build.VERSION.SDK_INT < 14) {
    		this.legacyHelper.applyRecurrenceChange(cr, eli, mode);
    	}
		else {
			Cursor cursor = null;
			
	    	switch (mode) {
	    	case 1:
	    		try {
			        Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, eli.id);
			        if (uri == null)
			        	return;
			        
			        if (Build.VERSION.SDK_INT >= 16) {
						cursor = cr.query(uri, eventProjectionExtended, null, null, null);
					}
					else {
				        cursor = cr.query(uri, eventProjection, null, null, null);
					}
			        
			        if (null == cursor || cursor.getCount() == 0) {
			        	if (cursor != null)
			        		cursor.close();
			        	return;
			        }
			        
			        if (cursor.moveToFirst() == false) {
			        	cursor.close();
			        	return;
			        }
			        
			        // Only the sync id is used below. The cursor is closed here, before the
			        // insert, so it is not left open.
			        String origSyncId = cursor.getString(6);
			        long origCalId = cursor.getLong(5);
			        long origId = cursor.getLong(19);
					cursor.close();
			
					int ii = EventListItem.parseCalIdNumber(eli.memo);
			
					int allday = 0;
			
					if (eli.dateKind == 1) {
						allday = 1;
					}
			
					// A canceled exception row for the occurrence at eli.startTime, linked to
					// series eli.id; this hides that one occurrence.
					ContentValues cvs = new ContentValues();
					cvs.put(Events.TITLE, eli.title);
					cvs.put(Events.EVENT_TIMEZONE, eli.location);
					cvs.put(Events.ALL_DAY, allday);
					cvs.put(Events.CALENDAR_ID, ii);
					cvs.put(Events.DTSTART, eli.startTime);
					cvs.put(Events.DTEND, eli.endTime);
					cvs.put(Events.ORIGINAL_ID, eli.id);
					cvs.put(Events.ORIGINAL_SYNC_ID, origSyncId);
					cvs.put(Events.ORIGINAL_ALL_DAY, allday);
					cvs.put(Events.ORIGINAL_INSTANCE_TIME, eli.startTime);
					cvs.put(Events.STATUS, Events.STATUS_CANCELED);
					Uri uri2 = cr.insert(Events.CONTENT_URI, cvs);
					if (uri2 != null)
						origId = ContentUris.parseId(uri2);
	    		} catch (Exception e) {
					CrashReporter.reportWithTrace(this.context, e, String.format("Exception"));
	    		}
	    		break;
	    		
	    	case 2:
	    		try {
			        
					// If eli is the first occurrence, ending the series before it would leave
					// nothing, so the series is deleted instead.
					boolean sameStartTime = this.matchesEventStart(cr, eli);
					if (sameStartTime) {
						Uri uri2 = ContentUris.withAppendedId(Events.CONTENT_URI, eli.id);
						cr.delete(uri2, null, null);
						return;
					}
					
			        String recurrence = eli.extraText;
			        boolean allday = eli.dateKind == 1;
					RecurrenceRule tsp = new RecurrenceRule();
					tsp.parse(recurrence);
			
					// UNTIL is worked out in UTC for all-day items and in local time otherwise,
					// moved back one second and normalized so that a start at 00:00:00 rolls back
					// to the previous day, then converted to UTC.
					Time until = new Time();
					if (allday) {
						until.timezone = "UTC";
					}
			        until.set(eli.startTime);
			        until.second -= 1;
			        until.normalize(false);
			        until.switchTimezone("UTC");
			
					tsp.until = until.format2445();
					
					ContentValues values = new ContentValues();
					// DTSTART is rewritten with startMillis, the series start that
					// readEventFromCursor keeps for recurring rows, so the series keeps its
					// original first occurrence.
					values.put(Events.DTSTART, eli.startMillis);
					values.put(Events.RRULE, tsp.toString());
					
					Uri uri3 = ContentUris.withAppendedId(Events.CONTENT_URI, eli.id);
					cr.update(uri3, values, null, null);
	    		} catch (Exception e) {
					CrashReporter.reportWithTrace(this.context, e, String.format("Exception"));
	    		}
	    		break;
	    		
	    	case 3:
	    		try {
					Uri uri2 = ContentUris.withAppendedId(Events.CONTENT_URI, eli.id);
					cr.delete(uri2, null, null);
	    		} catch (Exception e) {
					CrashReporter.reportWithTrace(this.context, e, String.format("Exception"));
	    		}
	    		break;
	    	}
    	}
	}
	
	// Replaces all reminders of eli with minutes, deleting before inserting so the list is not
	// appended to the old one. It also sets HAS_ALARM on the row and eli.expanded to match: true
	// for a non-empty list, false for an empty one. A null argument makes it do nothing.
	public void setReminders(ContentResolver cr, EventListItem eli, ArrayList minutes) {
		if (Build.VERSION.SDK_INT < 14) {
    		this.legacyHelper.setReminders(cr, eli, minutes);
    	}
    	else {
			if (cr == null || eli == null || minutes == null) {
	    		return;
	    	}
	    	
	    	if (minutes.size() > 0) {
		    	eli.expanded = true;
		    	
		    	this.deleteReminders(cr, eli.id);
		    	this.insertReminders(cr, minutes, eli.id);
		    	
		    	ContentValues values = new ContentValues();
		    	values.put(Events.HAS_ALARM, (eli.expanded ? 1 : 0));
		    	Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, eli.id);
		    	cr.update(uri, values, null, null);
	    	}
	    	else {
	    		eli.expanded = false;
		    	
		    	this.deleteReminders(cr, eli.id);
		    	
		    	ContentValues values = new ContentValues();
		    	values.put(Events.HAS_ALARM, (eli.expanded ? 1 : 0));
		    	Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, eli.id);
		    	cr.update(uri, values, null, null);
	    	}
    	}
	}

	// Writes only TITLE for eli.id. With keepTitle, eli.title itself is first replaced by the
	// flagged title, so the change is visible to the caller.
	public void updateEventTitle(ContentResolver cr, EventListItem eli, boolean keepTitle) {
		if (Build.VERSION.SDK_INT < 14) {
    		this.legacyHelper.updateEventTitle(cr, eli, keepTitle);
    	}
    	else {
	    	if (keepTitle)
	        	eli.title = EventListItem.titleWithFlags(eli);
	
	    	Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, eli.id);
			ContentValues values = new ContentValues();
			values.put(Events.TITLE, eli.getTitle());
			cr.update(uri, values, null, null);
    	}
	}

	// Turns the occurrence oldEli into a separate event: inserts a canceled exception row built
	// from oldEli and linked to its series, then inserts newEli as a non-recurring event with its
	// reminders. Returns false only if the series row or its sync id cannot be read.
	public boolean splitRecurringEvent(ContentResolver cr, EventListItem newEli, EventListItem oldEli, boolean keepTitle) {
		Cursor cursor = null;
		boolean result = true;
		
		if (Build.VERSION.SDK_INT < 14) {
    		result = this.legacyHelper.createExceptionEvent(cr, newEli, oldEli, keepTitle);
    	}
    	else {
			
    		Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, oldEli.id);
	
			if (uri == null)
				return false;
			
			if (Build.VERSION.SDK_INT >= 16) {
				cursor = cr.query(uri, eventProjectionExtended, null, null, null);
			}
			else {
				cursor = cr.query(uri, eventProjection, null, null, null);
			}
			
			if (null == cursor || cursor.getCount() == 0) {
				if (cursor != null)
					cursor.close();
				return false;
			}
	
			if (cursor.moveToFirst() == false) {
				cursor.close();
				return false;
			}
	    	
			long id;
			String origSyncId = cursor.getString(6);
			if (origSyncId == null) {
				cursor.close();
				return false;
			}
			
			ContentValues cvo = buildEventValuesWithEnd(oldEli, keepTitle);
			
			// 예외발생처리 
			cvo.put(Events.ORIGINAL_ID, cursor.getString(0));
			cvo.put(Events.ORIGINAL_SYNC_ID, origSyncId);
			cvo.put(Events.ORIGINAL_INSTANCE_TIME, (Long)oldEli.startTime);
			if (oldEli.dateKind == 1) {
				cvo.put(Events.ORIGINAL_ALL_DAY, (Integer)1);
			}
			else {
				cvo.put(Events.ORIGINAL_ALL_DAY, (Integer)0);
			}
			cvo.put(Events.STATUS, Events.STATUS_CANCELED);
	        Uri uri2 = cr.insert(Events.CONTENT_URI, cvo);
	        
	        // Clearing extraText makes newEli non-recurring in memory as well as in the inserted
	        // values.
	        newEli.extraText = null;
	        ContentValues values = buildEventValuesWithEnd(newEli, keepTitle);
	        Uri uri3 = cr.insert(Events.CONTENT_URI, values);
	        if (uri3 != null) {
	        	id = ContentUris.parseId(uri3);
	        	newEli.id = id;
	        	this.setReminders(cr, newEli, newEli.children);
	        }
	        
	        cursor.close();
    	}
    	
    	return result;
	}

	// Returns the calendars content URI as text, taken from the helper below API 14 and from
	// Calendars.CONTENT_URI otherwise.
	public String getCalendarUri() {
		
		String uri = null;
		
		if (Build.VERSION.SDK_INT < 14) {
    		uri = this.legacyHelper.getBaseUri();
    	}
    	else {
    		uri = Calendars.CONTENT_URI.toString();
    	}
    	
		return uri;
	}

    
}
