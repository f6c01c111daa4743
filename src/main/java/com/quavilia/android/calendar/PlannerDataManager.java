/*
 * Keeps one planner instance that loads week and sync settings from shared preferences, mirrors
 * the calendar list read by CalendarHelper into the local "combinedcalendars" table, and sends
 * each task, reminder, memo and memorial-day change either to the SQLite store behind
 * CalendarStore or to CalendarHelper, chosen by a "CA" or "GG" suffix on the task's calendar id.
 * It also writes these records to CSV with CsvFileWriter and reads them back with CsvFileReader,
 * where the "DataKind" and "Version" columns pick a parser and rows matching stored data are
 * skipped. Many paths hold CrashReporter.LOCK and bracket the SqlDbManager database with onCreate
 * and a finally onUpgrade, calling release only after the body completes.
 */
package com.quavilia.android.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.quavilia.android.cache.CalendarStore;
import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.cache.YearWeek;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.ColorPalette;
import com.quavilia.android.plannerbasedef.ColorSwatch;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.plannerbasedef.MemoInfo;
import com.quavilia.android.plannerbasedef.MemorialDay;
import com.quavilia.android.plannerbasedef.PrefsHelper;
import com.quavilia.android.plannerbasedef.CalendarEntry;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.WeekProvider;
import com.quavilia.android.calendar2.CalendarHelper;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Callers reach the single instance through getInstance. The public fields hold week settings and
 * sync flags that can be read without a getter, while dao and calendarSyncer do the storage work
 * for local rows and synced events respectively.
 */
public class PlannerDataManager {

	/**
	 * Projection order matters: the trailing index comments give each column's position, so any
	 * code that reads a cursor built from this array by index must follow this order.
	 */
	public static final String[] EVENT_COLUMNS = 
		{
			"_id",					//0
			"title", 				//1
			"description", 			//2
			"eventLocation", 		//3
			"allDay", 				//4
			"hasAlarm", 			//5
			"calendar_id", 			//6
			"dtstart", 				//7
			"duration", 			//8
			"eventTimezone", 		//9
			"rrule", 				//10
			"_sync_id",				//11
			"transparency",			//12
			"visibility",			//13
			"ownerAccount", 		//14
			"hasAttendeeData" 		//15
		};
	
	/**
	 * A two-column projection with the row id at index 0 and the reminder offset in minutes at
	 * index 1.
	 */
	public static final String[] ALARM_COLUMNS = 
		{
			"_id",				//0
			"minutes",			//1
		};
	
	/**
	 * Declared volatile so that a thread seeing a non-null value in the unlocked check of
	 * getInstance also sees the fully constructed object.
	 */
	private static volatile PlannerDataManager instance = null;
	
	private static final Comparator calendarIdComparator = new EventStartComparator();
	public static final Comparator taskDateComparator = new EventPriorityFullComparator();
	private static final Comparator taskTitleComparator = new EventPriorityComparator();
	public static ArrayList cachedCalendars = new ArrayList();
	
	/**
	 * Both handles are assigned in init. dao is only set after reloadPreferences has run, so
	 * nothing earlier in init may touch it.
	 */
	public CalendarHelper calendarSyncer; 
	public CalendarStore dao;
	private Context context = null;
	/**
	 * Mirrors the "Option_CalSync_ImportantCompleted_State" preference. When true,
	 * prepareGoogleTask reads importance and completion markers out of titles, and the flag is
	 * passed to CalendarHelper on every event insert and update.
	 */
	private boolean importantCompleted = true;
	
	public long lastUpdateTime = 0;
	public long lastCheckTime = 0;
	public long lastSaveTime = 0;
	public long lastImportTime = 0;
	public long lastExportTime = 0;
	public long lastRefreshTime = 0;
	
	/**
	 * Folder number given to tasks coming from CalendarHelper in prepareGoogleTask, used to filter
	 * task counts and exports, and passed when memorial days are created or imported.
	 */
	public int defaultFolderNum = 0;
	/**
	 * Replaced in initPreferences from the string preference "TodayAct_MaxMonthlyWeeklyData",
	 * default 3.
	 */
	int todayMaxWeeklyData = 3;
	/**
	 * The initializers here only last until init calls initPreferences, which sets firstDayOfWeek
	 * from "FirstDayOfWeek" (default 1) and minimalDaysInFirstWeek from "MinimalDaysInFirstWeek"
	 * (default 4).
	 */
	public int firstDayOfWeek = Calendar.SUNDAY;
	public int minimalDaysInFirstWeek = 3;
	public boolean weeklyViewMonthlyInfo = false;
	boolean dayListViewWeeklyInfo = false;
	public boolean calSyncEnabled = false;
	public int highlightColor = -1048576;
	public int selectionColor = -1048576;
	public String notDisplayMode = "NotDisplay";
	
	public Calendar viewStart = null;
	public Calendar viewEnd = null;
	public Calendar rangeStart = null;
	public Calendar rangeEnd = null;
	
	int pendingCount = 0;
	
	/**
	 * Created by a field initializer, which runs before the constructor body, so it already exists
	 * when init registers it with CrashReporter.setWeekProvider.
	 */
	private WeekProvider changeListener = new RangeBounds(this);
	
	/**
	 * Runs no init, leaving context, dao and calendarSyncer null; getInstance only uses the
	 * Context constructor.
	 */
	private PlannerDataManager() {
	}
	
	/**
	 * All setup happens in init, so building the instance also reads preferences, may sync
	 * calendars and starts the store's refresh thread.
	 */
	private PlannerDataManager(Context context) {
		this.init(context);
	}
	
	/**
	 * Releases the store held in dao when the object is finalized, before the superclass finalizer
	 * runs.
	 */
	@Override
	protected void finalize() throws Throwable {
		dao.release();		
		super.finalize();
	}
	
	/**
	 * Delegates with the range 1 to 999. For example, with idType "CA" and stored ids "1CA" and
	 * "2CA", the result is "3CA".
	 */
	public String nextCalendarId(SQLiteDatabase db, String idType){
		return nextCalendarIdInRange(db, idType, 1, 999);
	}

	/**
	 * Scans non-deleted calendar rows in cal_id order and returns the first "CA"-suffixed id whose
	 * number lies in the chosen range and whose display name equals calName, or null when none
	 * does. It locks both this object and CrashReporter.LOCK.
	 */
	public synchronized String findCalendarIdByName(String calName, boolean isGoogle){
		String calId;
		synchronized (CrashReporter.LOCK) {
			int baseId;
			int lastId;
			// false selects numbers 1 to 999 and true selects 1001 to 1999, the same ranges
			// getOrCreateLocalCalendar allocates from, so a lookup only finds calendars of the
			// same kind.
			if (!isGoogle) {
				lastId = 999;
				baseId = 1;
			} else {
				lastId = 1999;
				baseId = 1001;
			}
		    final String[] CALENDAR_COLUMNS = new String[]{
		    	"combinedcal_id",		//0
		    	"cal_id",				//1
		    	"cal_displayname",		//2
		    };
		    // The database is bracketed: onCreate right after getDatabase, release only when the
		    // scan finishes, and onUpgrade in the finally block on every path.
		    SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
		    SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
			try{
			    Cursor cur = db.query("combinedcalendars", 
			    		CALENDAR_COLUMNS, "cal_isdeleted = 0", null, null, null, "cal_id ASC ");
		        
				// The loop ends either with calId holding the matching id or with calId set to
				// null once the cursor is exhausted.
				while (true) {
					if (!cur.moveToNext()) {
						// no calendar with that display name
						calId = null;
						break;
					}
					cur.getLong(0);
					calId = cur.getString(1);
					// Only ids ending in "CA" are considered; every other row is passed over
					// before its number is parsed.
					if (!calId.endsWith("CA")){
						continue;
					}
						
					int numId = parseCalendarId(calId);
					// The name test is an exact, case-sensitive equals on cal_displayname, so
					// "Work" and "work" are different calendars.
					if (numId >= baseId && numId <= lastId && cur.getString(2).equals(calName)){
						// break at first match
						break;
					}
				}

				// On this path the cursor is closed and release runs; if anything above throws,
				// release is skipped but the finally block still calls onUpgrade.
				cur.close();

				SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
			} finally {
				SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
			}
		}
		return calId;
	}

	/**
	 * Returns a config for calName. If findCalendarIdByName finds an existing id, only calId is
	 * set and comCalId is -1. Otherwise the next free number in the range is allocated, defaults
	 * are filled and a row is inserted. Returns null when every number in the range is taken.
	 */
	public synchronized CalendarConfig getOrCreateLocalCalendar(SQLiteDatabase db, String calName, boolean isGoogle){
		// ids 1-999 for the first kind, 1001-1999 for the other
		int baseId = 1;
		int lastId;
		if (!isGoogle) {
			lastId = 999;
		} else {
			baseId = 1001;
			lastId = 1999;
		}

		CalendarConfig calInfo = new CalendarConfig();
		// This lookup opens its own bracketed database handle through SqlDbManager, separate from
		// the db argument used below.
		String userCalId = findCalendarIdByName(calName, isGoogle);
		if(userCalId != null){
			calInfo.calId = userCalId;
			calInfo.comCalId = -1L;
		} else {
		    Cursor cur = db.query("combinedcalendars", new String[] {
				"combinedcal_id",			//0
				"cal_id",					//1
			}, "cal_isdeleted = 0", null, null, null, "cal_id ASC ");
		    
		    // Collects every number already used in the range. The list is sorted and reversed so
		    // that element 0 is the largest, and the candidate is that plus one. For example,
		    // stored 1CA, 2CA and 5CA give [5, 2, 1] and candidate 6, and an empty list gives
		    // baseId.
		    ArrayList calIdList = new ArrayList();
		    String calId = null;
		    int calNumMax = baseId;
		    while(cur.moveToNext()){
		    	cur.getLong(0);
		    	calId = cur.getString(1);
				if (!calId.endsWith("CA")){
					continue;
				}

				int numId = parseCalendarId(calId);
				if (numId >= baseId && numId <= lastId){
					calIdList.add(numId);
				}
			}
			cur.close();
		    
			Collections.sort(calIdList);
			Collections.reverse(calIdList);
			if (calIdList.size()>0){
				calNumMax = ((Integer)calIdList.get(0)) + 1;
			} else {
				calNumMax = baseId;
			}
			// the range is used up: look for the first free number
			if (calNumMax > lastId){
			    // Reached only when the largest used number is lastId. The scan walks upward from
			    // baseId to the first unused number, e.g. 3 when 1, 2 and 4 to 999 exist. If all
			    // 999 numbers are used, the scan stops at lastId + 1 and the check below yields
			    // null.
			    Collections.sort(calIdList);
				boolean isExist = false;
		    	int calIdNo = baseId;
				for(; calIdNo <= lastId; calIdNo++){
					isExist = containsCalendarId(calIdList, calIdNo);
					if (!isExist){
						break;
					}
				}
				calNumMax = calIdNo;
			}

			// A candidate beyond lastId means the range is full, so no row is inserted and null is
			// returned.
			if (calNumMax > lastId){
				calInfo = null;
			} else {
				// The id is the decimal number followed by "CA", e.g. 6 becomes "6CA", matching
				// the form that parseCalendarId reads back.
				calInfo.calId = Integer.toString(calNumMax) + "CA";
				calInfo.nameOnly = calName;
				calInfo.displayName = calName;
				// account, weekStartDay and showWeekNumbers get fixed values for every calendar
				// created here, regardless of isGoogle.
				calInfo.account = "Demo Planner";
				calInfo.weekStartDay = 5;
				calInfo.showWeekNumbers = true;
				// The two kinds differ in sync flag, base color and swatch: false gets syncEnabled
				// off, accent color A and a warning swatch, and true gets sync on, the default
				// color and a random swatch.
				if (!isGoogle){
					calInfo.syncEnabled = false;
					calInfo.lightColor = ColorPalette.getAccentColorA();
					ColorSwatch colorInfo = ColorPalette.newWarningSwatch();
					calInfo.textColor = colorInfo.color;
					calInfo.fontSize = colorInfo.kind;
					calInfo.gridColor = colorInfo.shade;
					calInfo.todayColor= colorInfo.accent;
				} else {
					calInfo.syncEnabled = true;
					calInfo.lightColor = ColorPalette.getDefaultColor();
					ColorSwatch colorInfo = ColorPalette.randomSwatch();
					calInfo.textColor = colorInfo.color;
					calInfo.fontSize = colorInfo.kind;
					calInfo.gridColor = colorInfo.shade;
					calInfo.todayColor= colorInfo.accent;
				}
				// comCalId takes the value returned by insertCalendarRow, so callers can tell a
				// newly inserted calendar from a found one, which keeps -1.
				calInfo.comCalId = dao.insertCalendarRow(db, calInfo);
			}
		}
		return calInfo;
	}

	/**
	 * Same allocation as getOrCreateLocalCalendar, but it reads rows through dao.queryCalendars,
	 * accepts any two-character suffix in idType, and only returns the id string without
	 * inserting. For example, range 1 to 999 with "1CA" and "3CA" stored gives "4CA"; gap 2 is
	 * reused only after 999 is taken.
	 */
	public String nextCalendarIdInRange(SQLiteDatabase db, String idType, int baseId, int lastId){
		String[] cols = new String[] {
			"combinedcal_id",			//0
			"cal_id",					//1
		};
		
		Cursor cur = dao.queryCalendars(cols, false, "cal_id ASC ", db);

		ArrayList calIdList = new ArrayList();
	    String calId = null;
	    int calNumMax = baseId;
	    while(cur.moveToNext()){
	    	cur.getLong(0);
	    	calId = cur.getString(1);
			// The suffix test uses the caller's idType, so ids of other kinds never enter the
			// used-number list.
			if (!calId.endsWith(idType)){
				continue;
			}

			int numId = parseCalendarId(calId);
			if (numId >= baseId && numId <= lastId){
				calIdList.add(numId);
			}
		}
		cur.close();
	    
		// Element 0 after the reverse is taken as the highest used number, which relies on
		// IntegerComparator putting the numbers in ascending order.
		IntegerComparator comparator = new IntegerComparator(this);
		Collections.sort(calIdList, comparator);
		Collections.reverse(calIdList);
		if (calIdList.size()>0){
			calNumMax = ((Integer)calIdList.get(0)) + 1;
		} else {
			calNumMax = baseId;
		}
		// the range is used up: look for the first free number
		if (calNumMax > lastId){
		    Collections.sort(calIdList, comparator);
			boolean isExist = false;
	    	int calIdNo = baseId;
			for(; calIdNo <= lastId; calIdNo++){
				isExist = containsCalendarId(calIdList, calIdNo);
				if (!isExist){
					break;
				}
			}
			calNumMax = calIdNo;
		}

		String userCalId = null;
		// Null is returned when the fallback scan found no free number, i.e. the candidate went
		// past lastId.
		if (calNumMax <= lastId){
			userCalId = Integer.toString(calNumMax) + idType;
		}
		return userCalId;
	}

