package com.quavilia.android.caros2diarylib;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;

import com.quavilia.android.cache.CalendarStore;
import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.calendar.TimeOffsets;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.plannerbasedef.DatedEventRecord;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.EventRecord;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Database query manager
 */
public class TaskQueries {

	/**
	 * This is shared by every list method and decides the final order of each returned list.
	 */
	public static final Comparator taskComparator = PlannerDataManager.taskDateComparator;

	/**
	 * Calendar Sync 환경설정
	 */
	public static boolean isCalSyncEnabled(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);
		// Sync counts as off when the preference was never written.
		return prefs.getBoolean("Option_CalSync_State", false);
	}

	/**
	 * 날짜 종류에 따라 레코드의 날짜 필드를 채우기
	 *
	 * @param rec 날짜 필드를 채울 레코드
	 */
	public static void fillDateFields(EventRecord rec) {
		
		Time atime;
		
		// dateKind 0 (undated) and any value not listed leave all date fields unchanged.
		switch(rec.dateKind) {
		case 1: // UTC 날짜
			// UTC keeps a date task stored at UTC midnight on its own calendar day whatever the
			// device zone is.
			atime = new Time("UTC");
			atime.set(rec.startTime);
			rec.dayYear = atime.year;
			// Time.month is 0-based, so March gives 2 and is stored as 3.
			rec.dayMonth = atime.month+1;
			rec.dayValue = atime.monthDay;
			// Date-only tasks carry no time of day.
			rec.timeValue = 0;
			break;
		case 8:
			rec.year = EventListItem.yearOf(rec.startTime);
			rec.week = EventListItem.monthOf(rec.startTime);
			break;
		case 4:
			rec.monthYear = EventListItem.yearOf(rec.startTime);
			rec.monthValue = EventListItem.monthOf(rec.startTime);
			break;
		case 3: // 로컬 날짜와 시간
			// Uses the default zone, so the day and time follow the device's local time.
			atime = new Time();
			atime.set(rec.startTime);
			rec.dayYear = atime.year;
			rec.dayMonth = atime.month+1;
			rec.dayValue = atime.monthDay;
			// Packed as hhmm, e.g. 14:05 gives 1405.
			rec.timeValue = atime.hour*100+atime.minute;
			break;
		}
	}
	
	/**
	 * 할 일 레코드 만들기
	 * @param cursor 할일 쿼리 처리된 결과 목록
	 * @return 할일 레코드
	 */
	public static EventRecord readTask(Cursor cursor) {
		EventRecord rec = new EventRecord();
		// Column indexes follow the Select lists in this class: 0-5 are the task id, title,
		// calendar id, date type and the begin/end pair, 6-13 are task columns, and 14-18 are the
		// joined calendar's columns. Adding or moving a selected column shifts every index after
		// it.
		rec.id = cursor.getLong(0);
		rec.title = cursor.getString(1);
		rec.memo = cursor.getString(2);
		rec.dateKind = cursor.getInt(3);
		rec.startTime = cursor.getLong(4);
		rec.endTime = cursor.getLong(5);
		// Column 6 is task.timezone in every query here, so location carries the timezone text.
		rec.location = cursor.getString(6);
		// Flags are stored as 1 or 0, and any other value reads as false.
		rec.alarmOn = cursor.getInt(7) == 1;
		rec.done = cursor.getInt(8) == 1;
		rec.important = cursor.getInt(9) == 1;
		rec.textColor = cursor.getInt(10);
		rec.priority = cursor.getInt(11);
		rec.backColor = cursor.getInt(12);
		rec.lineColor = cursor.getInt(13);
		rec.highlightColor = cursor.getInt(14);
		rec.repeatCount = cursor.getInt(15);
		rec.subTextColor = cursor.getInt(16);
		rec.subLineColor = cursor.getInt(17);
		rec.hidden = cursor.getInt(18) == 1;
		
		// Must run after dateKind and startTime are set, since it derives every date field from
		// them.
		fillDateFields(rec);

		return rec;
	}

	/**
	 * TaskList 테이블과 CombinedCalendars 정보로 부터 레코드 생성하기
	 * @param cursor 할일 쿼리 처리된 결과 목록
	 * @return 할일 레코드 반환
	 */
	public static DatedEventRecord readTaskWithCalendar(Cursor cursor) {
		DatedEventRecord rec = new DatedEventRecord();
		rec.id = cursor.getLong(0);
		rec.title = cursor.getString(1);
		rec.memo = cursor.getString(2);
		rec.dateKind = cursor.getInt(3);
		rec.startTime = cursor.getLong(4);
		rec.endTime = cursor.getLong(5);
		rec.location = cursor.getString(6);
		rec.alarmOn = cursor.getInt(7) == 1;
		rec.done = cursor.getInt(8) == 1;
		rec.important = cursor.getInt(9) == 1;
		rec.textColor = cursor.getInt(10);
		rec.priority = cursor.getInt(11);
		rec.backColor = cursor.getInt(12);
		rec.lineColor = cursor.getInt(13);
		rec.highlightColor = cursor.getInt(14);
		rec.repeatCount = cursor.getInt(15);
		rec.subTextColor = cursor.getInt(16);
		rec.subLineColor = cursor.getInt(17);
		rec.hidden = cursor.getInt(18) == 1;

		// Column 19 is the calendar's display name.
		rec.extraString = cursor.getString(19);
		
		rec.extraText = cursor.getString(20);
		
		// Column 21 is task.repeat_start.
		rec.extraLong = cursor.getLong(21);
		
		fillDateFields(rec);

		return rec;
	}
	
	/**
	 * 할 일 상세 레코드 만들기
	 * @param cursor 할일 쿼리 처리된 결과 목록
	 * @return 할일 리스트 아이템 반환
	 */
	public static EventListItem readTaskDetails(Cursor cursor) {
		EventListItem rec = new EventListItem();
		rec.id = cursor.getLong(0);
		rec.title = cursor.getString(1);
		rec.memo = cursor.getString(2);
		rec.dateKind = cursor.getInt(3);
		rec.startTime = cursor.getLong(4);
		rec.endTime = cursor.getLong(5);

		rec.location = cursor.getString(6);
		rec.alarmOn = cursor.getInt(7) == 1;
		rec.done = cursor.getInt(8) == 1;
		rec.important = cursor.getInt(9) == 1;
		rec.textColor = cursor.getInt(10);
		rec.priority = cursor.getInt(11);
		rec.backColor = cursor.getInt(12);
		rec.lineColor = cursor.getInt(13);
		rec.highlightColor = cursor.getInt(14);
		rec.repeatCount = cursor.getInt(15);
		rec.subTextColor = cursor.getInt(16);
		rec.subLineColor = cursor.getInt(17);
		rec.hidden = cursor.getInt(18) == 1;

		rec.extraString = cursor.getString(19);
		rec.extraText = cursor.getString(20);
		rec.startMillis = cursor.getLong(21);
		rec.endMillis = cursor.getLong(22);
		rec.createdMillis = cursor.getLong(23);
		rec.modifiedMillis = cursor.getLong(24);

		// Columns 25-30 are description, task_status, original_task_id, original_task_begin,
		// has_alarm and task_location, in that order.
		rec.headerText = cursor.getString(25);
		rec.childCount = cursor.getInt(26);
		rec.startKey = cursor.getLong(27);
		rec.endKey = cursor.getLong(28);
		rec.expanded = cursor.getInt(29) == 1;
		
		rec.bodyText = cursor.getString(30);
		
		fillDateFields(rec);

		return rec;
	}
	
	/**
	 * 주어진 키에 해당하는 target_datetype 4 할일 목록
	 * @param context 데이타 셋 접근하기 위해 applicaton의 context
	 * @return 할일 목록
	 */
	public static ArrayList getDailyTasks(Context context, int aYear, int julianDay) {
		// The range is nkey to nkey+1 with both query bounds inclusive, so instances beginning at
		// either value match.
		long nkey = EventListItem.toMonthKey(aYear, julianDay);
		return queryDailyTasks(context, nkey, nkey+1);
	}

	/**
	 * 키 범위 안에서 시작하는 target_datetype 4 할일 목록
	 * @param context 데이타 셋 접근하기 위해 applicaton의 context
	 * @return 할일 목록
	 */
	public static ArrayList queryDailyTasks(Context context, long startKey, long endKey) {
		return queryDailyTaskRows(context, startKey, endKey);
	}

	private static ArrayList queryDailyTaskRows(Context context, long startKey, long endKey) {
		// Every database access in this class holds CrashReporter.LOCK, so these reads and writes
		// never interleave with each other.
		synchronized(CrashReporter.LOCK) {
			final ArrayList taskList = new ArrayList();
			SqlDbManager dbManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
			SQLiteDatabase db = dbManager.getDatabase();

			// 범위 안의 인스턴스를 확장한 후 쿼리한다
			CalendarStore.getInstance(context).expandCalendarsInRange(db, startKey, endKey, 4);
			
			final String query = 
				"Select task.task_id, task.task, task.calendar_id, task.target_datetype, " +
				"inst.begin, inst.end, task.timezone, task.important_flag, " +
				"task.complete_flag, task.task_hascolor, task.task_textcolor, " +
				"task.back_applytime, task.back_textcolor, task.back_backgroundcolor, " +
				"cal.task_textcolor, cal.back_applytime, cal.back_textcolor, " +
				"cal.back_backgroundcolor,  cal.cal_readonly " +
				" From taskInstances inst " +
				"Inner Join taskList task On inst.inst_task_id = task.task_id " +
				"Inner Join combinedcalendars cal On task.calendar_id = cal.cal_id " +
				" Where task.folder_number = 0 " +
				"And task.target_datetype = 4 " + 
				"And inst.begin >= ? " +
				"And inst.begin <= ? " + 
				"Order By inst.begin ASC, " +
				"task.complete_flag ASC, " +
				"task.important_flag DESC, " +
				"task.task ASC";
			
			try {
				// Expansion for kind 4 has run just before this, so the instances of the key range
				// exist when selected.
				Cursor cursor = db.rawQuery(query, new String[]{Long.toString(startKey), Long.toString(endKey)});
				if(cursor.moveToFirst()) {
	                do {
	                	EventRecord rec = TaskQueries.readTask(cursor);
	                	taskList.add(rec);
	            	} while(cursor.moveToNext());
				}
				cursor.close();
				
			} catch(Exception e) {
				CrashReporter.reportWithTrace(context, e, "DB Exception");
			}
			// Sorting here makes taskComparator, not the SQL order, the order callers see.
			Collections.sort(taskList, taskComparator);
			return taskList;
		}
	}

	/**
	 * 주어진 키에 해당하는 target_datetype 4 할일 목록 (캘린더 정보 포함)
	 * @param context 데이터 베이스에 접근하기 위해 application의 context
	 * @return 할일 목록
	 */
	public static ArrayList getWeeklyTasks(Context context, int aYear, int weekDay) {
		long nkey = EventListItem.toMonthKey(aYear, weekDay);
		return queryWeeklyTasks(context, nkey, nkey+1);
	}

	/**
	 * 키 범위 안에서 시작하는 target_datetype 4 할일 목록 (캘린더 정보 포함)
	 * @param context 데이터 베이스에 접근하기 위해 application의 context
	 * @return 할일 목록
	 */
	public static ArrayList queryWeeklyTasks(Context context, long startKey, long endKey) {
		return queryWeeklyTaskRows(context, startKey, endKey);
	}

	private static ArrayList queryWeeklyTaskRows(Context context, long startKey, long endKey) {
		synchronized(CrashReporter.LOCK) {
			final ArrayList taskList = new ArrayList();
			SqlDbManager dbManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
			SQLiteDatabase db = dbManager.getDatabase();
			EventRecord rec = null;

			CalendarStore.getInstance(context).expandCalendarsInRange(db, startKey, endKey, 4);
			
			final String query = 
				"Select task.task_id, task.task, task.calendar_id, task.target_datetype, " +
				"inst.begin, inst.end, task.timezone, task.important_flag, " +
				"task.complete_flag, task.task_hascolor, task.task_textcolor, " +
				"task.back_applytime, task.back_textcolor, task.back_backgroundcolor, " +
				"cal.task_textcolor, cal.back_applytime, cal.back_textcolor, " +
				"cal.back_backgroundcolor,  cal.cal_readonly, cal.cal_displayname, " + 
				" task.event_recurrence, task.repeat_start, task.repeat_end " + 
				" from taskInstances inst " +
				"Inner Join taskList task On inst.inst_task_id = task.task_id " +
				"Inner Join combinedcalendars cal On task.calendar_id = cal.cal_id " +
				" Where task.folder_number = 0 " +
				"And task.target_datetype = 4 " + 
				"And inst.begin >= ? " +
				"And inst.begin <= ? " + 
				"Order By inst.begin ASC, " +
				"task.complete_flag ASC, " +
				"task.important_flag DESC, " +
				"task.task ASC";
			
			try {
				Cursor cursor = db.rawQuery(query, new String[]{Long.toString(startKey), Long.toString(endKey)});
				if(cursor.moveToFirst()) {
	                do {
	                	rec = TaskQueries.readTaskWithCalendar(cursor);
	                	taskList.add(rec);
	            	} while(cursor.moveToNext());
				}
				cursor.close();
				
			} catch(Exception e) {
				CrashReporter.reportWithTrace(context, e, "DB Exception");
			}
			Collections.sort(taskList, taskComparator);
			return taskList;
		}
	}
	
	/**
	 * 주어진 키에 해당하는 target_datetype 8 할일 목록
	 * @param context 데이터 베이스에 접근하기 위해 application의 context
	 * @return 할일 목록
	 */
	public static ArrayList getMonthlyTasks(Context context, int year, int month) {
		// Date type 8 is keyed with weekKey, and date type 4 with monthKey. This matches the week
		// and month fields that fillDateFields fills for each.
		long nkey = EventListItem.toWeekKey(year, month);
		return queryMonthlyTasks(context, nkey, nkey+1);
	}

	/**
	 * 키 범위 안에서 시작하는 target_datetype 8 할일 목록
	 * @param context 데이터 베이스에 접근하기 위해 application의 context 사용
	 * @return 할일 목록
	 */
	public static ArrayList queryMonthlyTasks(Context context, long startKey, long endKey) {
		return queryMonthlyTaskRows(context, startKey, endKey);
	}

	private static ArrayList queryMonthlyTaskRows(Context context, long startKey, long endKey) {
		synchronized(CrashReporter.LOCK) {
			final ArrayList taskList = new ArrayList();
			EventRecord rec = null;
			SqlDbManager dbManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
			SQLiteDatabase db = dbManager.getDatabase();
			
			CalendarStore.getInstance(context).expandCalendarsInRange(db, startKey, endKey, 8);
			
			final String query = 
				"Select task.task_id, task.task, task.calendar_id, task.target_datetype, " +
				"inst.begin, inst.end, task.timezone, task.important_flag, " +
				"task.complete_flag, task.task_hascolor, task.task_textcolor, " +
				"task.back_applytime, task.back_textcolor, task.back_backgroundcolor, " +
				"cal.task_textcolor, cal.back_applytime, cal.back_textcolor, " +
				"cal.back_backgroundcolor,  cal.cal_readonly " +
				" From taskInstances inst " +
				"Inner Join taskList task On inst.inst_task_id = task.task_id " +
				"Inner Join combinedcalendars cal On task.calendar_id = cal.cal_id " +
				" Where task.folder_number = 0 " +
				"And task.target_datetype = 8 " + 
				"And inst.begin >= ? " +
				"And inst.begin <= ? " + 
				"Order By inst.begin ASC, " +
				"task.complete_flag ASC, " +
				"task.important_flag DESC, " +
				"task.task ASC";
			
			try {
				Cursor cursor = db.rawQuery(query, new String[]{Long.toString(startKey), Long.toString(endKey)});
				if(cursor.moveToFirst()) {
	                do {
	                	rec = TaskQueries.readTask(cursor);
	                	taskList.add(rec);
	            	} while(cursor.moveToNext());
				}
				cursor.close();
				
			} catch(Exception e) {
				CrashReporter.reportWithTrace(context, e, "DB Exception");
			}
			Collections.sort(taskList, taskComparator);
			return taskList;
		}
	}

	/**
	 * 주어진 키에 해당하는 target_datetype 8 할일 목록 (캘린더 정보 포함)
	 * @param context 데이터 베이스에 접근하기 위해 application의 context 사용
	 * @return 할일 목록
	 */
	public static ArrayList getYearlyTasks(Context context, int year, int ynum) {
		long nkey = EventListItem.toWeekKey(year, ynum);
		return queryYearlyTasks(context, nkey, nkey+1);
	}

	/**
	 * 키 범위 안에서 시작하는 target_datetype 8 할일 목록 (캘린더 정보 포함)
	 * @param context 데이터 베이스에 접근하기 위해 application의 context 사용
	 * @return 할일 목록
	 */
	public static ArrayList queryYearlyTasks(Context context, long startKey, long endKey) {
		return queryYearlyTaskRows(context, startKey, endKey);
	}

	private static ArrayList queryYearlyTaskRows(Context context, long startKey, long endKey) {
		synchronized(CrashReporter.LOCK) {
			final ArrayList taskList = new ArrayList();
			EventRecord rec = null;
			SqlDbManager dbManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
			SQLiteDatabase db = dbManager.getDatabase();

			CalendarStore.getInstance(context).expandCalendarsInRange(db, startKey, endKey, 8);
			
			final String query = 
				"Select task.task_id, task.task, task.calendar_id, task.target_datetype, " +
				"inst.begin, inst.end, task.timezone, task.important_flag, " + 
				"task.complete_flag, task.task_hascolor, task.task_textcolor, " + 
				"task.back_applytime, task.back_textcolor, task.back_backgroundcolor, " + 
				"cal.task_textcolor, cal.back_applytime, cal.back_textcolor, " + 
				"cal.back_backgroundcolor,  cal.cal_readonly, cal.cal_displayname, " + 
				" task.event_recurrence, task.repeat_start, task.repeat_end " + 
				" from taskInstances inst " +
				"Inner Join taskList task On inst.inst_task_id = task.task_id " +
				"Inner Join combinedcalendars cal On task.calendar_id = cal.cal_id " +
				" Where task.folder_number = 0 " +
				"And task.target_datetype = 8 " + 
				"And inst.begin >= ? " +
				"And inst.begin <= ? " + 
				"Order By inst.begin ASC, " +
				"task.complete_flag ASC, " +
				"task.important_flag DESC, " +
				"task.task ASC";
			
			try {
				Cursor cursor = db.rawQuery(query, new String[]{Long.toString(startKey), Long.toString(endKey)});
				if(cursor.moveToFirst()) {
	                do {
	                	rec = TaskQueries.readTaskWithCalendar(cursor);
	                	taskList.add(rec);
	            	} while(cursor.moveToNext());
				}
				cursor.close();
				
			} catch(Exception e) {
				CrashReporter.reportWithTrace(context, e, "DB Exception");
			}
			Collections.sort(taskList, taskComparator);
			return taskList;
		}
	}
	
	/**
	 * 표시되는 로컬 캘린더의 날짜 없는 할일 목록
	 * @return 날짜 없는 할일 목록
	 */
	public static ArrayList getUndatedTasks(Context context) {
		return queryUndatedTasks(context);
	}
	
	private static ArrayList queryUndatedTasks(Context context) {
		synchronized(CrashReporter.LOCK) {
			final ArrayList taskList = new ArrayList();
			EventRecord rec = null;
			
			CalendarStore calstore = CalendarStore.getInstance(context);

			SqlDbManager dbManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
			SQLiteDatabase db = dbManager.getDatabase();
			
			try {
				ArrayList calendarSources = calstore.queryDisplayedLocalCalendars(db);
				// 표시되는 캘린더가 없으면 빈 목록을 반환
				if(calendarSources.size() < 1) return taskList;
				
				// 캘린더 id 조건을 만든다
				StringBuilder buildSql =  new StringBuilder();
				ArrayList<String> calIds = new ArrayList<String>();
				// One placeholder is built per calendar, with calIds added in the same order. For
				// two calendars the text is " (calendar_id = ?  OR calendar_id = ? ) ".
				buildSql.append(" (");
				boolean first = true;
				for(Object cr : calendarSources) {
					CalendarConfig cc = (CalendarConfig) cr;
					if(!first) buildSql.append(" OR ");
					buildSql.append("calendar_id = ? ");
					calIds.add(String.valueOf(cc.calId));
					first = false;
				}
				buildSql.append(") ");
				// Undated tasks have no instances, so columns 4 and 5 come from target_idate and
				// end_time of the task row.
				final String query = 
					"Select task.task_id, task.task, task.calendar_id, task.target_datetype, " +
					"task.target_idate, task.end_time, task.timezone, task.important_flag, " +
					"task.complete_flag, task.task_hascolor, task.task_textcolor, " +
					"task.back_applytime, task.back_textcolor, task.back_backgroundcolor, " +
					"cal.task_textcolor, cal.back_applytime, cal.back_textcolor, " +
					"cal.back_backgroundcolor,  cal.cal_readonly " +
					" From taskList task " +
					" Inner Join combinedcalendars cal On task.calendar_id = cal.cal_id " +
					" Where task.folder_number = 0 " +
					"And " + buildSql.toString() +
					" And task.target_datetype = 0 " + 
					"Order By task.complete_flag ASC, " +
					"task.important_flag DESC, " +
					"task.task ASC";
				
				Cursor cursor = db.rawQuery(query, calIds.toArray(new String[calIds.size()]));
				if(cursor.moveToFirst()) {
	                do {
	                	rec = TaskQueries.readTask(cursor);
	                	taskList.add(rec);
	            	} while(cursor.moveToNext());
				}
				cursor.close();
			} catch(Exception e) {
				CrashReporter.reportWithTrace(context, e, "DB Exception");
			}
			Collections.sort(taskList, taskComparator);
			return taskList;
		}
		
	}
	
	/**
	 * 표시되는 로컬 캘린더의 날짜 없는 할일 목록 (캘린더 정보 포함)
	 * @return 날짜 없는 할일 목록
	 */
	public static ArrayList getUndatedTasksExt(Context context) {
		return queryUndatedTasksExt(context);
	}
	
	private static ArrayList queryUndatedTasksExt(Context context) {
		synchronized(CrashReporter.LOCK) {
			final ArrayList taskList = new ArrayList();
			EventRecord rec = null;
			
			CalendarStore calstore = CalendarStore.getInstance(context);

			SqlDbManager dbManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
			SQLiteDatabase db = dbManager.getDatabase();
			
			try {
				ArrayList calendarSources = calstore.queryDisplayedLocalCalendars(db);
				// 표시되는 캘린더가 없으면 빈 목록을 반환
				if(calendarSources.size() < 1) return taskList;
				
				// 캘린더 id 조건을 만든다
				StringBuilder buildSql =  new StringBuilder();
				ArrayList<String> calIds = new ArrayList<String>();
				buildSql.append(" (");
				boolean first = true;
				for(Object cr : calendarSources) {
					CalendarConfig cc = (CalendarConfig) cr;
					if(!first) buildSql.append(" OR ");
					buildSql.append("calendar_id = ? ");
					calIds.add(String.valueOf(cc.calId));
					first = false;
				}
				buildSql.append(") ");
				
				final String query = 
					"Select task.task_id, task.task, task.calendar_id, task.target_datetype, " +
					"task.target_idate, task.end_time, task.timezone, task.important_flag, " +
					"task.complete_flag, task.task_hascolor, task.task_textcolor, " +
					"task.back_applytime, task.back_textcolor, task.back_backgroundcolor, " +
					"cal.task_textcolor, cal.back_applytime, cal.back_textcolor, " +
					"cal.back_backgroundcolor,  cal.cal_readonly, cal.cal_displayname, " + 
					" task.event_recurrence, task.repeat_start, task.repeat_end " + 
					" From taskList task " +
					" Inner Join combinedcalendars cal On task.calendar_id = cal.cal_id " +
					" Where task.folder_number = 0 " +
					"And " + buildSql.toString() +
					" And task.target_datetype = 0 " + 
					"Order By task.complete_flag ASC, " +
					"task.important_flag DESC, " +
					"task.task ASC";
				
				Cursor cursor = db.rawQuery(query, calIds.toArray(new String[calIds.size()]));
				if(cursor.moveToFirst()) {
	                do {
	                	rec = TaskQueries.readTaskWithCalendar(cursor);
	                	taskList.add(rec);
	            	} while(cursor.moveToNext());
				}
				cursor.close();
			} catch(Exception e) {
				CrashReporter.reportWithTrace(context, e, "DB Exception");
			}
			Collections.sort(taskList, taskComparator);
			return taskList;
		}

	}
	
	// -----------------------------------------------------------------------------------------
	
	/**
	 * 주어진 날부터의 범위에 있는 날짜 및 날짜&시간 할일 목록
	 * 
	 * @param context 데이터베이스 접근하기 위해 application의 context 사용
	 * @param aYear 현재 연도
	 * @param weekDay 범위의 시작일
	 * @return 범위 안의 할일 목록
	 */
	public static ArrayList getDayRangeTasks(Context context, int aYear, int weekDay) {
		Calendar cal = WeekCalendarUtils.getWeekCalendar(aYear, weekDay);
		Time atime = new Time(Time.getCurrentTimezone());
		// Time.set takes day, month and year in that order. Calendar.MONTH and Time.month are both
		// 0-based, so the month passes through unchanged.
		atime.set(cal.get(Calendar.DATE), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
		// toMillis(true) ignores the isDst flag and works out daylight time from the zone.
		long startKey = atime.toMillis(true);
		// The end is inclusive: one millisecond before startKey + WEEK_SPAN.
		long endKey = TimeOffsets.WEEK_SPAN + startKey - 1;
		atime = new Time("UTC");
		atime.set(cal.get(Calendar.DATE), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
		// This is the same calendar date at UTC midnight, used as the range start for date type 1.
		long startUtc = atime.toMillis(true);
		long endUtc = TimeOffsets.MONTH_SPAN + startUtc - 1;
		
		// Widens the expansion range by one DAY_SPAN on each side of the local key range.
		long startLocal = startKey - TimeOffsets.DAY_SPAN;
		long endLocal = endKey + TimeOffsets.DAY_SPAN;
		
		ArrayList rawList = new ArrayList();
		return queryTasksInRange(context, startLocal, endLocal,
			startUtc, endUtc, startKey, endKey); 
	}

	/**
	 * 주어진 달의 첫 주부터의 범위에 있는 날짜 및 날짜&시간 할일 목록
	 * 
	 * @param context 데이터베이스에 접근하기 위해 application의 context 사용
	 * @param aYear 현재 연도
	 * @param weekDay 범위를 정하는 날
	 * @return 범위 안의 할일 목록
	 */
	public static ArrayList getWeekRangeTasks(Context context, int aYear, int weekDay) {
		Calendar cal = WeekCalendarUtils.getMonthFirstWeekStart(aYear, weekDay);
		Time atime = new Time(Time.getCurrentTimezone());
		atime.set(cal.get(Calendar.DATE), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
		long startKey = atime.toMillis(true);
		long endKey = TimeOffsets.MONTH_SPAN + startKey - 1;
		atime = new Time("UTC");
		atime.set(cal.get(Calendar.DATE), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
		long startUtc = atime.toMillis(true);
		long endUtc = TimeOffsets.MONTH_SPAN + startUtc - 1;
		
		long startLocal = startKey - TimeOffsets.DAY_SPAN;
		long endLocal = endKey + TimeOffsets.DAY_SPAN;

		ArrayList rawList = new ArrayList();
		return queryTasksInRange(context, startLocal, endLocal,
			startUtc, endUtc, startKey, endKey); 
	}
	
	/**
	 * 지정된 범위의 날짜 및 날짜&시간 할일 목록을 반환한다.
	 * 캘린더 동기화가 켜져 있으면 구글 캘린더 인스턴스도 추가된다.
	 * 
	 * @param context 데이터베이스에 접근하기 위해 application의 context 사용
	 * @param startLocal 인스턴스를 확장할 범위의 시작 (로컬 시간)
	 * @param endLocal 인스턴스를 확장할 범위의 끝 (로컬 시간)
	 * @param startUtc 날짜 할일에 대한 UTC 시작 시간
	 * @param endUtc 날짜 할일에 대한 UTC 끝 시간
	 * @param startKey 날짜&시간 할일에 대한 로컬 시작 시간
	 * @param endKey 날짜&시간 할일에 대한 로컬 끝 시간
	 * @return 주어진 범위에 대한 할일 목록
	 */
	public static ArrayList queryTasksInRange(Context context,
			long startLocal, long endLocal, long startUtc, long endUtc,
			long startKey, long endKey) {
		return queryTasksInRangeRows(context, startLocal, endLocal, startUtc, endUtc, startKey, endKey);
	}
		
	private static ArrayList queryTasksInRangeRows(Context context, 
			long startLocal, long endLocal, long startUtc, long endUtc,
			long startKey, long endKey) {
		synchronized(CrashReporter.LOCK) {
			final ArrayList rawList = new ArrayList();
			ArrayList taskList;
			ArrayList calList;
			HashMap calMap;
			EventRecord rec = null;
			SqlDbManager dbManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
			SQLiteDatabase db = dbManager.getDatabase();
			CalendarStore calstore = CalendarStore.getInstance(context);

			// Instances must be in taskInstances before the join can see them. Expansion covers
			// the local key range widened by one DAY_SPAN on each side.
			calstore.expandCalendarsInRange(db, startLocal, endLocal, 3);
			
			final String query = 
				"Select task.task_id, task.task, task.calendar_id, task.target_datetype, " +
				"inst.begin, inst.end, task.timezone, task.important_flag, " + 
				"task.complete_flag, task.task_hascolor, task.task_textcolor, " +
				"task.back_applytime, task.back_textcolor, task.back_backgroundcolor, " +
				"cal.task_textcolor, cal.back_applytime, cal.back_textcolor, " +
				"cal.back_backgroundcolor, cal.cal_readonly " +
				" from taskInstances inst " +
				"Inner Join taskList task On inst.inst_task_id = task.task_id " +
				"Inner Join combinedcalendars cal On task.calendar_id = cal.cal_id " +
				" Where task.folder_number = 0 And " + 
				"((task.target_datetype = 1 And inst.begin < ? And inst.end > ?) " +
				" Or (task.target_datetype = 3 And inst.begin < ? And inst.end > ?)) " +
				" Order By inst.begin ASC, " +
				"task.complete_flag ASC, " +
				"task.important_flag DESC, " +
				"task.task ASC";
			
			try {
				// Arguments must follow the placeholder order: the UTC end and start for date type
				// 1, then the local end and start for date type 3.
				Cursor cursor = db.rawQuery(query, new String[]{Long.toString(endUtc), Long.toString(startUtc),
						Long.toString(endKey), Long.toString(startKey)});
				
				if(cursor.moveToFirst()) {
	                do {
	                	rec = TaskQueries.readTask(cursor);
	                	rawList.add(rec);
	            	} while(cursor.moveToNext());
				}
				cursor.close();
				// 구글 캘린더 인스턴스도 추가한다
				if(isCalSyncEnabled(context)) {
					boolean showDone = 
						PlannerDataManager.getInstance(context.getApplicationContext()).loadImportantCompleted();
					calList = calstore.queryDisplayedGoogleCalendars(db);
					taskList = CalendarAlarmHelper.queryEventInstances(context, 
							calList, startLocal, endLocal, startKey, endKey,
							startUtc, endUtc, showDone);
					calMap = new HashMap();
					for(Object cr : calList) {
						CalendarConfig cc = (CalendarConfig) cr;
						calMap.put(cc.calId, cc);
					}
					// 캘린더 설정을 인스턴스에 복사
					Iterator iter = taskList.iterator();
					while(iter.hasNext()) {
						Object nr = iter.next();
						rec = (EventRecord) nr;
						// Every instance's calId must be a key of calMap. A missing one makes sc
						// null, and the resulting exception skips addAll, so only the local rows
						// are returned.
						CalendarConfig sc = (CalendarConfig) calMap.get(rec.memo);
						// Calendar settings go into the same fields that readTask fills from
						// calendar columns 14-18, so local and synced rows carry them alike.
						rec.highlightColor = sc.textColor;
						rec.repeatCount = sc.fontSize;
						rec.subTextColor = sc.gridColor;
						rec.subLineColor = sc.todayColor;
						rec.hidden = sc.syncEnabled;
					}
					rawList.addAll(taskList);
				}
			} catch(Exception e) {
				// After a failure, the rows already read are kept and still returned sorted.
				CrashReporter.reportWithTrace(context, e, "DB Exception");
			}
			// The final order comes from taskComparator rather than the SQL Order By, because
			// synced instances are appended after the local rows.
			Collections.sort(rawList, taskComparator);
			return rawList;
		}
	}
	
	/**
	 * 주어진 날부터의 범위에 있는 날짜 및 날짜&시간 할일 목록 (캘린더 정보 포함)
	 * 
	 * @param context 데이터 베이스에 접근하기 위해 application의 context 사용
	 * @param aYear 현재 연도
	 * @param weekDay 범위의 시작일
	 * @return 범위 안의 할일 목록
	 */
	public static ArrayList getMonthRangeTasks(Context context, int aYear, int weekDay) {
		Calendar cal = WeekCalendarUtils.getWeekCalendar(aYear, weekDay);
		Time atime = new Time(Time.getCurrentTimezone());
		atime.set(cal.get(Calendar.DATE), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
		long startKey = atime.toMillis(true);
		long endKey = TimeOffsets.WEEK_SPAN + startKey - 1;
		atime = new Time("UTC");
		atime.set(cal.get(Calendar.DATE), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
		long startUtc = atime.toMillis(true);
		long endUtc = TimeOffsets.MONTH_SPAN + startUtc - 1;
		
		long startLocal = startKey - TimeOffsets.DAY_SPAN;
		long endLocal = endKey + TimeOffsets.DAY_SPAN;

		ArrayList rawList = new ArrayList();
		return queryTasksInRangeExt(context, startLocal, endLocal,
			startUtc, endUtc, startKey, endKey); 
	}
	
	/**
	 * 주어진 날의 날짜 및 날짜&시간 할일 목록 (캘린더 정보 포함)
	 * 
	 * @param context 데이터베이스에 접근하기 위해 application의 context 사용
	 * @param calDate 원하는 날짜
	 * @return 해당 일의 할일 목록
	 */
	public static ArrayList getTasksOnCalendarDate(Context context, Calendar calDate) {
		// Only year, month and day are kept, so the range starts at midnight whatever time of day
		// calDate holds.
		Calendar cal = new GregorianCalendar(calDate.get(Calendar.YEAR), calDate.get(Calendar.MONTH), calDate.get(Calendar.DATE));
		Time atime = new Time(Time.getCurrentTimezone());
		atime.set(cal.get(Calendar.DATE), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
		long startKey = atime.toMillis(true);
		// This is a one-day local range, ending one millisecond before startKey + DAY_SPAN.
		long endKey = TimeOffsets.DAY_SPAN + startKey - 1;
		atime = new Time("UTC");
		atime.set(cal.get(Calendar.DATE), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
		long startUtc = atime.toMillis(true);
		// This is the same one-day range counted from UTC midnight, used for date type 1.
		long endUtc = TimeOffsets.DAY_SPAN + startUtc - 1;
		
		long startLocal = startKey - TimeOffsets.DAY_SPAN;
		long endLocal = endKey + TimeOffsets.DAY_SPAN;

		ArrayList rawList = new ArrayList();
		return queryTasksInRangeExt(context, startLocal, endLocal,
			startUtc, endUtc, startKey, endKey); 
	}
	
	/**
	 * 지정된 범위의 날짜 및 날짜&시간 할일 목록 (캘린더 정보 포함)
	 * @param context 데이터베이스에 접근하기 위해 application의 context 사용
	 * @param startLocal 인스턴스를 확장할 범위의 시작 (로컬 시간)
	 * @param endLocal 인스턴스를 확장할 범위의 끝 (로컬 시간)
	 * @param startUtc 날짜 할일에 대한 UTC 시작 시간
	 * @param endUtc 날짜 할일에 대한 UTC 끝 시간
	 * @param startKey 날짜&시간 할일에 대한 로컬 시작 시간
	 * @param endKey 날짜&시간 할일에 대한 로컬 끝 시간
	 * @return 주어진 범위에 대한 할일 목록
	 */
	public static ArrayList queryTasksInRangeExt(Context context, 
		long startLocal, long endLocal, 
		long startUtc, long endUtc,
		long startKey, long endKey) {
		return queryTasksInRangeExtRows(context, startLocal, endLocal, startUtc, endUtc, startKey, endKey);
	}
	
	private static ArrayList queryTasksInRangeExtRows(Context context, 
			long startLocal, long endLocal, long startUtc, long endUtc,
			long startKey, long endKey) {
		synchronized(CrashReporter.LOCK) {
			final ArrayList rawList = new ArrayList();
			ArrayList taskList;
			ArrayList calList;
			HashMap calMap;
			EventRecord rec = null;
			DatedEventRecord recDated;
			CalendarStore calstore = CalendarStore.getInstance(context);
			SqlDbManager dbManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
			SQLiteDatabase db = dbManager.getDatabase();

			calstore.expandCalendarsInRange(db, startLocal, endLocal, 3);
			
			final String query = 
				"Select task.task_id, task.task, task.calendar_id, task.target_datetype, " +
				"inst.begin, inst.end, task.timezone, task.important_flag, " +
				"task.complete_flag, task.task_hascolor, task.task_textcolor, " +
				"task.back_applytime, task.back_textcolor, task.back_backgroundcolor, " +
				"cal.task_textcolor, cal.back_applytime, cal.back_textcolor, " +
				"cal.back_backgroundcolor, cal.cal_readonly, cal.cal_displayname, " +
				" task.event_recurrence, task.repeat_start, task.repeat_end " +
				" from taskInstances inst " +
				"Inner Join taskList task On inst.inst_task_id = task.task_id " +
				"Inner Join combinedcalendars cal On task.calendar_id = cal.cal_id " +
				" Where task.folder_number = 0 And " + 
				"((task.target_datetype = 1 And inst.begin < ? And inst.end > ?) " +
				" Or (task.target_datetype = 3 And inst.begin < ? And inst.end > ?)) " +
				" Order By inst.begin ASC, " +
				"task.complete_flag ASC, " +
				"task.important_flag DESC, " +
				"task.task ASC";
			
			/*
			 * 1 utc end for date
			 * 2 utc start for date
			 * 3 local end for date&time
			 * 4 local start for date&time
			 */
			try {
				Cursor cursor = db.rawQuery(query, new String[]{Long.toString(endUtc), Long.toString(startUtc),
						Long.toString(endKey), Long.toString(startKey)});
				
				if(cursor.moveToFirst()) {
	                do {
	                	rec = TaskQueries.readTaskWithCalendar(cursor);
	                	rawList.add(rec);
	            	} while(cursor.moveToNext());
				}
				cursor.close();
				// 구글 캘린더 인스턴스도 추가한다
				if(isCalSyncEnabled(context)) {
					boolean showDone = 
						PlannerDataManager.getInstance(context.getApplicationContext()).loadImportantCompleted();
					calList = calstore.queryDisplayedGoogleCalendars(db);
					taskList = CalendarAlarmHelper.queryRecurringInstances(context, 
							calList, startLocal, endLocal, startKey, endKey,
							startUtc, endUtc, showDone);
					calMap = new HashMap();
					for(Object cr : calList) {
						CalendarConfig cc = (CalendarConfig) cr;
						calMap.put(cc.calId, cc);
					}

					// 캘린더 설정을 인스턴스에 복사
					for(Object nr : taskList) {
						recDated = (DatedEventRecord) nr;
						// The same rule as the non-Ext query applies: a calId missing from calMap
						// makes sc null, and only the local rows are returned.
						CalendarConfig sc = (CalendarConfig) calMap.get(recDated.memo);
						recDated.highlightColor = sc.textColor;
						recDated.repeatCount = sc.fontSize;
						recDated.subTextColor = sc.gridColor;
						recDated.subLineColor = sc.todayColor;
						recDated.hidden = sc.syncEnabled;
						// Mirrors column 19 (cal_displayname), which readTaskWithCalendar stores
						// in extraString for local rows.
						recDated.extraString = sc.displayName;
					}
					rawList.addAll(taskList);
				}
			} catch(Exception e) {
				CrashReporter.reportWithTrace(context, e, "DB Exception");
			}
			Collections.sort(rawList, taskComparator);
			return rawList;
		}

	}
	
	// ---------------------------------------------------------------------------------------

	/**
	 * 할일의 알림 분(minutes)을 오름차순으로 읽어 children 에 담는다.
	 * 
	 * @param db SQLiteDatabase 형식의 데이터베이스
	 * @param event 알림을 채울 EventListItem
	 */
	private static void loadReminders(SQLiteDatabase db, EventListItem event) {
		final String query = 
			"Select event_id, minutes, method " +
			" From Reminders " +
			"Where event_id = ? " +
			" Order By minutes ASC";
		
		Cursor cursor = db.rawQuery(query, new String[]{Long.toString(event.id)});
		if(cursor.moveToFirst()) {
            // children is replaced only when at least one reminder row exists. With none, it keeps
            // whatever it held before.
            event.children = new ArrayList();
            do {
            	int a = cursor.getInt(1);
            	event.children.add(Integer.valueOf(a));
            	// Stops at MAX_REMINDERS. Since rows come in ascending order, the smallest minute
            	// values are kept.
            	if(event.children.size() >= EventListItem.MAX_REMINDERS) break;
        	} while(cursor.moveToNext());
		}
		cursor.close();
	}
	
	/**
	 * 할일 id 와 인스턴스의 시작, 끝 시간으로 할일 인스턴스를 선택한다.
	 * 
	 * @param context database 접근하기 위해 application context를 사용한다.
	 * @param taskId 할일 id
	 * @param dayDate 인스턴스의 시작 시간
	 * @param iniDate 인스턴스의 끝 시간
	 * @return 할일, 발견되지 않으면 null 반환한다.
	 */
	public static EventListItem getTaskInstanceOnDay(Context context, long taskId, long dayDate, long iniDate) {
		return queryTaskInstanceRow(context, taskId, dayDate, iniDate);
	}
	
	private static EventListItem queryTaskInstanceRow(Context context, long taskId, long dayDate, long iniDate) {
		synchronized(CrashReporter.LOCK) {
			EventListItem event = null;

			SqlDbManager dbManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
			SQLiteDatabase db = dbManager.getDatabase();
			
			CalendarStore calstore = CalendarStore.getInstance(context);

			long startKey = dayDate - TimeOffsets.DAY_SPAN;
			long endKey = dayDate + TimeOffsets.DAY_SPAN;
			// Expands one DAY_SPAN on each side of dayDate, so the instance beginning at dayDate
			// exists before the exact match.
			calstore.expandCalendarsInRange(db, startKey, endKey, 3);
			
			final String query = 
				"Select task.task_id, task.task, task.calendar_id, task.target_datetype, " +
				"inst.begin, inst.end, task.timezone, task.important_flag, " +
				"task.complete_flag, task.task_hascolor, task.task_textcolor, " +
				"task.back_applytime, task.back_textcolor, task.back_backgroundcolor, " +
				"cal.task_textcolor, cal.back_applytime, cal.back_textcolor, " +
				"cal.back_backgroundcolor, cal.cal_readonly, cal.cal_displayname, " +
				" task.event_recurrence, task.repeat_start, task.repeat_end, " +
				" task.creation_date, task.updated_date, task.description, " +
				" task.task_status, task.original_task_id, task.original_task_begin, " +
				" task.has_alarm, task.task_location " +
				" from taskInstances inst " +
				"Inner Join taskList task On inst.inst_task_id = task.task_id " +
				"Inner Join combinedcalendars cal On task.calendar_id = cal.cal_id " +
				" Where task.folder_number = 0 " +
				"And inst.inst_task_id = ? " +
				"And inst.begin = ? " +
				"And inst.end = ? " +
				"Order By inst.begin ASC, " +
				"task.complete_flag ASC, " +
				"task.important_flag DESC, " +
				"task.task ASC";
			
			try {
				// Begin and end must both match exactly. An instance with any other times gives
				// null.
				Cursor cursor = db.rawQuery(query, new String[]{Long.toString(taskId), Long.toString(dayDate), 
						Long.toString(iniDate)});
				
				if(cursor.moveToFirst()) {
					event = TaskQueries.readTaskDetails(cursor);
					// Reminders are loaded only when has_alarm (read into expanded) is set.
					if(event.expanded) {
						loadReminders(db, event);
					}
				}		
				cursor.close();
			} catch(Exception e) {
				CrashReporter.reportWithTrace(context, e, "DB Exception");
			}
			// Returns null when no row matches or the query fails.
			return event;
		}
	}

	/**
	 * 할일 id 와 target_datetype 8 키로 할일 인스턴스를 선택한다.
	 * 
	 * @param context database 접근하기 위해 application context를 사용한다.
	 * @param taskId 할일 id
	 * @return 할일, 발견되지 않으면 null 반환한다.
	 */
	public static EventListItem getTaskInstanceOnWeek(Context context, long taskId, int year, int week) {
		return queryTaskInstanceOnDay(context, taskId, year, week);
	}

	private static EventListItem queryTaskInstanceOnDay(Context context, long taskId, int aYear, int julianDay) {
		synchronized(CrashReporter.LOCK) {
			EventListItem event = null;

			SqlDbManager dbManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
			SQLiteDatabase db = dbManager.getDatabase();
			
			CalendarStore calstore = CalendarStore.getInstance(context);

			long nkey = EventListItem.toWeekKey(aYear, julianDay);
			// Expands kind 8 for the weekKey value and the one after it.
			calstore.expandCalendarsInRange(db, nkey, nkey+1, 8);
			
			final String query = 
				"Select task.task_id, task.task, task.calendar_id, task.target_datetype, " +
				"inst.begin, inst.end, task.timezone, task.important_flag, " +
				"task.complete_flag, task.task_hascolor, task.task_textcolor, " +
				"task.back_applytime, task.back_textcolor, task.back_backgroundcolor, " +
				"cal.task_textcolor, cal.back_applytime, cal.back_textcolor, " +
				"cal.back_backgroundcolor, cal.cal_readonly, cal.cal_displayname, " +
				" task.event_recurrence, task.repeat_start, task.repeat_end, " +
				" task.creation_date, task.updated_date, task.description, " +
				" task.task_status, task.original_task_id, task.original_task_begin, " +
				" task.has_alarm, task.task_location " +
				" from taskInstances inst " +
				"Inner Join taskList task On inst.inst_task_id = task.task_id " +
				"Inner Join combinedcalendars cal On task.calendar_id = cal.cal_id " +
				" Where task.folder_number = 0 " +
				"And inst.inst_task_id = ? " +
				"And inst.begin = ?";
			
			try {
				// The query has no target_datetype filter, so only the task id and a begin equal
				// to the key select the row.
				Cursor cursor = db.rawQuery(query, new String[]{Long.toString(taskId), Long.toString(nkey)});
				if(cursor.moveToFirst()) {
					event = TaskQueries.readTaskDetails(cursor);
					// Here reminders are loaded whatever has_alarm holds.
					loadReminders(db, event);
				}		
				cursor.close();
			} catch(Exception e) {
				CrashReporter.reportWithTrace(context, e, "DB Exception");
			}
			return event;
		}
	}
	
	/**
	 * 할일 id 와 target_datetype 4 키로 할일 인스턴스를 선택한다.
	 * 
	 * @param context 데이터 셋에 접근하기 위해 application의 context 호출
	 * @param taskId 할일 id
	 * @return EventListItem 또는 찾지 못한 경우 null을 반환
	 */
	public static EventListItem getTaskInstanceOnDayWeek(Context context, long taskId, int year, int week) {
		return queryTaskInstanceOnWeek(context, taskId, year, week);
	}

	private static EventListItem queryTaskInstanceOnWeek(Context context, long taskId, int aYear, int julianDay) {
		synchronized(CrashReporter.LOCK) {
			EventListItem event = null;

			SqlDbManager dbManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
			SQLiteDatabase db = dbManager.getDatabase();
			
			CalendarStore calstore = CalendarStore.getInstance(context);

			long nkey = EventListItem.toMonthKey(aYear, julianDay);
			// Expands kind 4 for the monthKey value and the one after it.
			calstore.expandCalendarsInRange(db, nkey, nkey+1, 4);
			
			final String query = 
				"Select task.task_id, task.task, task.calendar_id, task.target_datetype, " +
				"inst.begin, inst.end, task.timezone, task.important_flag, " +
				"task.complete_flag, task.task_hascolor, task.task_textcolor, " +
				"task.back_applytime, task.back_textcolor, task.back_backgroundcolor, " +
				"cal.task_textcolor, cal.back_applytime, cal.back_textcolor, " +
				"cal.back_backgroundcolor, cal.cal_readonly, cal.cal_displayname, " +
				" task.event_recurrence, task.repeat_start, task.repeat_end, " +
				" task.creation_date, task.updated_date, task.description, " +
				" task.task_status, task.original_task_id, task.original_task_begin, " +
				" task.has_alarm, task.task_location " +
				" from taskInstances inst " +
				"Inner Join taskList task On inst.inst_task_id = task.task_id " +
				"Inner Join combinedcalendars cal On task.calendar_id = cal.cal_id " +
				" Where task.folder_number = 0 " +
				"And inst.inst_task_id = ? " +
				"And inst.begin = ?";
			
			try {
				Cursor cursor = db.rawQuery(query, new String[]{Long.toString(taskId), Long.toString(nkey)});
				if(cursor.moveToFirst()) {
					event = TaskQueries.readTaskDetails(cursor);
					loadReminders(db, event);
				}		
				cursor.close();
			} catch(Exception e) {
				CrashReporter.reportWithTrace(context, e, "DB Exception");
			}
			return event;
		}
	}

	/**
	 * id 로 할일을 읽고 주어진 인스턴스의 시작, 끝 시간으로 날짜 필드를 설정한다.
	 * 
	 * @param context 데이터 셋에 접근하기 위해 application의 context
	 * @param taskId 할일 id
	 * @param begin 인스턴스의 시작 시간
	 * @param end 인스턴스의 끝 시간
	 * @return 할일, 발견되지 않으면 null
	 */
	public static EventListItem getTaskForInstance(Context context, long taskId, long begin, long end) {
		EventListItem event = getTaskById(context, taskId);
		if(event != null) {
			switch(event.dateKind) {
			case 1:
			case 3:
				// The instance's begin and end replace the stored task times.
				event.startTime = begin;
				event.endTime = end;
				break;
			case 4:
				event.startTime = begin;
				event.endTime = end;
				// Month fields are recomputed from the instance begin, since readTaskDetails
				// derived them from the stored start.
				event.monthYear = EventListItem.yearOf(begin);
				event.monthValue = EventListItem.monthOf(begin);
				break;
			case 8:
				event.startTime = begin;
				event.endTime = end;
				event.year = EventListItem.yearOf(begin);
				// Year and week are recomputed from the instance begin.
				event.week = EventListItem.monthOf(begin);
				break;
			}
		}
		return event;
	}
	
	/**
	 * 작업을 완료 상태로 표시한다.
	 * 
	 * @param context 데이터 셋에 접근하기 위해 application의 context 
	 * @param taskId 할일 id
	 * @param doneState  완료될 경우 true, 그렇지 않으면 false
	 * @return 갱신된 행이 있으면 true, 그렇지 않으면 false
	 */
	public static boolean setTaskComplete(Context context, long taskId, boolean doneState) {
		synchronized(CrashReporter.LOCK) {
			ContentValues cv = new ContentValues();
			// The boolean is stored as 1 or 0, which the readers compare with 1.
			cv.put("complete_flag", doneState);
			SqlDbManager dbManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
			SQLiteDatabase db = dbManager.getDatabase();
			// An unknown id updates no row and returns false. Task instances are not refreshed
			// here.
			int ct = db.update("taskList", cv, 
					"task_id" + "=" + Long.toString(taskId), null);
			return ct > 0;
		}
	}
	
	/**
	 * 반복 할일을 반복 없는 두 개의 할일로 나누어 저장한다.
	 * 첫 번째는 task_status 2 와 원본 id 를 가지며, 두 번째는 주어진 완료 상태를 가진다.
	 * @param context application 의 객체
	 * @param modTask 기존의 할일
	 * @param refreshAll 두 번째 할일의 완료 상태
	 */
	public static void splitRecurringTask(Context context, EventListItem modTask, boolean refreshAll) {
		EventListItem restTask;
		synchronized(CrashReporter.LOCK) {
			SqlDbManager dbManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
			SQLiteDatabase db = dbManager.getDatabase();
			
			try {
				// First copy: no recurrence and no repeat range, task_status 2, and the source id
				// recorded in original_task_id.
				EventListItem duplicateTask = modTask.copyItem();
				duplicateTask.childCount = 2;
				duplicateTask.extraText =  null;
				// Takes modTask.id as it stands on entry, before either insert assigns a new id.
				duplicateTask.startKey = modTask.id;
				duplicateTask.startMillis = 0;
				duplicateTask.endMillis = 0;
				// Clears has_alarm on the first copy.
				duplicateTask.expanded = false;
				insertTask(db, duplicateTask, context);
				restTask = modTask.copyItem();
				// The second copy's complete_flag comes from refreshAll.
				restTask.done = refreshAll;
				restTask.extraText = null;
				restTask.startMillis = 0;
				restTask.endMillis = 0;
				insertTask(db, restTask, context);
			} catch(Exception e) {
				// There is no transaction, so if the second insert fails the first row stays in
				// place.
				AppUtils.logError(context, e, "Catch Exception");
			}
		}
		// Runs after the lock is released, even when an insert failed or threw.
		CalendarStore.getInstance(context).startRefreshThread(false);
		return;
	}

	// ---------------------------------------------------------------------------------------------------
	// Task Loading------
	
	/**
	 * id 로 할일을 읽는다. 알림이 있으면 알림 목록도 채운다.
	 * @param context 데이터셋에 접근하기 위한 어플리케이션 컨텍스트
	 * @param taskId 할일 id
	 * @return EventListItem, 발견되지 않으면 null
	 */
	public static EventListItem getTaskById(Context context, long taskId) {
		synchronized(CrashReporter.LOCK) {
			EventListItem event = null;

			SqlDbManager dbManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
			SQLiteDatabase db = dbManager.getDatabase();
			
			final String query = 
				"Select task.task_id, task.task, task.calendar_id, task.target_datetype, " +
				"task.target_idate, task.end_time, task.timezone, task.important_flag, " +
				"task.complete_flag, task.task_hascolor, task.task_textcolor, " +
				"task.back_applytime, task.back_textcolor, task.back_backgroundcolor, " +
				"cal.task_textcolor, cal.back_applytime, cal.back_textcolor, " +
				"cal.back_backgroundcolor, cal.cal_readonly, cal.cal_displayname, " +
				" task.event_recurrence, task.repeat_start, task.repeat_end, " +
				" task.creation_date, task.updated_date, task.description, " +
				" task.task_status, task.original_task_id, task.original_task_begin, " +
				" task.has_alarm, task.task_location " +
				" from taskList task " +
				" Inner Join combinedcalendars cal On task.calendar_id = cal.cal_id " +
				" Where task.folder_number = 0 " +
				"And task.task_id =  ?";
			
			try {
				Cursor cursor = db.rawQuery(query, new String[]{Long.toString(taskId)});
				// Columns 4 and 5 are the stored target_idate and end_time, not instance times.
				// getTaskForInstance replaces them when an instance is wanted.
				if(cursor.moveToFirst()) {
					event = TaskQueries.readTaskDetails(cursor);
					if(event.expanded) loadReminders(db, event);
				}		
				cursor.close();
			} catch(Exception e) {
				CrashReporter.reportWithTrace(context, e, "DB Exception");
			}
			return event;
		}
	}

	/**
	 * 할일을 taskList 테이블의 ContentValues 로 변환한다.
	 * @param event 변환할 EventListItem 객체
	 */
	public static ContentValues toContentValues(EventListItem event) {
		// Must stay the mirror of readTaskDetails, because each column written here is read back
		// into the same field on the next load. For example, important_flag comes from alarmOn,
		// task_hascolor from important, has_alarm from expanded, description from headerText,
		// task_location from bodyText and task_status from childCount. Changing one side of a pair
		// without the other moves values between fields after a save and reload.
		ContentValues values = new ContentValues();
		// No task_id is put, so an insert always gets a new row id. The queries here only read
		// rows with folder_number 0.
		values.put("folder_number", event.getGroupId());
		// created and updated dates
		values.put("creation_date", event.createdMillis);
		values.put("updated_date", event.modifiedMillis);
		// task title & description
		values.put("task", event.getTitle());
		values.put("description", event.headerText);
		// calendar id settings
		values.put("calendar_id", event.memo);
		// task time fields
		values.put("target_datetype", event.dateKind);
		values.put("target_idate", event.startTime);
		values.put("end_time", event.endTime);
		// The timezone column is filled from location, the field that the readers fill from column
		// 6 (task.timezone).
		values.put("timezone", event.location);
		// task flags
		values.put("important_flag", event.alarmOn); 
		values.put("complete_flag", event.done);
		// repeating fields
		values.put("event_recurrence", event.extraText);
		values.put("repeat_start", event.startMillis);
		values.put("repeat_end", event.endMillis);
		values.put("task_status", event.childCount);
		values.put("original_task_id", event.startKey);
		values.put("original_task_begin", event.endKey);
		// task alarm
		values.put("has_alarm", event.expanded);
		// task location
		values.put("task_location", event.bodyText);
		// task color schema
		values.put("task_hascolor", event.important);
		values.put("task_textcolor", event.textColor);
		values.put("back_applytime", event.priority);
		values.put("back_textcolor", event.backColor);
		values.put("back_backgroundcolor", event.lineColor);
				
		return values;
	}
	
		/**
		 * 할일을 삽입하고 성공하면 새 id 를 설정하고 인스턴스를 갱신한다.
		 * @param db SQLiteDatabase 객체
		 * @param event 삽입할 EventListItem 객체
		 * @param context 데이터베이스 접근하기 위한 어플리케이션 컨텍스트
		 */
		private static void insertTask(SQLiteDatabase db, EventListItem event, Context context) {
			ContentValues values = toContentValues(event);
					
			long newTaskId = db.insert("taskList", null, values);
				
			// insert returns -1 on failure. The event then keeps its old id and no instances are
			// refreshed.
			if(newTaskId < 0) return;
			
			event.id = newTaskId;
			// Instances are refreshed only after event.id holds the new row id.
			CalendarStore.getInstance(context).refreshTaskInstances(db, event);
		}
}