	/**
	 * Linear scan of the list. The comparison unboxes each Integer, so values are compared rather
	 * than object identity.
	 */
	public boolean containsCalendarId(ArrayList calIdList, int idNo){
		for(Iterator iter = calIdList.iterator(); iter.hasNext();) {
			Integer calId = (Integer)iter.next();
			if (idNo == calId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drops the last two characters and parses the rest, e.g. "12CA" gives 12. A non-numeric
	 * prefix throws NumberFormatException, and a string shorter than two characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public int parseCalendarId(String calId){
		return Integer.parseInt(calId.substring(0, calId.length() - 2));
	}
	
	/**
	 * Same two-character cut without parsing, e.g. "12GG" gives "12".
	 */
	public String stripIdSuffix(String calId){
		return calId.substring(0, calId.length() - 2);
	}
	
	/**
	 * Has an empty body; updateCalendars calls it once at the end of every calendar sync, even
	 * after a logged failure.
	 */
	public void onDataChanged(){
	}

	/**
	 * Mutates the caller's list: each entry's calId gains the "GG" suffix, so the list
	 * reloadGoogleCalendars returns holds suffixed ids afterwards.
	 */
	private void updateCalendars(ArrayList calendars) {
		// Rows with a "GG" id are updated when found in calendars and flagged deleted otherwise;
		// calendars without a row are inserted
		synchronized (CrashReporter.LOCK){
			String[] cols = new String[] {
				"combinedcal_id",			//0
				"cal_id",					//1
				"cal_isdeleted",			//2
			};
			
			CalendarEntry info;
			// reserved is cleared here and set again only when an entry is matched to an existing
			// row, so after the row pass it marks which entries still need inserting.
			for(Iterator infoIter = calendars.iterator(); infoIter.hasNext();) {
				info = (CalendarEntry)infoIter.next();
				info.calId += "GG";
				info.reserved = false;
			}

			long comCalId = -2;
			String calId = null;
			CalendarEntry curCal = null;
			
			// Bracketed like the other writers: release only after both passes finish, onUpgrade
			// in the finally block on every path.
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
			try {
			    Cursor cur = dao.queryAllCalendars(cols, null, db);
				while(cur.moveToNext()){
					comCalId = cur.getLong(0);
					calId = cur.getString(1);
					// Rows with other suffixes are left untouched, so local "CA" calendars are
					// never flagged deleted by this sync.
					if (!calId.endsWith("GG")){
						// skip other than Google Calendar
						continue;
					}
					
					// Matching uses the full suffixed id, so row "7GG" pairs with an entry whose
					// calId was "7" before the suffix was appended above.
					curCal = findCalendarByKey(calId, calendars);
					
					if(curCal != null){
						ContentValues values = new ContentValues();
						values.put("cal_nameonly", curCal.nameOnly);
						values.put("cal_displayname", curCal.displayName);
						values.put("cal_account", curCal.calAccount);
						values.put("cal_customcolor", curCal.colorValue);
						values.put("cal_isdeleted", 0);
						values.put("cal_display", curCal.selectedForShow);
						// The read-only column stores the negation of writeable.
						values.put("cal_readonly", !curCal.writeable);
						values.put("cal_sync", curCal.syncCalendar);
			        
						dao.updateCalendarRow(db, values, comCalId);
						curCal.reserved = true;
					} else {
						// A row whose calendar is no longer reported is kept and flagged with
						// cal_isdeleted = 1 rather than removed; if a later sync reports it again,
						// the update branch sets the flag back to 0 on the same row.
						ContentValues values = new ContentValues();
						values.put("cal_isdeleted", 1);
						dao.updateCalendarRow(db, values, comCalId);
					}
				}
				cur.close();
			    
				// Second pass: entries not matched to any row become new rows with a fresh color
				// swatch.
				for(Iterator infoIter = calendars.iterator(); infoIter.hasNext();) {
					info = (CalendarEntry)infoIter.next();
					// insert calendar info
					
					if(!info.reserved) {
						CalendarConfig calInfo = new CalendarConfig();
						calInfo.calId = info.calId;
						calInfo.account = info.calAccount;
						calInfo.nameOnly = info.nameOnly;
						calInfo.displayName = info.displayName;
						calInfo.lightColor = ColorPalette.getAccentColorA();
						calInfo.darkColor = info.colorValue;
						calInfo.showWeekNumbers = info.selectedForShow;
						calInfo.showHolidays = false;
						// syncEnabled is set when the calendar is not writeable. Read-only
						// calendars get a random swatch, writable ones the warning swatch, the
						// reverse of the pairing getOrCreateLocalCalendar uses.
						calInfo.syncEnabled = !info.writeable;
						if (calInfo.syncEnabled){
							ColorSwatch colorInfo = ColorPalette.newRandomSwatch();
							calInfo.textColor = colorInfo.color;
							calInfo.fontSize = colorInfo.kind;
							calInfo.gridColor = colorInfo.shade;
							calInfo.todayColor= colorInfo.accent;
						} else {
							ColorSwatch colorInfo = ColorPalette.newWarningSwatch();
							calInfo.textColor = colorInfo.color;
							calInfo.fontSize = colorInfo.kind;
							calInfo.gridColor = colorInfo.shade;
							calInfo.todayColor= colorInfo.accent;
						}
						// visible comes from syncCalendar while showWeekNumbers above comes from
						// selectedForShow; these are the field pairs this code writes into the
						// config.
						calInfo.visible = info.syncCalendar;
			        
						dao.insertCalendarRow(db, calInfo);
					}
				}
				
				// Any exception in either pass skips release and the remaining rows, is logged,
				// and leaves already written updates in place; onUpgrade still runs in finally.
				SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
			} catch(Exception ex) {
				String trcMsg = String.format("Exception %02d %02d", 10, 02);
				AppUtils.logError(context, ex, trcMsg);
			} finally {
				SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
			}
			
			// Called whether or not the sync succeeded.
			onDataChanged();
		}		
	}
	
	/**
	 * Returns the first entry whose calId equals key, or null. It is a linear search, so the row
	 * pass costs rows times entries comparisons.
	 */
	private CalendarEntry findCalendarByKey(String key, ArrayList calendars){
		for(Iterator iter = calendars.iterator(); iter.hasNext();) {
			CalendarEntry cal = (CalendarEntry)iter.next();
			if(key.equals(cal.calId)) {
				return cal;
			}
		}
		return null;
	}
	
	public boolean getCalSyncEnabled()
	{
		return calSyncEnabled;
	}
	
	/**
	 * Double-checked locking on InstanceLock.class. The context passed on the first call is kept
	 * for the life of the process and contexts passed later are ignored.
	 */
	public static PlannerDataManager getInstance(Context context) {
		if (instance == null) {
   	 		synchronized (InstanceLock.class) {
				if (instance == null) {
					instance = new PlannerDataManager(context);
				}
    		}
    	}
    	return instance;
	}
	
	/**
	 * Order matters: preferences are read before calSyncEnabled is tested, dao is assigned before
	 * updateCalendars uses it, and the refresh thread starts last.
	 */
	private void init(Context context) {
		
		this.context = context;
		
		// Registers the RangeBounds created for this instance as CrashReporter's week provider.
		CrashReporter.setWeekProvider(changeListener);
		
		this.calendarSyncer = CalendarHelper.getInstance(context);
		
		reloadPreferences();
		
		dao = CalendarStore.getInstance(context);
		
		// Calendar sync at startup only runs when the preference enables it; the list is loaded
		// from CalendarHelper and written to the local table.
		if (calSyncEnabled){
			ArrayList loadedCalendars = new ArrayList();
			calendarSyncer.queryCalendars(loadedCalendars, false);
			updateCalendars(loadedCalendars);
		}
        
		// A failure while resetting the range cache is logged and construction continues.
		try{
			refreshStoreFrom(this.context);
		} catch (Exception ex) {
			String trcMsg = String.format("Exception %02d", 10);
			AppUtils.logError(this.context, ex, trcMsg);
		}
		
		dao.startRefreshThread(false);
	}
	
	/**
	 * Builds a date for the current moment using the configured week settings. month is 1-based
	 * here because Calendar.MONTH counts from 0, so March gives 3.
	 */
	public synchronized CalendarState getCurrentDate() {
		CalendarState date = new CalendarState(this);
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(firstDayOfWeek);
		cal.setMinimalDaysInFirstWeek(minimalDaysInFirstWeek);
		
		date.year = cal.get(Calendar.YEAR);
		date.month = cal.get(Calendar.MONTH) + 1;
		date.day = cal.get(Calendar.DAY_OF_MONTH);
		
		// dataYear and dataWeek come from WeekCalendarUtils using the week settings applied above,
		// not from the plain calendar year.
		YearWeek yw = new YearWeek();
		WeekCalendarUtils.fillYearWeekFromCalendar(cal, yw);
		
	    date.dataYear = yw.year;
	    date.dataWeek = yw.week;
	    
	    return date;
	}
	
	/**
	 * Current time with firstDayOfWeek and minimalDaysInFirstWeek applied; week-based fields read
	 * from it follow the user's settings, unlike a bare Calendar.getInstance.
	 */
	public synchronized Calendar newConfiguredCalendar() {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(firstDayOfWeek);
		cal.setMinimalDaysInFirstWeek(minimalDaysInFirstWeek);
		return cal;
	}
	
	/**
	 * Re-reads every setting; each call also writes defaults back for any key that is missing.
	 */
	public void reloadPreferences()
	{
		initPreferences();
	}

    /**
     * For each setting the default is assigned first; a missing key gets that default written back
     * through the editor, otherwise the stored value replaces it. A single commit at the end
     * persists all the defaults written.
     */
    private void initPreferences() {
        SharedPreferences prefs = context.getSharedPreferences(PrefsHelper.PREF_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		boolean defValueBool = false;
		String strDefValue = null;

		// Stored as a string and parsed with Integer.valueOf, so a non-numeric stored value throws
		// NumberFormatException out of init. A stored "2" sets firstDayOfWeek to 2.
		firstDayOfWeek = 1;
		if (prefs.getString("FirstDayOfWeek", strDefValue) == null)  
		{
			editor.putString("FirstDayOfWeek", Integer.toString(firstDayOfWeek));
		} else {
			firstDayOfWeek = Integer.valueOf(prefs.getString("FirstDayOfWeek", Integer.toString(firstDayOfWeek)));
		}
			
		minimalDaysInFirstWeek = 4;
		if (prefs.getString("MinimalDaysInFirstWeek", strDefValue) == null)  
		{
			editor.putString("MinimalDaysInFirstWeek", Integer.toString(minimalDaysInFirstWeek));
		} else {
			minimalDaysInFirstWeek = Integer.valueOf(prefs.getString("MinimalDaysInFirstWeek", Integer.toString(minimalDaysInFirstWeek)));
		}
		
		// true is only the first-run default. Once the key exists, its stored value is used, with
		// false as the fallback.
		calSyncEnabled = true;
		// "Option_Disable_Google_Calendar_Alarm" is written true on first run and added later if
		// still missing; its value is not read in this class.
		if (!prefs.contains("Option_CalSync_State")) 
		{
			editor.putBoolean("Option_CalSync_State", calSyncEnabled);
			editor.putBoolean("Option_Disable_Google_Calendar_Alarm", true);
		} else {
			calSyncEnabled = prefs.getBoolean("Option_CalSync_State", defValueBool);
			if (!prefs.contains("Option_Disable_Google_Calendar_Alarm")) 
			{	// on by default
				editor.putBoolean("Option_Disable_Google_Calendar_Alarm", true);
			}
		}
		
		// Same string-stored pattern as the week settings, default 3.
		todayMaxWeeklyData = 3;
		if (prefs.getString("TodayAct_MaxMonthlyWeeklyData", strDefValue) == null) 
		{
			editor.putString("TodayAct_MaxMonthlyWeeklyData", Integer.toString(todayMaxWeeklyData));
		} else {
			todayMaxWeeklyData = Integer.valueOf(prefs.getString("TodayAct_MaxMonthlyWeeklyData", Integer.toString(todayMaxWeeklyData)));
		}
		
		weeklyViewMonthlyInfo = false;
		if (!prefs.contains("gWeeklyView_MonthlyInfo")) 
		{
			editor.putBoolean("gWeeklyView_MonthlyInfo", weeklyViewMonthlyInfo);
		} else {
			weeklyViewMonthlyInfo = prefs.getBoolean("gWeeklyView_MonthlyInfo", weeklyViewMonthlyInfo);
		}
		
		dayListViewWeeklyInfo = false;
		if (!prefs.contains("gDayListView_WeeklyInfo")) 
		{
			editor.putBoolean("gDayListView_WeeklyInfo", dayListViewWeeklyInfo);
		} else {
			dayListViewWeeklyInfo = prefs.getBoolean("gDayListView_WeeklyInfo", dayListViewWeeklyInfo);
		}

		// Starts false on first run; stored values come from the same key setImportantCompleted
		// writes.
		importantCompleted = false;
		if (!prefs.contains("Option_CalSync_ImportantCompleted_State")) 
		{
			editor.putBoolean("Option_CalSync_ImportantCompleted_State", importantCompleted);
		} else {
			importantCompleted = prefs.getBoolean("Option_CalSync_ImportantCompleted_State", importantCompleted);
		}
		
		// commit writes synchronously, so the defaults are on disk before init goes on to sync
		// calendars.
		editor.commit();
    }

	/**
	 * Wraps refreshStoreFrom and logs any exception instead of letting it reach the caller.
	 */
	public void refreshStore() {
		try {
			refreshStoreFrom(context);
		} catch (Exception ex) {
			String trcMsg = String.format("Exception %02d", 10);
			AppUtils.logError(context, ex, trcMsg);
		}
	}

	/**
	 * The store instance is looked up with this.context, while the argument context is the one
	 * handed to resetRangeCache.
	 */
	public void refreshStoreFrom(Context context) {
		CalendarStore.getInstance(this.context).resetRangeCache(context);
	}

	/**
	 * Logs any exception from refreshRangeFrom instead of propagating it; mode is forwarded
	 * unchanged.
	 */
	public void refreshRange(int mode) {
		try {
			refreshRangeFrom(context, mode);
		} catch (Exception ex) {
			String trcMsg = String.format("Exception %02d", 10);
			AppUtils.logError(context, ex, trcMsg);
		}
	}

	/**
	 * Same split as refreshStoreFrom: the store comes from this.context and the argument context
	 * goes to resetFolderRange.
	 */
	public void refreshRangeFrom(Context context, int mode) {
		CalendarStore.getInstance(this.context).resetFolderRange(context, mode);
	}

	/**
	 * Does nothing unless task.memo ends with "CA"; task.memo must not be null. This path opens
	 * the writable database directly without the onCreate and onUpgrade bracket.
	 */
	public void updateLocalTask(EventListItem task) {
		if (task.memo.endsWith("CA")) {
			synchronized (CrashReporter.LOCK) {
				SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).openWritableDatabase();
				try {
					// Alarms are deleted before inserting, so the stored set equals
					// task.children. With a null list the task ends with none.
					dao.deleteReminderRows(db, task.id);
					if (task.children != null) {
						dao.insertRemindersInto(db, task.children, task.id);
					}
					// Reminders are rewritten before the task row; an exception in any step is
					// logged and skips the later steps, but the refresh thread below still starts.
					dao.updateTask(db, task);
				} catch (Exception ex) {
					String trcMsg = String.format("Exception");
					AppUtils.logError(context, ex, trcMsg);
				}
				dao.startRefreshThread(false);
			}
		}
	}

	/**
	 * Only tasks whose memo ends with "GG" are sent to CalendarHelper. Reminders are deleted and
	 * re-inserted from task.children, then the event is updated with the current
	 * importantCompleted flag.
	 */
	public void updateGoogleEvent(EventListItem task) {
		if (task.memo.endsWith("GG")) {
			synchronized (CrashReporter.LOCK) {
				ContentResolver contentResolver = context.getContentResolver();
				calendarSyncer.deleteReminders(contentResolver, task.id);
				calendarSyncer.insertReminders(contentResolver, task.children, task.id);
				calendarSyncer.updateEvent(contentResolver, task, isImportantCompleted());
			}
		}
	}

	/**
	 * Passes defaultFolderNum and the calendar id to setFolderForCalendar on the given database.
	 */
	public void assignDefaultFolder(SQLiteDatabase db, String calendarId) {
		dao.setFolderForCalendar(db, defaultFolderNum, calendarId);
	}

	/**
	 * Only "CA" tasks are deleted here. Reminder rows are removed before the task row, inside the
	 * usual bracket, and the refresh thread starts even when a step failed.
	 */
	public void deleteLocalTask(EventListItem task) {
		if (task.memo.endsWith("CA")) {
			synchronized (CrashReporter.LOCK) {
				SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
				SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
				try {
					dao.deleteReminderRows(db, task.id);
					dao.deleteTask(db, task.id);
					SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
				} catch (Exception ex) {
					String trcMsg = String.format("Exception");
					AppUtils.logError(context, ex, trcMsg);
				} finally {
					SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
				}
				dao.startRefreshThread(false);
			}
		}
	}

	/**
	 * Only "GG" tasks; reminders are deleted before the event itself.
	 */
	public void deleteGoogleEvent(EventListItem task) {
		if (task.memo.endsWith("GG")) {
			synchronized (CrashReporter.LOCK) {
				ContentResolver contentResolver = context.getContentResolver();
				calendarSyncer.deleteReminders(contentResolver, task.id);
				calendarSyncer.deleteEvent(contentResolver, task.id);
			}
		}
	}

	/**
	 * Takes CrashReporter.LOCK and calls addLocalTask, which takes it again; Java monitors are
	 * reentrant, so the nested lock does not block.
	 */
	public long insertLocalTask(EventListItem task) {
		synchronized (CrashReporter.LOCK) {
			return addLocalTask(task);
		}
	}

	/**
	 * Returns the new row id, or -1 when the insert throws. Reminders are written only for a
	 * non-negative id and date kinds 1 or 3; any existing reminder rows for that id are cleared
	 * first, so the stored set equals task.children.
	 */
	public long addLocalTask(EventListItem task) {
		long taskId = -1L;
		synchronized (CrashReporter.LOCK) {
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			try {
				taskId = dao.insertTask(db, task);
				// only all-day and date-time tasks carry alarms
				if (taskId >= 0L && (task.dateKind == 1 || task.dateKind == 3)) {
					dao.deleteReminderRows(db, taskId);
					dao.insertRemindersInto(db, task.children, taskId);
				}
			} catch (Exception ex) {
				String trcMsg = String.format("Exception");
				AppUtils.logError(context, ex, trcMsg);
			}
		}
		// Runs outside the lock and after a failed insert too, so the refresh always follows an
		// attempt.
		dao.startRefreshThread(false);
		return taskId;
	}

	/**
	 * Inserts through CalendarHelper with the importantCompleted flag. Reminders are only touched
	 * when the returned id is non-negative; existing ones on the new event are cleared so the
	 * stored set equals task.children. The new id is not returned.
	 */
	public void insertGoogleEvent(EventListItem task) {
		synchronized (CrashReporter.LOCK) {
			ContentResolver contentResolver = context.getContentResolver();
			long eventId = calendarSyncer.insertEvent(contentResolver, task, isImportantCompleted());
			if (eventId >= 0L) {
				calendarSyncer.deleteReminders(contentResolver, eventId);
				calendarSyncer.insertReminders(contentResolver, task.children, eventId);
			}
		}
	}

	/**
	 * Persists the flag first and then updates the cached field used by the Google paths.
	 */
	public void setImportantCompleted(boolean enabled) {
		SharedPreferences.Editor editor = PrefsHelper.getPrefs(context.getApplicationContext()).edit();
		editor.putBoolean("Option_CalSync_ImportantCompleted_State", enabled);
		editor.commit();
		importantCompleted = enabled;
	}

	/**
	 * Re-reads the flag from preferences with false as the default and caches it in the field
	 * before returning it.
	 */
	public boolean loadImportantCompleted() {
		importantCompleted = PrefsHelper.getPrefs(context.getApplicationContext())
				.getBoolean("Option_CalSync_ImportantCompleted_State", false);
		return importantCompleted;
	}

	public boolean isImportantCompleted() {
		return importantCompleted;
	}

	/**
	 * Prepares a task read from CalendarHelper: it is moved to the default folder, a null title
	 * becomes "", title markers are parsed only when importantCompleted is on, and "GG" is
	 * appended to memo so later updates and deletes route to CalendarHelper.
	 */
	public void prepareGoogleTask(EventListItem task, boolean fromSync) {
		task.type = defaultFolderNum;
		if (task.title != null) {
			if (isImportantCompleted()) {
				parseTitleMarkers(task, task.title);
			}
		} else {
			task.title = "";
		}
		task.memo = task.memo + "GG";
	}

	// Strips an "[!]", "[C]" or "[!/C]" marker from the title and sets the important/completed flags
	public void parseTitleMarkers(EventListItem task, String title) {
		// A null title leaves the task unchanged. Markers are tried in order "[!]", "[C]",
		// "[!/C]"; the first found sets the flags and the title keeps only the text before it, so
		// anything after the marker is dropped. With no marker, task.title is left as it was.
		if (title != null) {
			int length = title.length();
			// Titles of one or two characters are too short for any marker and are copied through.
			if (length < 3) {
				task.title = title;
			} else {
				// lastIndexOf searching back from length - 3 finds the last marker that fits
				// fully. For "Buy milk[!]" (length 11) it is found at 8, the title becomes "Buy
				// milk", alarmOn true and done false.
				int importantIndex = title.lastIndexOf("[!]", length - 3);
				if (importantIndex >= 0) {
					task.alarmOn = true;
					task.done = false;
					task.title = title.substring(0, importantIndex);
				} else {
					// "[C]" means completed and not important, e.g. "Report[C]" becomes "Report"
					// with done true.
					int completedIndex = title.lastIndexOf("[C]", length - 3);
					if (completedIndex >= 0) {
						task.alarmOn = false;
						task.done = true;
						task.title = title.substring(0, completedIndex);
					} else if (length < 5) {
						task.title = title;
					} else {
						// The combined marker is five characters, so the search starts five back.
						// For "Report[!/C]" (length 11) it starts at 6, finds the marker there,
						// and sets both flags. "[!/C]" holds neither "[!]" nor "[C]", so the
						// earlier checks cannot catch it.
						length -= 5;
						int bothIndex = title.lastIndexOf("[!/C]", length);
						if (bothIndex >= 0) {
							task.alarmOn = true;
							task.done = true;
							task.title = title.substring(0, bothIndex);
						}
					}
				}
			}
		}
	}

	// Maps a column index (1-7, counted from the first day of the week) to a day of week
	public int toDayOfWeek(int index) {
		// Index 0 and values outside 1 to 8 give 0, and 8 passes through as 8.
		int day = 0;
		if (index != 0) {
			if (index >= 1 && index <= 7) {
				// Shifts by the configured first day and wraps past 7. With firstDayOfWeek 2,
				// index 1 gives 2 and index 7 gives 8, wrapped to 1.
				day = index - 1 + firstDayOfWeek;
				if (day > 7) {
					day -= 7;
				}
			} else if (index == 8) {
				day = 8;
			}
		}
		return day;
	}

	/**
	 * Any exception, including one from opening the output file, is logged and turned into a
	 * result with status -1 and the exception message; total, written and failed are then left
	 * unset. release runs only on success.
	 */
	public BackupResult exportMemorialDays(String path, ProgressListener listener) {
		synchronized (CrashReporter.LOCK) {
			BackupResult result = null;
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
			try {
				result = writeMemorialDays(db, path, listener);
				SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
			} catch (Exception ex) {
				String trcMsg = String.format("Catch Exception");
				AppUtils.logError(context, ex, trcMsg);
				result = new BackupResult();
				result.status = -1;
				result.message = ex.getMessage();
				return result;
			} finally {
				SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
			}
			return result;
		}
	}

	/**
	 * Writes the header, then one row per stored memorial day. A header failure closes writer and
	 * cursor and returns status -1 with total set to the row count.
	 */
	private BackupResult writeMemorialDays(SQLiteDatabase db, String path, ProgressListener listener) {
		Cursor cursor = dao.queryMemorials(db);
		int count = cursor.getCount();
		Charset charset = Charset.forName("UTF-8");
		CsvFileWriter writer = new CsvFileWriter(path, ',', charset);
		BackupResult result;
		try {
			writeMemorialDayHeader(writer);
		} catch (Exception ex) {
			if (writer != null) {
				writer.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			String trcMsg = String.format("Exception");
			AppUtils.logError(context, ex, trcMsg);
			result = new BackupResult();
			result.status = -1;
			result.total = count;
			result.written = 0;
			result.failed = 0;
			result.message = ex.getMessage();
			return result;
		}
		// Row loop: a row that fails to write counts as failed, and the fifth failure stops the
		// export; writing also stops once 5000 rows are written. total counts every row visited,
		// so 12 rows with 3 failures give total 12, written 9, failed 3.
		int failed = 0;
		int written = 0;
		int total = 0;
		if (cursor.moveToFirst()) {
			do {
				total++;
				MemorialDay day = new MemorialDay();
				CalendarStore.readMemorialRow(cursor, day);
				if (writeMemorialDayRow(context, day, writer)) {
					written++;
				} else if (++failed >= 5) {
					break;
				}
				// Progress goes out after every tenth row as (row count, rows written so far); 25
				// rows report after rows 10 and 20 and send nothing at the end.
				if (listener != null && total % 10 == 0) {
					listener.onProgress("ProgressIndex", Integer.toString(count), Integer.toString(written));
				}
			} while (cursor.moveToNext() && written < 5000);
		}
		// On the normal path writer and cursor are closed here and status 0 is returned with the
		// counters.
		writer.close();
		cursor.close();
		result = new BackupResult();
		result.status = 0;
		result.total = total;
		result.written = written;
		result.failed = failed;
		return result;
	}

	/**
	 * Returns how many task rows the default folder holds for the calendar, or 1 when the query
	 * returns no cursor. Exceptions are not caught here; they leave after onUpgrade has run.
	 */
	public int countTasks(String calendarId) {
		synchronized (CrashReporter.LOCK) {
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
			try {
				Cursor cursor = dao.queryTaskIdsByCalendar(defaultFolderNum, calendarId, db);
				if (cursor != null) {
					int count = cursor.getCount();
					cursor.close();
					SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
					return count;
				}
				SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
			} finally {
				SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
			}
			return 1;
		}
	}

	/**
	 * Same error handling as exportMemorialDays: any exception gives status -1 with the message
	 * and no counters.
	 */
	public BackupResult exportTasks(String calendarId, String path, ProgressListener listener) {
		synchronized (CrashReporter.LOCK) {
			BackupResult result = null;
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
			try {
				result = writeTasks(db, calendarId, path, listener);
				SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
			} catch (Exception ex) {
				String trcMsg = String.format("Catch Exception");
				AppUtils.logError(context, ex, trcMsg);
				result = new BackupResult();
				result.status = -1;
				result.message = ex.getMessage();
				return result;
			} finally {
				SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
			}
			return result;
		}
	}

	/**
	 * Same loop rules as writeMemorialDays, with three differences: the query itself is limited to
	 * 5000 rows, progress is reported once before the header with 0 written, and each task's
	 * reminder minutes are loaded into children so they reach the AlarmValues column.
	 */
	private BackupResult writeTasks(SQLiteDatabase db, String calendarId, String path, ProgressListener listener) {
		int total = 0;
		int written = 0;
		int failed = 0;
		Cursor cursor = dao.queryLatestTasks(defaultFolderNum, calendarId, 5000, db);
		int count = cursor.getCount();
		if (listener != null) {
			listener.onProgress("ProgressIndex", Integer.toString(count), Integer.toString(0));
		}
		Charset charset = Charset.forName("UTF-8");
		CsvFileWriter writer = new CsvFileWriter(path, ',', charset);
		BackupResult result;
		try {
			writeTaskHeader(writer);
		} catch (Exception ex) {
			if (writer != null) {
				writer.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			String trcMsg = String.format("Exception");
			AppUtils.logError(context, ex, trcMsg);
			result = new BackupResult();
			result.status = -1;
			result.total = count;
			result.written = 0;
			result.failed = 0;
			result.message = ex.getMessage();
			return result;
		}
		if (cursor.moveToFirst()) {
			do {
				total++;
				EventListItem task = new EventListItem();
				CalendarStore.readTaskRow(cursor, task);
				task.children = dao.queryReminderMinutes(db, task.id);
				if (writeTaskRow(context, task, writer)) {
					written++;
				} else if (++failed >= 5) {
					break;
				}
				if (listener != null && total % 10 == 0) {
					listener.onProgress("ProgressIndex", Integer.toString(count), Integer.toString(written));
				}
			} while (cursor.moveToNext() && written < 5000);
		}
		writer.close();
		cursor.close();
		result = new BackupResult();
		result.status = 0;
		result.total = total;
		result.written = written;
		result.failed = failed;
		return result;
	}

	/**
	 * Import reads columns by these header names, so renaming one breaks reading that column; the
	 * order must match writeMemorialDayRow value for value, 16 columns in all.
	 */
	private void writeMemorialDayHeader(CsvFileWriter writer) throws IOException {
		writer.write("DataKind");
		writer.write("Version");
		writer.write("Title");
		writer.write("Description");
		writer.write("ActiveFlag");
		writer.write("CreationTime");
		writer.write("UpdatedTime");
		writer.write("Gregorian");
		writer.write("RepeatType");
		writer.write("DateType");
		writer.write("DateYear");
		writer.write("DateMonth");
		writer.write("DateDay");
		writer.write("WeekDay");
		writer.write("CountWeek");
		writer.write("LeapMonth");
		writer.endRecord();
	}

	/**
	 * 25 columns, matched in order by writeTaskRow. Several map to differently named fields:
	 * Description takes headerText, TimeZone takes location, CalendarID takes memo, ImportantFlag
	 * takes alarmOn, CompleteFlag takes done, TaskStatus takes childCount, AlarmExist takes
	 * expanded and Location takes bodyText.
	 */
	private void writeTaskHeader(CsvFileWriter writer) throws IOException {
		writer.write("DataKind");
		writer.write("Version");
		writer.write("Title");
		writer.write("Description");
		writer.write("DateType");
		writer.write("StartTime");
		writer.write("EndTime");
		writer.write("TimeZone");
		writer.write("FolderNum");
		writer.write("CreationDate");
		writer.write("UpdatedDate");
		writer.write("CalendarID");
		writer.write("ImportantFlag");
		writer.write("CompleteFlag");
		writer.write("Recurrence_Rule");
		writer.write("Recurrence_StartDate");
		writer.write("Recurrence_EndDate");
		writer.write("TaskStatus");
		writer.write("Original_TaskID");
		writer.write("Original_TaskBegin");
		writer.write("AlarmExist");
		writer.write("AlarmStart");
		writer.write("AlarmValues");
		writer.write("TaskColor");
		writer.write("Location");
		writer.endRecord();
	}

	/**
	 * Nine columns matched in order by writeMemoRow: DisplayOrder carries colorIndex, ActiveItem
	 * carries done and ExpandFlag carries alarmOn, the same pairs parseMemoV1 reads back.
	 */
	private void writeMemoHeader(CsvFileWriter writer) throws IOException {
		writer.write("DataKind");
		writer.write("Version");
		writer.write("Title");
		writer.write("Contents");
		writer.write("DisplayOrder");
		writer.write("ActiveItem");
		writer.write("ExpandFlag");
		writer.write("CreatedTime");
		writer.write("UpdatedTime");
		writer.endRecord();
	}

	/**
	 * Same error handling as the other exports: an exception gives status -1 with the message and
	 * no counters.
	 */
	public BackupResult exportMemos(String path, ProgressListener listener) {
		synchronized (CrashReporter.LOCK) {
			BackupResult result = null;
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
			try {
				result = writeMemos(db, path, listener);
				SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
			} catch (Exception ex) {
				String trcMsg = String.format("Catch Exception");
				AppUtils.logError(context, ex, trcMsg);
				result = new BackupResult();
				result.status = -1;
				result.message = ex.getMessage();
				return result;
			} finally {
				SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
			}
			return result;
		}
	}

	/**
	 * Same header handling, failure limit, 5000-row cap and progress rule as writeMemorialDays,
	 * over memos in the order dao.queryMemosOrdered returns them.
	 */
	private BackupResult writeMemos(SQLiteDatabase db, String path, ProgressListener listener) {
		Cursor cursor = dao.queryMemosOrdered(db);
		int count = cursor.getCount();
		Charset charset = Charset.forName("UTF-8");
		CsvFileWriter writer = new CsvFileWriter(path, ',', charset);
		BackupResult result;
		try {
			writeMemoHeader(writer);
		} catch (Exception ex) {
			if (writer != null) {
				writer.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			String trcMsg = String.format("Exception");
			AppUtils.logError(context, ex, trcMsg);
			result = new BackupResult();
			result.status = -1;
			result.total = count;
			result.written = 0;
			result.failed = 0;
			result.message = ex.getMessage();
			return result;
		}
		int failed = 0;
		int written = 0;
		int total = 0;
		if (cursor.moveToFirst()) {
			do {
				total++;
				MemoInfo info = new MemoInfo();
				CalendarStore.readMemoRow(cursor, info);
				if (writeMemoRow(context, info, writer)) {
					written++;
				} else if (++failed >= 5) {
					break;
				}
				if (listener != null && total % 10 == 0) {
					listener.onProgress("ProgressIndex", Integer.toString(count), Integer.toString(written));
				}
			} while (cursor.moveToNext() && written < 5000);
		}
		writer.close();
		cursor.close();
		result = new BackupResult();
		result.status = 0;
		result.total = total;
		result.written = written;
		result.failed = failed;
		return result;
	}

	/**
	 * Writes version 1. Returns false after logging when any value fails to write; the caller
	 * counts it as failed and stops after five.
	 */
	private static boolean writeMemorialDayRow(Context context, MemorialDay day, CsvFileWriter writer) {
		boolean ok = true;
		try {
			writer.write("MemorialDays");
			writer.write(Integer.toString(1));
			writer.write(day.title);
			writer.write(day.content);
			// Booleans here use boolToString, which parseMemorialDayV1 reads back with
			// stringToBool; tasks and memos use the yes/no pair instead, so the pairs must not be
			// mixed.
			writer.write(EventListItem.boolToString(Boolean.valueOf(day.active)));
			writer.write(formatDateTimeWithZone(day.createdTime));
			writer.write(formatDateTimeWithZone(day.updatedTime));
			writer.write(EventListItem.boolToString(Boolean.valueOf(day.gregorian)));
			// Repeat and date kinds are written as names taken from these arrays by index;
			// parseMemorialDayV1 matches the same arrays, so an index outside an array throws and
			// the row counts as failed.
			writer.write(MemorialDay.REPEAT_TYPES[day.repeatType]);
			writer.write(MemorialDay.DATE_KINDS[day.dateType]);
			writer.write(Integer.toString(day.year));
			writer.write(Integer.toString(day.month));
			writer.write(Integer.toString(day.day));
			writer.write(Integer.toString(day.weekday));
			writer.write(Integer.toString(day.weekCount));
			writer.write(EventListItem.boolToString(Boolean.valueOf(day.leapMonth)));
			writer.endRecord();
		} catch (Exception ex) {
			AppUtils.logError(context, ex, String.format("Exception"));
			ok = false;
		}
		return ok;
	}

	/**
	 * Writes version 5, the layout parseTaskV5 reads. Returns false after logging on any failure.
	 */
	private static boolean writeTaskRow(Context context, EventListItem task, CsvFileWriter writer) {
		boolean ok;
		try {
			writer.write("Task");
			writer.write(Integer.toString(5));
			writer.write(task.title);
			writer.write(task.headerText);
			// dateKind picks both the DateType name and the time format: kinds 1 and 3 write
			// formatted text, kinds 4 and 8 write raw millisecond values, and any other kind is
			// written as "NotUse", which imports as kind 0.
			switch (task.dateKind) {
				case 1:
					writer.write("AllDay");
					// With a non-empty zone id in location, times are formatted in that zone
					// without an offset, and parseTaskV5 reparses them in the zone from the
					// TimeZone column. Without one, the device's default zone is used, which
					// parseDateTimeIn also picks for an empty zone.
					if (task.location != null && task.location.length() >= 1) {
						writer.write(formatDateTimeIn(task.startTime, task.location));
						writer.write(formatDateTimeIn(task.endTime, task.location));
						break;
					}
					writer.write(formatLocalDateTime(task.startTime));
					writer.write(formatLocalDateTime(task.endTime));
					break;
				case 3:
					writer.write("DateTime");
					if (task.location != null && task.location.length() >= 1) {
						writer.write(formatDateTimeIn(task.startTime, task.location));
						writer.write(formatDateTimeIn(task.endTime, task.location));
						break;
					}
					writer.write(formatLocalDateTime(task.startTime));
					writer.write(formatLocalDateTime(task.endTime));
					break;
				case 4:
					writer.write("MonthlyPlan");
					writer.write(Long.toString(task.startTime));
					writer.write(Long.toString(task.endTime));
					break;
				case 8:
					writer.write("WeeklyPlan");
					writer.write(Long.toString(task.startTime));
					writer.write(Long.toString(task.endTime));
					break;
				default:
					writer.write("NotUse");
					writer.write(Long.toString(task.startTime));
					writer.write(Long.toString(task.endTime));
					break;
			}
			// The zone column is written as "" when location is null or empty, so the reader sees
			// an empty TimeZone and uses the default zone.
			if (task.location != null && task.location.length() >= 1) {
				writer.write(task.location);
			} else {
				writer.write("");
			}
			writer.write(Long.toString(task.type));
			// Creation and update times carry a numeric offset such as +0900, so
			// parseDateTimeWithZone restores the same instant in any zone.
			writer.write(formatDateTimeWithZone(task.createdMillis));
			writer.write(formatDateTimeWithZone(task.modifiedMillis));
			writer.write(task.memo);
			writer.write(EventListItem.boolToYesNo(Boolean.valueOf(task.alarmOn)));
			writer.write(EventListItem.boolToYesNo(Boolean.valueOf(task.done)));
			// An empty recurrence rule is written as "" rather than left out, keeping every column
			// in place.
			if (!TextUtils.isEmpty(task.extraText)) {
				writer.write(task.extraText);
			} else {
				writer.write("");
			}
			writer.write(formatDateTimeWithZone(task.startMillis));
			writer.write(formatDateTimeWithZone(task.endMillis));
			// The recurrence dates, TaskStatus, original id and original begin follow in header
			// order; parseTaskV2 through V5 require TaskStatus and Original_TaskID to parse as
			// numbers.
			writer.write(Integer.toString(task.childCount));
			writer.write(Long.toString(task.startKey));
			writer.write(formatDateTimeWithZone(task.endKey));
			// expanded goes into AlarmExist, which the import reads back with yesNoToBool.
			writer.write(EventListItem.boolToString(Boolean.valueOf(task.expanded)));
			// No alarm start is stored; the column keeps the file layout.
			writer.write(Long.toString(0));
			// alarm values are joined with ':'
			String alarms = null;
			// Each minute value is appended with a ':' separator, e.g. [10, 60] gives "10:60"; a
			// null or empty list leaves alarms null and writes "".
			if (task.children != null) {
				Iterator iterator = task.children.iterator();
				while (iterator.hasNext()) {
					Integer value = (Integer) iterator.next();
					alarms = alarms == null ? value.toString() : alarms + ":" + value.toString();
				}
			}
			if (alarms != null) {
				writer.write(alarms);
			} else {
				writer.write("");
			}
			// TaskColor is written empty, and bodyText follows in the Location column.
			writer.write("");
			writer.write(task.bodyText);
			writer.endRecord();
			ok = true;
		} catch (Exception ex) {
			AppUtils.logError(context, ex, String.format("Exception "));
			ok = false;
		}
		return ok;
	}

	/**
	 * Writes version 1, the only memo version parseMemo accepts. Returns false after logging on
	 * any failure.
	 */
	private static boolean writeMemoRow(Context context, MemoInfo info, CsvFileWriter writer) {
		boolean ok = true;
		try {
			writer.write("Memo");
			writer.write(Integer.toString(1));
			writer.write(info.title);
			writer.write(info.content);
			writer.write(Integer.toString(info.colorIndex));
			writer.write(EventListItem.boolToYesNo(Boolean.valueOf(info.done)));
			writer.write(EventListItem.boolToYesNo(Boolean.valueOf(info.alarmOn)));
			writer.write(formatDateTimeWithZone(info.createdAt));
			writer.write(formatDateTimeWithZone(info.modifiedAt));
			writer.endRecord();
		} catch (Exception ex) {
			AppUtils.logError(context, ex, String.format("Exception"));
			ok = false;
		}
		return ok;
	}

	/**
	 * Error results all use code 41: error -1 when an asset cannot be opened, -6 when the file is
	 * missing, -7 when no calendar number is free. fromAssets also chooses the calendar's id range
	 * and the duplicate check used in readTasks.
	 */
	public ImportResult importTasks(Context context, String path, String calendarName, ProgressListener listener,
			boolean fromAssets) {
		synchronized (CrashReporter.LOCK) {
			BufferedInputStream stream;
			ImportResult result;
			try {
				if (!fromAssets) {
					stream = new BufferedInputStream(new FileInputStream(path));
				} else {
					AssetManager assets = context.getAssets();
					InputStream assetStream;
					try {
						// An asset that fails to open returns right away; no database handle has
						// been taken yet.
						assetStream = assets.open(path);
					} catch (IOException ex) {
						result = new ImportResult();
						result.code = 41;
						result.error = -1;
						return result;
					}
					stream = new BufferedInputStream(assetStream);
				}
			} catch (FileNotFoundException ex) {
				String trcMsg = String.format("Exception");
				AppUtils.logError(this.context, ex, trcMsg);
				result = new ImportResult();
				result.code = 41;
				result.error = -6;
				return result;
			}
			// From here on the stream is closed in the finally block, on the early -7 return as
			// well.
			result = new ImportResult();
			SQLiteDatabase db = SqlDbManager.getInstance(this.context, "tasknote53.db", 22).getDatabase();
			SqlDbManager.getInstance(this.context, "tasknote53.db", 22).onCreate(db);
			try {
				// Every imported task goes into this calendar: readTasks overwrites the CalendarID
				// column with calInfo.calId. fromAssets is passed as isGoogle, so asset imports
				// use the 1001 to 1999 range.
				CalendarConfig calInfo = getOrCreateLocalCalendar(db, calendarName, fromAssets);
				if (calInfo == null) {
					result.code = 41;
					result.error = -7;
					return result;
				}
				// readTasks opens its own bracket on the same database inside this one.
				result = readTasks(stream, calInfo.calId, listener, fromAssets);
				// release is skipped when readTasks reports an error code, but onUpgrade in
				// finally still runs.
				if (result.code != 41) {
					SqlDbManager.getInstance(this.context, "tasknote53.db", 22).release();
				}
			} catch (Exception ex) {
				// An exception returns the ImportResult built above, which carries none of
				// readTasks' counters.
				String trcMsg = String.format("Exception 10");
				AppUtils.logError(this.context, ex, trcMsg);
				return result;
			} finally {
				SqlDbManager.getInstance(this.context, "tasknote53.db", 22).onUpgrade(db);
				try {
					stream.close();
				} catch (IOException ex) {
				}
			}
			return result;
		}
	}

	/**
	 * The first two header names must be "DataKind" and "Version", otherwise code 41 with error -3
	 * is returned. Each record is then parsed, stamped with calendarId and inserted with its
	 * alarms unless it is a duplicate, and counts come back under code 31.
	 */
	private ImportResult readTasks(InputStream stream, String calendarId, ProgressListener listener, boolean fromAssets) {
		synchronized (CrashReporter.LOCK) {
			Charset charset = Charset.forName("UTF-8");
			CsvFileReader reader = new CsvFileReader(stream, charset);
			ImportResult result;
			try {
				if (!reader.readHeaders()) {
					result = new ImportResult();
					result.code = 41;
					result.error = -3;
					reader.close();
					return result;
				}
				String first = reader.getHeader(0);
				String second = reader.getHeader(1);
				if (!first.equals("DataKind") || !second.equals("Version")) {
					result = new ImportResult();
					result.code = 41;
					result.error = -3;
					reader.close();
					return result;
				}
			} catch (Exception ex) {
				String trcMsg = String.format("Convert Exception : %s", reader.getRawRecord());
				AppUtils.logError(context, ex, trcMsg);
				result = new ImportResult();
				result.code = 41;
				result.error = -1;
				reader.close();
				return result;
			}
			// total counts every record read; each one ends up in exactly one of added, skipped or
			// failed, unless the loop stops early.
			int total = 0;
			int added = 0;
			int skipped = 0;
			int failed = 0;
			int error = 0;
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
			try {
				try {
					while (reader.readRecord()) {
						total++;
						try {
							EventListItem task = new EventListItem();
							// parseTask returns 0 for a usable row, -3 for a row that is not a
							// task, and other negative values for unreadable rows.
							int status = parseTask(reader, task);
							if (status == 0) {
								// The calendar id read from the file is replaced, so imported
								// tasks always land in the target calendar.
								task.memo = calendarId;
								// Asset imports use containsSimilarTask and file imports use
								// taskExists; a match counts as skipped instead of being inserted
								// again.
								if (fromAssets ? !dao.containsSimilarTask(db, task) : !dao.taskExists(db, task)) {
									dao.insertTaskWithAlarms(db, task);
									added++;
								} else {
									skipped++;
								}
								// Progress counts added plus skipped and fires on each multiple of
								// 10; failed rows do not advance it.
								if (listener != null && (added + skipped) % 10 == 0) {
									listener.onProgress("ProgressIndex", Integer.toString(added + skipped));
								}
								continue;
							}
							// Unreadable task rows count as failed and the import goes on.
							if (status != -3) {
								failed++;
								continue;
							}
							// A non-task row after the first is just a failure; only a non-task
							// first row means the whole file holds another kind of data.
							if (total > 1) {
								failed++;
								continue;
							}
							// the file does not hold tasks
							error = -3;
							// Breaking here still runs release and the finally block; the error
							// result below replaces the counters.
							break;
						} catch (Exception ex) {
							String trcMsg = String.format("Convert Exception : %s", reader.getRawRecord());
							AppUtils.logError(context, ex, trcMsg);
							failed++;
						}
					}
					// A failure in readRecord itself skips release and ends the loop, yet the
					// counters gathered so far are still returned with code 31.
					SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
				} catch (Exception ex) {
					String trcMsg = String.format("Convert Exception : %s", reader.getRawRecord());
					AppUtils.logError(context, ex, trcMsg);
				}
			} finally {
				SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
				if (reader != null) {
					reader.close();
				}
			}
			// Example: a memo export fed to this import fails its first row with -3 and returns
			// code 41, error -3. A file of 12 task rows with 10 new, 1 duplicate and 1 bad returns
			// code 31 with total 12, added 10, skipped 1, failed 1.
			if (error != 0) {
				result = new ImportResult();
				result.code = 41;
				result.error = error;
			} else {
				result = new ImportResult();
				result.code = 31;
				result.total = total;
				result.added = added;
				result.skipped = skipped;
				result.failed = failed;
			}
			return result;
		}
	}

	/**
	 * Returns the external storage directory when the external option is on and storage is
	 * mounted, and the app's internal files directory otherwise.
	 */
	public String getStoragePath() {
		SharedPreferences preferences = PrefsHelper.getPrefs(context);
		boolean internal = preferences.getBoolean("Option_InternalSpace_CheckBox", false);
		boolean external = preferences.getBoolean("Option_ExternalSpace_CheckBox", false);
		// Exactly one of the two options must be set. When both or neither are, the options are
		// reset to external only and saved, so a fresh install uses external storage.
		if (!internal && !external || internal && external) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("Option_InternalSpace_CheckBox", false);
			editor.putBoolean("Option_ExternalSpace_CheckBox", true);
			editor.commit();
			external = true;
		}
		return external
				? Environment.getExternalStorageState().equals("mounted")
				? Environment.getExternalStorageDirectory().getAbsolutePath() : context.getFilesDir().getAbsolutePath()
				: context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Loads the calendar list from CalendarHelper, syncs it into the local table and returns the
	 * same list, whose ids now carry the "GG" suffix added by updateCalendars.
	 */
	public ArrayList reloadGoogleCalendars() {
		synchronized (CrashReporter.LOCK) {
			ArrayList loadedCalendars = new ArrayList();
			calendarSyncer.queryCalendars(loadedCalendars, false);
			updateCalendars(loadedCalendars);
			return loadedCalendars;
		}
	}

	/**
	 * Returns null when CalendarHelper finds no event; otherwise the task comes back prepared by
	 * prepareGoogleTask, with default folder, parsed title markers and "GG" memo suffix.
	 */
	public EventListItem queryGoogleTask(ContentResolver resolver, long id, long begin, long end) {
		synchronized (CrashReporter.LOCK) {
			EventListItem task = calendarSyncer.getEvent(resolver, id, begin, end);
			if (task != null) {
				prepareGoogleTask(task, false);
			}
			return task;
		}
	}

	/**
	 * Thin wrappers over the store, used by updateLocalAlarms.
	 */
	private void addReminders(SQLiteDatabase db, ArrayList alarms, long taskId) {
		dao.insertRemindersInto(db, alarms, taskId);
	}

	private void clearReminders(SQLiteDatabase db, long taskId) {
		dao.deleteReminderRows(db, taskId);
	}

	/**
	 * Routes by memo suffix: "CA" rewrites local alarm rows, "GG" hands the list to
	 * CalendarHelper.setReminders, and any other suffix is ignored. Local failures are logged and
	 * the refresh thread still starts.
	 */
	public void updateAlarms(EventListItem task, ArrayList alarms) {
		synchronized (CrashReporter.LOCK) {
			if (task.memo.endsWith("CA")) {
				SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
				try {
					updateLocalAlarms(db, task, alarms);
				} catch (Exception ex) {
					String trcMsg = String.format("Exception %02d", 10);
					AppUtils.logError(context, ex, trcMsg);
				}
				dao.startRefreshThread(false);
			} else if (task.memo.endsWith("GG")) {
				ContentResolver contentResolver = context.getContentResolver();
				calendarSyncer.setReminders(contentResolver, task, alarms);
			}
		}
	}

	/**
	 * Both branches follow the same order: set task.expanded, clear reminders, add the new ones
	 * when there are any, then write has_alarm through updateTaskRow.
	 */
	private void updateLocalAlarms(SQLiteDatabase db, EventListItem task, ArrayList alarms) {
		int enabled = 1;
		// Reminders are always cleared first. has_alarm becomes 1 when the new list is non-empty
		// and 0 otherwise, and task.expanded is updated to match.
		if (alarms.size() > 0) {
			// expanded is set before has_alarm is computed from it, so the stored flag is 1 here.
			task.expanded = true;
			clearReminders(db, task.id);
			addReminders(db, alarms, task.id);
			ContentValues values = new ContentValues();
			values.put("has_alarm", Integer.valueOf(!task.expanded ? 0 : enabled));
			// The where clause is built by concatenating the id, e.g. id 42 gives "task_id = 42";
			// the task itself is also passed so the store can update its instances.
			updateTaskRow(db, "taskList", values, "task_id = " + task.id, null, task);
		} else {
			task.expanded = false;
			clearReminders(db, task.id);
			ContentValues values = new ContentValues();
			values.put("has_alarm", Integer.valueOf(!task.expanded ? 0 : enabled));
			updateTaskRow(db, "taskList", values, "task_id = " + task.id, null, task);
		}
	}

	/**
	 * Returns whatever updateTableAndInstances returns.
	 */
	private long updateTaskRow(SQLiteDatabase db, String table, ContentValues values, String where, String[] whereArgs,
			EventListItem task) {
		return dao.updateTableAndInstances(db, table, values, where, whereArgs, task);
	}

	/**
	 * Hands the edited and original event plus mode to CalendarHelper under the lock and returns
	 * its success flag.
	 */
	public boolean replaceGoogleEvent(EventListItem editedTask, EventListItem originalTask, int mode) {
		synchronized (CrashReporter.LOCK) {
			ContentResolver contentResolver = context.getContentResolver();
			return calendarSyncer.saveEventWithMode(contentResolver, editedTask, originalTask, mode, isImportantCompleted());
		}
	}

	/**
	 * Returns the store's result, or false when it throws; the refresh thread starts in both
	 * cases.
	 */
	public boolean replaceLocalTask(EventListItem editedTask, EventListItem originalTask, int mode) {
		synchronized (CrashReporter.LOCK) {
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			boolean replaced;
			try {
				replaced = dao.applyRecurrenceChange(db, editedTask, originalTask, mode);
			} catch (Exception ex) {
				String trcMsg = String.format("Exception %02d", 10);
				AppUtils.logError(context, ex, trcMsg);
				replaced = false;
			}
			dao.startRefreshThread(false);
			return replaced;
		}
	}

	/**
	 * Forwards value to applyRecurrenceUpdate; failures are logged, and the refresh thread starts
	 * either way.
	 */
	public void updateLocalTaskField(EventListItem task, int value) {
		synchronized (CrashReporter.LOCK) {
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			try {
				dao.applyRecurrenceUpdate(db, task, value);
			} catch (Exception ex) {
				String trcMsg = String.format("Exception %02d", 10);
				AppUtils.logError(context, ex, trcMsg);
			}
			dao.startRefreshThread(false);
		}
	}

	/**
	 * Forwards to CalendarHelper.applyRecurrenceChange under the lock; exceptions reach the
	 * caller.
	 */
	public void applyGoogleEventChange(EventListItem task, int value) {
		synchronized (CrashReporter.LOCK) {
			ContentResolver contentResolver = context.getContentResolver();
			calendarSyncer.applyRecurrenceChange(contentResolver, task, value);
		}
	}

	/**
	 * Forwards value to applyRecurrenceSplit; failures are logged, and the refresh thread starts
	 * either way.
	 */
	public void applyLocalTaskChange(EventListItem task, int value) {
		synchronized (CrashReporter.LOCK) {
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			try {
				dao.applyRecurrenceSplit(db, task, value);
			} catch (Exception ex) {
				String trcMsg = String.format("Exception %02d", 10);
				AppUtils.logError(context, ex, trcMsg);
			}
			dao.startRefreshThread(false);
		}
	}

	/**
	 * Forwards value to applyRecurrenceDelete; failures are logged, and the refresh thread starts
	 * either way.
	 */
	public void modifyLocalTask(EventListItem task, int value) {
		synchronized (CrashReporter.LOCK) {
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			try {
				dao.applyRecurrenceDelete(db, task, value);
			} catch (Exception ex) {
				String trcMsg = String.format("Exception %02d", 10);
				AppUtils.logError(context, ex, trcMsg);
			}
			dao.startRefreshThread(false);
		}
	}

	/**
	 * Returns dao.isSingleInstance for the task under the lock; no database handle is opened here.
	 */
	public boolean existsLocalTask(EventListItem task) {
		synchronized (CrashReporter.LOCK) {
			return dao.isSingleInstance(task);
		}
	}

	/**
	 * Returns CalendarHelper.matchesEventStart for the task under the lock.
	 */
	public boolean existsGoogleEvent(EventListItem task) {
		synchronized (CrashReporter.LOCK) {
			ContentResolver contentResolver = context.getContentResolver();
			return calendarSyncer.matchesEventStart(contentResolver, task);
		}
	}

	/**
	 * Uses the caller's resolver rather than the context's, and passes the current
	 * importantCompleted flag.
	 */
	public void saveGoogleEvent(ContentResolver resolver, EventListItem task) {
		synchronized (CrashReporter.LOCK) {
			calendarSyncer.updateEventTitle(resolver, task, isImportantCompleted());
		}
	}

	/**
	 * Returns CalendarHelper.splitRecurringEvent's result for the edited and original event, with
	 * the importantCompleted flag.
	 */
	public boolean moveGoogleEvent(ContentResolver resolver, EventListItem editedTask, EventListItem originalTask) {
		synchronized (CrashReporter.LOCK) {
			return calendarSyncer.splitRecurringEvent(resolver, editedTask, originalTask, isImportantCompleted());
		}
	}

	/**
	 * Returns null when getAllMemos throws, since memos starts out null.
	 */
	public ArrayList loadMemos() {
		synchronized (CrashReporter.LOCK) {
			ArrayList memos = null;
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
			try {
				memos = dao.getAllMemos();
				SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
			} catch (Exception ex) {
				String trcMsg = String.format("Exception");
				AppUtils.logError(context, ex, trcMsg);
				// This early return still runs the finally block, so onUpgrade is called while
				// release is not.
				return memos;
			} finally {
				SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
			}
			return memos;
		}
	}

	/**
	 * Unlike loadMemos, a failure returns the empty list created here.
	 */
	public ArrayList loadMemorialDays() {
		synchronized (CrashReporter.LOCK) {
			ArrayList days = new ArrayList();
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
			try {
				days = dao.getAllMemorials();
				SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
			} catch (Exception ex) {
				String trcMsg = String.format("Exception");
				AppUtils.logError(context, ex, trcMsg);
				return days;
			} finally {
				SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
			}
			return days;
		}
	}

	/**
	 * Saving replaces the memorial day: the row matching the id and title is removed first, then a
	 * new row is created in the default folder. Returns the new row id, or -1 on exception.
	 */
	public long saveMemorialDay(MemorialDay day) {
		synchronized (CrashReporter.LOCK) {
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			long rowId;
			try {
				dao.removeMemorialDay(db, day.id, day.title);
				rowId = dao.createMemorialDay(db, defaultFolderNum, day);
			} catch (Exception ex) {
				String trcMsg = String.format("Exception");
				AppUtils.logError(context, ex, trcMsg);
				rowId = -1L;
			}
			return rowId;
		}
	}

	/**
	 * Returns the store's result, or -1 when it throws; no refresh thread is started.
	 */
	public long update(MemorialDay day) {
		synchronized (CrashReporter.LOCK) {
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			long rows;
			try {
				rows = dao.updateMemorial(db, day);
			} catch (Exception ex) {
				AppUtils.logError(context, ex, String.format("Exception"));
				rows = -1L;
			}
			return rows;
		}
	}

	/**
	 * Status codes: -4 when DataKind or Version is empty or anything throws, -3 when DataKind is
	 * not "Task", -5 for an unknown version, otherwise the per-version parser's result. A Version
	 * of "7" gives -5, and "x" throws and gives -4.
	 */
	private int parseTask(CsvFileReader reader, EventListItem task) {
		int result = -4;
		try {
			String kind = reader.get("DataKind");
			if (kind != null && kind.length() >= 1) {
				if (!kind.equals("Task")) {
					result = -3;
				} else {
					String version = reader.get("Version");
					if (version != null && version.length() >= 1) {
						switch (Integer.parseInt(version)) {
							case 1:
								result = parseTaskV1(reader, task);
								break;
							case 2:
								result = parseTaskV2(reader, task);
								break;
							case 3:
								result = parseTaskV3(reader, task);
								break;
							case 4:
								result = parseTaskV4(reader, task);
								break;
							case 5:
								result = parseTaskV5(reader, task);
								break;
							default:
								result = -5;
								break;
						}
					}
				}
			}
		} catch (Exception ex) {
			String trcMsg = String.format("ConvertCSV_toTask : %s", reader.getRawRecord());
			AppUtils.logError(context, ex, trcMsg);
		}
		return result;
	}

	/**
	 * Version 1 only accepts all-day rows; every other date type returns -4. Times are read with
	 * offsets, location is forced to "UTC", the folder is the default one, and the update time is
	 * set to now.
	 */
	private int parseTaskV1(CsvFileReader reader, EventListItem task) {
		int result = -4;
		try {
			String title = reader.get("Title");
			if (title != null && title.length() >= 1) {
				task.title = title;
				task.headerText = reader.get("Description");
				String dateType = reader.get("DateType");
				// The result stays -4 unless every nested check passes; a parse that yields 0
				// counts as missing.
				if (dateType != null && dateType.length() >= 1 && dateType.equals("AllDay")) {
					task.dateKind = 1;
					task.startTime = parseDateTimeWithZone(reader.get("StartTime"));
					if (task.startTime != 0L) {
						task.endTime = parseDateTimeWithZone(reader.get("EndTime"));
						if (task.endTime != 0L) {
							task.location = "UTC";
							task.type = defaultFolderNum;
							String creationDate = reader.get("CreationDate");
							if (creationDate != null && creationDate.length() >= 1) {
								task.createdMillis = parseDateTimeWithZone(creationDate);
								// Only CreationDate must be present; a value that fails to parse
								// still gives createdMillis 0 and the row is accepted.
								task.modifiedMillis = new Date().getTime();
								result = 0;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			String trcMsg = String.format("Convert Exception : %s", reader.getRawRecord());
			AppUtils.logError(context, ex, trcMsg);
		}
		return result;
	}

	/**
	 * Returns -4 when Title, DateType, FolderNum, CreationDate, UpdatedDate, CalendarID,
	 * ImportantFlag, CompleteFlag or AlarmExist is empty, or when any numeric field fails to
	 * parse. Since the parse helpers use 0 for failure, a time of exactly the epoch is rejected
	 * too.
	 */
	private int parseTaskV2(CsvFileReader reader, EventListItem task) {
		int result = -4;
		try {
			String title = reader.get("Title");
			if (title == null || title.length() < 1) {
				return result;
			}
			task.title = title;
			task.headerText = reader.get("Description");
			String dateType = reader.get("DateType");
			if (dateType == null || dateType.length() < 1) {
				return result;
			}
			// In version 2, DateTime values carry an offset and are read with parseDate, while
			// AllDay values have no offset and are read as UTC.
			if (dateType.equals("DateTime")) {
				task.dateKind = 3;
				task.startTime = parseDate(reader.get("StartTime"));
				if (task.startTime == 0L) {
					return result;
				}
				task.endTime = parseDate(reader.get("EndTime"));
				if (task.endTime == 0L) {
					return result;
				}
			} else if (dateType.equals("AllDay")) {
				task.dateKind = 1;
				task.startTime = parseUtcDateTime(reader.get("StartTime"));
				if (task.startTime == 0L) {
					return result;
				}
				task.endTime = parseUtcDateTime(reader.get("EndTime"));
				if (task.endTime == 0L) {
					return result;
				}
			} else if (dateType.equals("MonthlyPlan")) {
				// Plan kinds store raw millisecond values; a non-numeric value throws and the row
				// gets -4.
				task.dateKind = 4;
				task.startTime = Long.parseLong(reader.get("StartTime"));
				task.endTime = Long.parseLong(reader.get("EndTime"));
			} else if (dateType.equals("WeeklyPlan")) {
				task.dateKind = 8;
				task.startTime = Long.parseLong(reader.get("StartTime"));
				task.endTime = Long.parseLong(reader.get("EndTime"));
			} else {
				// Any date type name other than the five known ones rejects the row.
				if (!dateType.equals("NotUse")) {
					return result;
				}
				task.dateKind = 0;
				task.startTime = Long.parseLong(reader.get("StartTime"));
				task.endTime = Long.parseLong(reader.get("EndTime"));
			}
			// Version 2 reads TimeZone only after the times, so it does not affect how they are
			// parsed.
			task.location = reader.get("TimeZone");
			String folderNum = reader.get("FolderNum");
			if (folderNum == null || folderNum.length() < 1) {
				return result;
			}
			task.type = Integer.parseInt(folderNum);
			String creationDate = reader.get("CreationDate");
			if (creationDate == null || creationDate.length() < 1) {
				return result;
			}
			task.createdMillis = parseDateTimeWithZone(creationDate);
			String updatedDate = reader.get("UpdatedDate");
			if (updatedDate == null || updatedDate.length() < 1) {
				return result;
			}
			task.modifiedMillis = parseDateTimeWithZone(updatedDate);
			String calendarId = reader.get("CalendarID");
			if (calendarId == null || calendarId.length() < 1) {
				return result;
			}
			// The calendar id is kept here, but readTasks overwrites it with the target calendar.
			task.memo = calendarId;
			String important = reader.get("ImportantFlag");
			if (important == null || important.length() < 1) {
				return result;
			}
			// Flags use the yes/no text that writeTaskRow writes with boolToYesNo.
			task.alarmOn = EventListItem.yesNoToBool(important);
			String completed = reader.get("CompleteFlag");
			if (completed == null || completed.length() < 1) {
				return result;
			}
			task.done = EventListItem.yesNoToBool(completed);
			task.extraText = reader.get("Recurrence_Rule");
			task.startMillis = parseDateTimeWithZone(reader.get("Recurrence_StartDate"));
			task.endMillis = parseDateTimeWithZone(reader.get("Recurrence_EndDate"));
			// TaskStatus and Original_TaskID must be integers; a missing or non-numeric value
			// throws and the row gets -4. Missing recurrence dates only parse to 0.
			task.childCount = Integer.parseInt(reader.get("TaskStatus"));
			task.startKey = Long.parseLong(reader.get("Original_TaskID"));
			task.endKey = parseDateTimeWithZone(reader.get("Original_TaskBegin"));
			String alarmExist = reader.get("AlarmExist");
			if (alarmExist == null || alarmExist.length() < 1) {
				return result;
			}
			task.expanded = EventListItem.yesNoToBool(alarmExist);
			// The parsed value is discarded, so this line only makes a non-numeric AlarmStart fail
			// the row.
			Long.parseLong(reader.get("AlarmStart"));
			String alarmValues = reader.get("AlarmValues");
			if (alarmValues != null && alarmValues.length() >= 1) {
				// "10:60" becomes [10, 60]. An existing list is cleared rather than appended to.
				// An empty field leaves children as EventListItem constructed it.
				String[] values = alarmValues.split(":");
				if (task.children == null) {
					task.children = new ArrayList<>();
				} else {
					task.children.clear();
				}
				for (String value : values) {
					int minutes = Integer.parseInt(value);
					task.children.add(Integer.valueOf(minutes));
				}
			}
			// Reaching this point means every required field parsed; optional fields may still
			// hold null or 0.
			result = 0;
		} catch (Exception ex) {
			String trcMsg = String.format("Convert Exception : %s", reader.getRawRecord());
			AppUtils.logError(context, ex, trcMsg);
		}
		return result;
	}

	/**
	 * Differs from version 2 only in timing: TimeZone is read first, and both DateTime and AllDay
	 * values are parsed in that zone, or in the default zone when it is empty.
	 */
	private int parseTaskV3(CsvFileReader reader, EventListItem task) {
		int result = -4;
		try {
			String title = reader.get("Title");
			if (title == null || title.length() < 1) {
				return result;
			}
			task.title = title;
			task.headerText = reader.get("Description");
			task.location = reader.get("TimeZone");
			String dateType = reader.get("DateType");
			if (dateType == null || dateType.length() < 1) {
				return result;
			}
			if (dateType.equals("DateTime")) {
				task.dateKind = 3;
				// An unknown zone id falls back to GMT in TimeZone.getTimeZone, so such a row is
				// parsed as GMT rather than rejected.
				task.startTime = parseDateTimeIn(reader.get("StartTime"), task.location);
				if (task.startTime == 0L) {
					return result;
				}
				task.endTime = parseDateTimeIn(reader.get("EndTime"), task.location);
				if (task.endTime == 0L) {
					return result;
				}
			} else if (dateType.equals("AllDay")) {
				task.dateKind = 1;
				task.startTime = parseDateTimeIn(reader.get("StartTime"), task.location);
				if (task.startTime == 0L) {
					return result;
				}
				task.endTime = parseDateTimeIn(reader.get("EndTime"), task.location);
				if (task.endTime == 0L) {
					return result;
				}
			} else if (dateType.equals("MonthlyPlan")) {
				task.dateKind = 4;
				task.startTime = Long.parseLong(reader.get("StartTime"));
				task.endTime = Long.parseLong(reader.get("EndTime"));
			} else if (dateType.equals("WeeklyPlan")) {
				task.dateKind = 8;
				task.startTime = Long.parseLong(reader.get("StartTime"));
				task.endTime = Long.parseLong(reader.get("EndTime"));
			} else {
				if (!dateType.equals("NotUse")) {
					return result;
				}
				task.dateKind = 0;
				task.startTime = Long.parseLong(reader.get("StartTime"));
				task.endTime = Long.parseLong(reader.get("EndTime"));
			}
			String folderNum = reader.get("FolderNum");
			if (folderNum == null || folderNum.length() < 1) {
				return result;
			}
			task.type = Integer.parseInt(folderNum);
			String creationDate = reader.get("CreationDate");
			if (creationDate == null || creationDate.length() < 1) {
				return result;
			}
			task.createdMillis = parseDateTimeWithZone(creationDate);
			String updatedDate = reader.get("UpdatedDate");
			if (updatedDate == null || updatedDate.length() < 1) {
				return result;
			}
			task.modifiedMillis = parseDateTimeWithZone(updatedDate);
			String calendarId = reader.get("CalendarID");
			if (calendarId == null || calendarId.length() < 1) {
				return result;
			}
			task.memo = calendarId;
			String important = reader.get("ImportantFlag");
			if (important == null || important.length() < 1) {
				return result;
			}
			task.alarmOn = EventListItem.yesNoToBool(important);
			String completed = reader.get("CompleteFlag");
			if (completed == null || completed.length() < 1) {
				return result;
			}
			task.done = EventListItem.yesNoToBool(completed);
			task.extraText = reader.get("Recurrence_Rule");
			task.startMillis = parseDateTimeWithZone(reader.get("Recurrence_StartDate"));
			task.endMillis = parseDateTimeWithZone(reader.get("Recurrence_EndDate"));
			task.childCount = Integer.parseInt(reader.get("TaskStatus"));
			task.startKey = Long.parseLong(reader.get("Original_TaskID"));
			task.endKey = parseDateTimeWithZone(reader.get("Original_TaskBegin"));
			String alarmExist = reader.get("AlarmExist");
			if (alarmExist == null || alarmExist.length() < 1) {
				return result;
			}
			task.expanded = EventListItem.yesNoToBool(alarmExist);
			Long.parseLong(reader.get("AlarmStart"));
			String alarmValues = reader.get("AlarmValues");
			if (alarmValues != null && alarmValues.length() >= 1) {
				String[] values = alarmValues.split(":");
				if (task.children == null) {
					task.children = new ArrayList<>();
				} else {
					task.children.clear();
				}
				for (String value : values) {
					int minutes = Integer.parseInt(value);
					task.children.add(Integer.valueOf(minutes));
				}
			}
			result = 0;
		} catch (Exception ex) {
			String trcMsg = String.format("ConvertCSV_toTask_003 : %s", reader.getRawRecord());
			AppUtils.logError(context, ex, trcMsg);
		}
		return result;
	}

	/**
	 * Follows parseTaskV3 step for step and accepts the same fields.
	 */
	private int parseTaskV4(CsvFileReader reader, EventListItem task) {
		int result = -4;
		try {
			String title = reader.get("Title");
			if (title == null || title.length() < 1) {
				return result;
			}
			task.title = title;
			task.headerText = reader.get("Description");
			task.location = reader.get("TimeZone");
			String dateType = reader.get("DateType");
			if (dateType == null || dateType.length() < 1) {
				return result;
			}
			if (dateType.equals("DateTime")) {
				task.dateKind = 3;
				task.startTime = parseDateTimeIn(reader.get("StartTime"), task.location);
				if (task.startTime == 0L) {
					return result;
				}
				task.endTime = parseDateTimeIn(reader.get("EndTime"), task.location);
				if (task.endTime == 0L) {
					return result;
				}
			} else if (dateType.equals("AllDay")) {
				task.dateKind = 1;
				task.startTime = parseDateTimeIn(reader.get("StartTime"), task.location);
				if (task.startTime == 0L) {
					return result;
				}
				task.endTime = parseDateTimeIn(reader.get("EndTime"), task.location);
				if (task.endTime == 0L) {
					return result;
				}
			} else if (dateType.equals("MonthlyPlan")) {
				task.dateKind = 4;
				task.startTime = Long.parseLong(reader.get("StartTime"));
				task.endTime = Long.parseLong(reader.get("EndTime"));
			} else if (dateType.equals("WeeklyPlan")) {
				task.dateKind = 8;
				task.startTime = Long.parseLong(reader.get("StartTime"));
				task.endTime = Long.parseLong(reader.get("EndTime"));
			} else {
				if (!dateType.equals("NotUse")) {
					return result;
				}
				task.dateKind = 0;
				task.startTime = Long.parseLong(reader.get("StartTime"));
				task.endTime = Long.parseLong(reader.get("EndTime"));
			}
			String folderNum = reader.get("FolderNum");
			if (folderNum == null || folderNum.length() < 1) {
				return result;
			}
			task.type = Integer.parseInt(folderNum);
			String creationDate = reader.get("CreationDate");
			if (creationDate == null || creationDate.length() < 1) {
				return result;
			}
			task.createdMillis = parseDateTimeWithZone(creationDate);
			String updatedDate = reader.get("UpdatedDate");
			if (updatedDate == null || updatedDate.length() < 1) {
				return result;
			}
			task.modifiedMillis = parseDateTimeWithZone(updatedDate);
			String calendarId = reader.get("CalendarID");
			if (calendarId == null || calendarId.length() < 1) {
				return result;
			}
			task.memo = calendarId;
			String important = reader.get("ImportantFlag");
			if (important == null || important.length() < 1) {
				return result;
			}
			task.alarmOn = EventListItem.yesNoToBool(important);
			String completed = reader.get("CompleteFlag");
			if (completed == null || completed.length() < 1) {
				return result;
			}
			task.done = EventListItem.yesNoToBool(completed);
			task.extraText = reader.get("Recurrence_Rule");
			task.startMillis = parseDateTimeWithZone(reader.get("Recurrence_StartDate"));
			task.endMillis = parseDateTimeWithZone(reader.get("Recurrence_EndDate"));
			task.childCount = Integer.parseInt(reader.get("TaskStatus"));
			task.startKey = Long.parseLong(reader.get("Original_TaskID"));
			task.endKey = parseDateTimeWithZone(reader.get("Original_TaskBegin"));
			String alarmExist = reader.get("AlarmExist");
			if (alarmExist == null || alarmExist.length() < 1) {
				return result;
			}
			task.expanded = EventListItem.yesNoToBool(alarmExist);
			Long.parseLong(reader.get("AlarmStart"));
			String alarmValues = reader.get("AlarmValues");
			if (alarmValues != null && alarmValues.length() >= 1) {
				String[] values = alarmValues.split(":");
				if (task.children == null) {
					task.children = new ArrayList<>();
				} else {
					task.children.clear();
				}
				for (String value : values) {
					int minutes = Integer.parseInt(value);
					task.children.add(Integer.valueOf(minutes));
				}
			}
			result = 0;
		} catch (Exception ex) {
			String trcMsg = String.format("ConvertCSV_toTask_003 : %s", reader.getRawRecord());
			AppUtils.logError(context, ex, trcMsg);
		}
		return result;
	}

	/**
	 * Same steps as parseTaskV4, plus the Location column read into bodyText; this is the layout
	 * writeTaskRow writes.
	 */
	private int parseTaskV5(CsvFileReader reader, EventListItem task) {
		int result = -4;
		try {
			String title = reader.get("Title");
			if (title == null || title.length() < 1) {
				return result;
			}
			task.title = title;
			task.headerText = reader.get("Description");
			task.location = reader.get("TimeZone");
			String dateType = reader.get("DateType");
			if (dateType == null || dateType.length() < 1) {
				return result;
			}
			if (dateType.equals("DateTime")) {
				task.dateKind = 3;
				task.startTime = parseDateTimeIn(reader.get("StartTime"), task.location);
				if (task.startTime == 0L) {
					return result;
				}
				task.endTime = parseDateTimeIn(reader.get("EndTime"), task.location);
				if (task.endTime == 0L) {
					return result;
				}
			} else if (dateType.equals("AllDay")) {
				task.dateKind = 1;
				task.startTime = parseDateTimeIn(reader.get("StartTime"), task.location);
				if (task.startTime == 0L) {
					return result;
				}
				task.endTime = parseDateTimeIn(reader.get("EndTime"), task.location);
				if (task.endTime == 0L) {
					return result;
				}
			} else if (dateType.equals("MonthlyPlan")) {
				task.dateKind = 4;
				task.startTime = Long.parseLong(reader.get("StartTime"));
				task.endTime = Long.parseLong(reader.get("EndTime"));
			} else if (dateType.equals("WeeklyPlan")) {
				task.dateKind = 8;
				task.startTime = Long.parseLong(reader.get("StartTime"));
				task.endTime = Long.parseLong(reader.get("EndTime"));
			} else {
				if (!dateType.equals("NotUse")) {
					return result;
				}
				task.dateKind = 0;
				task.startTime = Long.parseLong(reader.get("StartTime"));
				task.endTime = Long.parseLong(reader.get("EndTime"));
			}
			String folderNum = reader.get("FolderNum");
			if (folderNum == null || folderNum.length() < 1) {
				return result;
			}
			task.type = Integer.parseInt(folderNum);
			String creationDate = reader.get("CreationDate");
			if (creationDate == null || creationDate.length() < 1) {
				return result;
			}
			task.createdMillis = parseDateTimeWithZone(creationDate);
			String updatedDate = reader.get("UpdatedDate");
			if (updatedDate == null || updatedDate.length() < 1) {
				return result;
			}
			task.modifiedMillis = parseDateTimeWithZone(updatedDate);
			String calendarId = reader.get("CalendarID");
			if (calendarId == null || calendarId.length() < 1) {
				return result;
			}
			task.memo = calendarId;
			String important = reader.get("ImportantFlag");
			if (important == null || important.length() < 1) {
				return result;
			}
			task.alarmOn = EventListItem.yesNoToBool(important);
			String completed = reader.get("CompleteFlag");
			if (completed == null || completed.length() < 1) {
				return result;
			}
			task.done = EventListItem.yesNoToBool(completed);
			task.extraText = reader.get("Recurrence_Rule");
			task.startMillis = parseDateTimeWithZone(reader.get("Recurrence_StartDate"));
			task.endMillis = parseDateTimeWithZone(reader.get("Recurrence_EndDate"));
			task.childCount = Integer.parseInt(reader.get("TaskStatus"));
			task.startKey = Long.parseLong(reader.get("Original_TaskID"));
			task.endKey = parseDateTimeWithZone(reader.get("Original_TaskBegin"));
			String alarmExist = reader.get("AlarmExist");
			if (alarmExist == null || alarmExist.length() < 1) {
				return result;
			}
			task.expanded = EventListItem.yesNoToBool(alarmExist);
			Long.parseLong(reader.get("AlarmStart"));
			String alarmValues = reader.get("AlarmValues");
			if (alarmValues != null && alarmValues.length() >= 1) {
				String[] values = alarmValues.split(":");
				if (task.children == null) {
					task.children = new ArrayList<>();
				} else {
					task.children.clear();
				}
				for (String value : values) {
					int minutes = Integer.parseInt(value);
					task.children.add(Integer.valueOf(minutes));
				}
			}
			// A missing Location column does not reject the row; bodyText is left as reader.get
			// returns it.
			task.bodyText = reader.get("Location");
			result = 0;
		} catch (Exception ex) {
			String trcMsg = String.format("ConvertCSV_toTask_003 : %s", reader.getRawRecord());
			AppUtils.logError(context, ex, trcMsg);
		}
		return result;
	}

	/**
	 * Formats in the device zone with an offset such as +0900, which parseDateTimeWithZone reads
	 * back to the same instant. A new formatter per call means no formatter is shared between
	 * threads.
	 */
	private static String formatDateTimeWithZone(long time) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(time));
	}

	/**
	 * No offset is written, so reading the text back requires knowing it was the device zone.
	 */
	private static String formatLocalDateTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date(time));
	}

	/**
	 * Looks up the zone by id; an unknown id falls back to GMT.
	 */
	private static String formatDateTimeIn(long time, String timeZone) {
		return formatDateTimeInZone(time, TimeZone.getTimeZone(timeZone));
	}

	/**
	 * The formatter is set to the given zone, so the text shows that zone's wall-clock time.
	 */
	private static String formatDateTimeInZone(long time, TimeZone zone) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		format.setTimeZone(zone);
		return format.format(new Date(time));
	}

	/**
	 * Same parse as parseDateTimeWithZone: the text must include an offset.
	 */
	private long parseDate(String text) {
		return parseDateTimeWithZone(text);
	}

	/**
	 * Returns 0 when the text is null or does not match the offset pattern; the failure is logged
	 * and printed, and callers treat 0 as missing.
	 */
	private long parseDateTimeWithZone(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		long time;
		try {
			time = format.parse(text).getTime();
		} catch (Exception ex) {
			String trcMsg = String.format("Exception");
			AppUtils.logError(context, ex, trcMsg);
			ex.printStackTrace();
			time = 0L;
		}
		return time;
	}

	/**
	 * Reads text without an offset as UTC, so text one hour after the epoch yields 3600000.
	 * Returns 0 on failure.
	 */
	private long parseUtcDateTime(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long time;
		try {
			time = format.parse(text).getTime();
		} catch (Exception ex) {
			String trcMsg = String.format("Exception");
			AppUtils.logError(context, ex, trcMsg);
			ex.printStackTrace();
			time = 0L;
		}
		return time;
	}

	/**
	 * A null or empty zone means the device zone, matching how writeTaskRow formats times when
	 * location is empty. Returns 0 on failure.
	 */
	private long parseDateTimeIn(String text, String timeZone) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		format.setTimeZone(TextUtils.isEmpty(timeZone) ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone));
		long time;
		try {
			time = format.parse(text).getTime();
		} catch (Exception ex) {
			String trcMsg = String.format("Exception");
			AppUtils.logError(context, ex, trcMsg);
			ex.printStackTrace();
			time = 0L;
		}
		return time;
	}

	/**
	 * A missing file returns code 41 with error -6; otherwise readMemos does the work and its
	 * result is returned as is.
	 */
	public ImportResult importMemos(String path, ProgressListener listener) {
		synchronized (CrashReporter.LOCK) {
			BufferedInputStream stream;
			ImportResult result;
			try {
				stream = new BufferedInputStream(new FileInputStream(path));
			} catch (FileNotFoundException ex) {
				String trcMsg = String.format("Exception");
				AppUtils.logError(context, ex, trcMsg);
				result = new ImportResult();
				result.code = 41;
				result.error = -6;
				return result;
			}
			result = readMemos(stream, listener);
			return result;
		}
	}

	/**
	 * Same header check and per-record status handling as readTasks, but duplicates are checked
	 * against memos loaded once before the loop, so two equal memos in the same file are both
	 * added.
	 */
	private ImportResult readMemos(InputStream stream, ProgressListener listener) {
		synchronized (CrashReporter.LOCK) {
			int total = 0;
			int added = 0;
			int skipped = 0;
			int failed = 0;
			Charset charset = Charset.forName("UTF-8");
			CsvFileReader reader = new CsvFileReader(stream, charset);
			ImportResult result;
			try {
				if (!reader.readHeaders()) {
					result = new ImportResult();
					result.code = 41;
					result.error = -3;
					reader.close();
					return result;
				}
				String first = reader.getHeader(0);
				String second = reader.getHeader(1);
				if (!first.equals("DataKind") || !second.equals("Version")) {
					result = new ImportResult();
					result.code = 41;
					result.error = -3;
					reader.close();
					return result;
				}
			} catch (Exception ex) {
				String trcMsg = String.format("Exception");
				AppUtils.logError(context, ex, trcMsg);
				result = new ImportResult();
				result.code = 41;
				result.error = -1;
				reader.close();
				return result;
			}
			int error = 0;
			// loadMemos takes CrashReporter.LOCK again, which the reentrant monitor allows.
			ArrayList memos = loadMemos();
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			SqlDbManager.getInstance(context, "tasknote53.db", 22).onCreate(db);
			try {
				try {
					while (reader.readRecord()) {
						total++;
						try {
							MemoInfo info = new MemoInfo();
							int status = parseMemo(reader, info);
							if (status == 0) {
								// An imported memo has its alarmOn cleared before saving, whatever
								// ExpandFlag held.
								if (!containsMemo(info, memos)) {
									info.alarmOn = false;
									dao.saveMemo(info);
									added++;
								} else {
									skipped++;
								}
								if (listener != null && (added + skipped) % 10 == 0) {
									listener.onProgress("ProgressIndex", Integer.toString(added + skipped));
								}
								continue;
							}
							// Unreadable memo rows count as failed; a non-memo first row ends the
							// import with error -3.
							if (status != -3) {
								failed++;
								continue;
							}
							if (total > 1) {
								failed++;
								continue;
							}
							// the file does not hold memos
							error = -3;
							break;
						} catch (Exception ex) {
							String trcMsg = String.format("Exception");
							AppUtils.logError(context, ex, trcMsg);
							failed++;
						}
					}
					SqlDbManager.getInstance(context, "tasknote53.db", 22).release();
				} catch (Exception ex) {
					String trcMsg = String.format("Exception");
					AppUtils.logError(context, ex, trcMsg);
				}
			} finally {
				SqlDbManager.getInstance(context, "tasknote53.db", 22).onUpgrade(db);
				if (reader != null) {
					reader.close();
				}
			}
			if (error != 0) {
				result = new ImportResult();
				result.code = 41;
				result.error = error;
			} else {
				result = new ImportResult();
				result.code = 31;
				result.total = total;
				result.added = added;
				result.skipped = skipped;
				result.failed = failed;
			}
			return result;
		}
	}

	/**
	 * A memo is a duplicate when both title and content are equal to those of a stored memo,
	 * compared exactly.
	 */
	private boolean containsMemo(MemoInfo info, ArrayList memos) {
		for (MemoInfo other : (ArrayList<MemoInfo>) memos) {
			if (info.title.equals(other.title) && info.content.equals(other.content)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Status codes: -3 when DataKind is not "Memo", -5 for a version other than 1, and -4 when
	 * anything throws, such as a non-numeric Version.
	 */
	private int parseMemo(CsvFileReader reader, MemoInfo info) {
		int result;
		try {
			if (!reader.get("DataKind").equals("Memo")) {
				result = -3;
			} else {
				switch (Integer.parseInt(reader.get("Version"))) {
					case 1:
						result = parseMemoV1(reader, info);
						break;
					default:
						result = -5;
						break;
				}
			}
		} catch (Exception ex) {
			String trcMsg = String.format("Exception : %s", reader.getRawRecord());
			AppUtils.logError(context, ex, trcMsg);
			result = -4;
		}
		return result;
	}

	/**
	 * Every column is required; missing text or a creation or update time that parses to 0 leaves
	 * the result at -4.
	 */
	private int parseMemoV1(CsvFileReader reader, MemoInfo info) {
		int result = -4;
		try {
			String title = reader.get("Title");
			if (title == null || title.length() < 1) {
				return result;
			}
			info.title = title;
			info.content = reader.get("Contents");
			String displayOrder = reader.get("DisplayOrder");
			if (displayOrder == null || displayOrder.length() < 1) {
				return result;
			}
			// DisplayOrder, ActiveItem and ExpandFlag fill colorIndex, done and alarmOn, the
			// reverse of the pairing writeMemoRow uses.
			info.colorIndex = Integer.parseInt(displayOrder);
			String active = reader.get("ActiveItem");
			if (active == null || active.length() < 1) {
				return result;
			}
			info.done = EventListItem.yesNoToBool(active);
			String expanded = reader.get("ExpandFlag");
			if (expanded == null || expanded.length() < 1) {
				return result;
			}
			info.alarmOn = EventListItem.yesNoToBool(expanded);
			String createdTime = reader.get("CreatedTime");
			if (createdTime == null || createdTime.length() < 1) {
				return result;
			}
			info.createdAt = parseDate(createdTime);
			if (info.createdAt == 0L) {
				return result;
			}
			String updatedTime = reader.get("UpdatedTime");
			if (updatedTime == null || updatedTime.length() < 1) {
				return result;
			}
			info.modifiedAt = parseDate(updatedTime);
			// The result turns 0 only when the update time parses to a non-zero value.
			if (info.modifiedAt != 0L) {
				result = 0;
			}
		} catch (Exception ex) {
			String trcMsg = String.format("Exception : %s", reader.getRawRecord());
			AppUtils.logError(context, ex, trcMsg);
		}
		return result;
	}

	/**
	 * A missing file returns code 41 with error -6; otherwise readMemorialDays' result is
	 * returned.
	 */
	public ImportResult importMemorialDays(String path) {
		synchronized (CrashReporter.LOCK) {
			BufferedInputStream stream;
			ImportResult result;
			try {
				stream = new BufferedInputStream(new FileInputStream(path));
			} catch (FileNotFoundException ex) {
				String trcMsg = String.format("Exception");
				AppUtils.logError(context, ex, trcMsg);
				result = new ImportResult();
				result.code = 41;
				result.error = -6;
				return result;
			}
			result = readMemorialDays(stream);
			return result;
		}
	}

	/**
	 * The header check runs without CrashReporter.LOCK; only the record loop holds it. This path
	 * uses getDatabase without the onCreate and onUpgrade bracket and without release.
	 */
	private ImportResult readMemorialDays(InputStream stream) {
		int total = 0;
		int added = 0;
		int skipped = 0;
		int failed = 0;
		Charset charset = Charset.forName("UTF-8");
		CsvFileReader reader = new CsvFileReader(stream, charset);
		ImportResult result;
		try {
			if (!reader.readHeaders()) {
				result = new ImportResult();
				result.code = 41;
				result.error = -3;
				reader.close();
				return result;
			}
			String first = reader.getHeader(0);
			String second = reader.getHeader(1);
			if (!first.equals("DataKind") || !second.equals("Version")) {
				result = new ImportResult();
				result.code = 41;
				result.error = -3;
				reader.close();
				return result;
			}
		} catch (Exception ex) {
			String trcMsg = String.format("Exception");
			AppUtils.logError(context, ex, trcMsg);
			result = new ImportResult();
			result.code = 41;
			result.error = -1;
			reader.close();
			return result;
		}
		// Existing days are loaded once, so duplicates are checked against the stored set only,
		// not against earlier rows of the same file.
		ArrayList days = loadMemorialDays();
		int error;
		synchronized (CrashReporter.LOCK) {
			SQLiteDatabase db = SqlDbManager.getInstance(context, "tasknote53.db", 22).getDatabase();
			error = 0;
			try {
				// Status handling matches readTasks: 0 adds or skips, a non-memorial-day first row
				// ends with error -3, and any other failure is counted.
				while (reader.readRecord()) {
					total++;
					try {
						MemorialDay day = new MemorialDay();
						int status = parseMemorialDay(reader, day);
						if (status == 0) {
							// New days go into the default folder.
							if (!containsMemorialDay(day, days)) {
								dao.saveMemorial(db, defaultFolderNum, day);
								added++;
							} else {
								skipped++;
							}
						} else if (status == -3) {
							// Only the first record can end the import with -3; later non-matching
							// rows are counted as failed.
							if (total <= 1) {
								// the file does not hold memorial days
								error = -3;
								break;
							}
							failed++;
						} else {
							failed++;
						}
					} catch (Exception ex) {
						String trcMsg = String.format("Exception");
						AppUtils.logError(context, ex, trcMsg);
						failed++;
					}
				}
			} catch (Exception ex) {
				// A failure while reading records keeps error at 0, so the counters gathered so
				// far come back under code 31.
				String trcMsg = String.format("Exception");
				AppUtils.logError(context, ex, trcMsg);
				error = 0;
			} finally {
				if (reader != null) {
					reader.close();
				}
			}
		}
		if (error != 0) {
			result = new ImportResult();
			result.code = 41;
			result.error = error;
		} else {
			result = new ImportResult();
			result.code = 31;
			result.total = total;
			result.added = added;
			result.skipped = skipped;
			result.failed = failed;
		}
		return result;
	}

	/**
	 * Title, content, repeatType and gregorian must always match. Gregorian days then compare
	 * year, month and day for dateType 0, or weekCount and weekday for dateType 1; non-gregorian
	 * days compare year, month, day and leapMonth.
	 */
	private boolean containsMemorialDay(MemorialDay day, ArrayList days) {
		for (MemorialDay other : (ArrayList<MemorialDay>) days) {
			if (!day.title.equals(other.title) || !day.content.equals(other.content)
					|| day.repeatType != other.repeatType || day.gregorian != other.gregorian) {
				continue;
			}
			if (day.gregorian) {
				if (day.dateType != other.dateType) {
					continue;
				}
				if (day.dateType == 0) {
					if (day.year != other.year || day.month != other.month || day.day != other.day) {
						continue;
					}
				} else {
					// For dateType 1 the year and month are not compared, so two gregorian entries
					// with weekCount 2 and weekday 3 match even with different years.
					if (day.dateType != 1 || day.weekCount != other.weekCount || day.weekday != other.weekday) {
						continue;
					}
				}
			} else {
				if (day.year != other.year || day.month != other.month || day.day != other.day
						|| day.leapMonth != other.leapMonth) {
					continue;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Same status codes as parseMemo, checking for "MemorialDays" and version 1.
	 */
	private int parseMemorialDay(CsvFileReader reader, MemorialDay day) {
		int result;
		try {
			if (!reader.get("DataKind").equals("MemorialDays")) {
				result = -3;
			} else {
				switch (Integer.parseInt(reader.get("Version"))) {
					case 1:
						result = parseMemorialDayV1(reader, day);
						break;
					default:
						result = -5;
						break;
				}
			}
		} catch (Exception ex) {
			String trcMsg = String.format("Exception : %s", reader.getRawRecord());
			AppUtils.logError(context, ex, trcMsg);
			result = -4;
		}
		return result;
	}

	/**
	 * Every column is required, LeapMonth included. Creation and update times that fail to parse
	 * still become 0 without rejecting the row.
	 */
	private int parseMemorialDayV1(CsvFileReader reader, MemorialDay day) {
		int result = -4;
		try {
			String title = reader.get("Title");
			if (title == null || title.length() < 1) {
				return result;
			}
			day.title = title;
			day.content = reader.get("Description");
			String active = reader.get("ActiveFlag");
			if (active == null || active.length() < 1) {
				return result;
			}
			day.active = EventListItem.stringToBool(active);
			String creationTime = reader.get("CreationTime");
			if (creationTime == null || creationTime.length() < 1) {
				return result;
			}
			day.createdTime = parseDateTimeWithZone(creationTime);
			String updatedTime = reader.get("UpdatedTime");
			if (updatedTime == null || updatedTime.length() < 1) {
				return result;
			}
			day.updatedTime = parseDateTimeWithZone(updatedTime);
			String gregorian = reader.get("Gregorian");
			if (gregorian == null || gregorian.length() < 1) {
				return result;
			}
			day.gregorian = EventListItem.stringToBool(gregorian);
			String repeatType = reader.get("RepeatType");
			if (repeatType == null || repeatType.length() < 1) {
				return result;
			}
			// Repeat and date types are matched by name against the arrays writeMemorialDayRow
			// indexes, so the stored number is the array index, e.g. the second REPEAT_TYPES name
			// gives 1.
			if (repeatType.equals(MemorialDay.REPEAT_TYPES[0])) {
				day.repeatType = 0;
			} else if (repeatType.equals(MemorialDay.REPEAT_TYPES[1])) {
				day.repeatType = 1;
			} else {
				if (!repeatType.equals(MemorialDay.REPEAT_TYPES[2])) {
					return result;
				}
				day.repeatType = 2;
			}
			String dateType = reader.get("DateType");
			if (dateType == null || dateType.length() < 1) {
				return result;
			}
			// Only the first two DATE_KINDS names are accepted; any other name rejects the row.
			if (dateType.equals(MemorialDay.DATE_KINDS[0])) {
				day.dateType = 0;
			} else {
				if (!dateType.equals(MemorialDay.DATE_KINDS[1])) {
					return result;
				}
				day.dateType = 1;
			}
			// Year, month, day, weekday and week count are all required integers; a non-numeric
			// value throws and the row gets -4.
			String year = reader.get("DateYear");
			if (year == null || year.length() < 1) {
				return result;
			}
			day.year = Integer.parseInt(year);
			String month = reader.get("DateMonth");
			if (month == null || month.length() < 1) {
				return result;
			}
			day.month = Integer.parseInt(month);
			String dayOfMonth = reader.get("DateDay");
			if (dayOfMonth == null || dayOfMonth.length() < 1) {
				return result;
			}
			day.day = Integer.parseInt(dayOfMonth);
			String weekDay = reader.get("WeekDay");
			if (weekDay == null || weekDay.length() < 1) {
				return result;
			}
			day.weekday = Integer.parseInt(weekDay);
			String weekCount = reader.get("CountWeek");
			if (weekCount == null || weekCount.length() < 1) {
				return result;
			}
			day.weekCount = Integer.parseInt(weekCount);
			String leapMonth = reader.get("LeapMonth");
			// The result becomes 0 only here, so a row with an empty LeapMonth is rejected even
			// when every other field parsed.
			if (leapMonth != null && leapMonth.length() >= 1) {
				day.leapMonth = EventListItem.stringToBool(leapMonth);
				result = 0;
			}
		} catch (Exception ex) {
			String trcMsg = String.format("Exception : %s", reader.getRawRecord());
			AppUtils.logError(context, ex, trcMsg);
		}
		return result;
	}
}
