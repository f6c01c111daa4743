/*
 * Creates, seeds and migrates the SQLite schema for tasks, task instances, combined calendars,
 * reminders, alerts, memos and memorial dates through one shared SQLiteOpenHelper. onCreate builds
 * all its tables in the current layout and then inserts two sample calendars. onUpgrade instead
 * replays, for each handled old version, the table creations and column additions that version
 * lacks. The color helpers rewrite each combinedcalendars row from its cal_id suffix ('MD', 'CA'
 * or other). addColorColumns must run before updateCalendarStyles, because updateCalendarStyles
 * writes the columns that addColorColumns adds, and getInstance gives every caller the one
 * instance built on first use.
 */
package com.quavilia.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.ColorPalette;
import com.quavilia.android.plannerbasedef.ColorSwatch;

public class CalendarDbHelper

extends
	SQLiteOpenHelper {

	/**
	 * Set lazily by getInstance and never reset, so the Context, file name and version of the
	 * first call win.
	 */
	private static CalendarDbHelper instance = null;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private CalendarDbHelper(Context context, String dbFile, SQLiteDatabase.CursorFactory cursorFactory, int dbVersion) {
		super(context, dbFile, cursorFactory, dbVersion);
	}

	/**
	 * Called for a fresh database. It builds the full current schema in one pass, while onUpgrade
	 * adds it piece by piece, so a new column must be added in both places.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// The trailing NOT NULL DEFAULT columns use the same literals as addColorColumns, so fresh
		// and upgraded databases give identical values to rows that omit them.
		database.execSQL("create table "
				+ "taskList"
				+ " ("
				+ "task_id integer primary key autoincrement, "
				+ "folder_number int, "
				+ "creation_date long, "
				+ "updated_date long, "
				+ "task text not null, "
				+ "description text, "
				+ "calendar_id text, "
				+ "target_datetype int, "
				+ "target_idate long, "
				+ "end_time long, "
				+ "timezone text, "
				+ "important_flag int, "
				+ "complete_flag int, "
				+ "event_recurrence text, "
				+ "repeat_start long, "
				+ "repeat_end long, "
				+ "task_status int, "
				+ "original_task_id int, "
				+ "original_task_begin long, "
				+ "has_alarm int, "
				+ "task_location text, "
				+ "task_color int, "
				+ "task_hascolor int Not Null Default 0, "
				+ "task_textcolor int Not Null Default -16777216, "
				+ "back_applytime int Not Null Default 0, "
				+ "back_textcolor int Not Null Default -16777216, "
				+ "back_backgroundcolor int Not Null Default -3092272" + ");");

		// Occurrence rows keyed by inst_task_id, with begin and end stored as longs.
		database.execSQL("create table "
				+ "taskInstances"
				+ " ("
				+ "inst_id integer primary key autoincrement, "
				+ "inst_task_id long, "
				+ "begin long, "
				+ "end long"
				+ ");");

		// cal_id carries the suffix-coded id that the color helpers branch on. cal_sync defaults
		// to 1, the same value the upgrade branches add.
		database.execSQL("create table "
				+ "combinedcalendars"
				+ " ("
				+ "combinedcal_id integer primary key autoincrement, "
				+ "cal_id text, "
				+ "cal_account text, "
				+ "cal_nameonly text, "
				+ "cal_displayname text, "
				+ "cal_colortype int, "
				+ "cal_calendarcolor long, "
				+ "cal_customcolor long, "
				+ "cal_fontselection int, "
				+ "cal_fontinfo text, "
				+ "cal_display int, "
				+ "cal_isdeleted int, "
				+ "cal_readonly int, "
				+ "cal_priority int, "
				+ "cal_default int, "
				+ "task_textcolor int Not Null Default -16777216, "
				+ "back_applytime int Not Null Default 0, "
				+ "back_textcolor int Not Null Default -16777216, "
				+ "back_backgroundcolor int Not Null Default -3092272, "
				+ "cal_sync int Not Null Default 1" + ");");

		createCalendarMetaTable(database);
		database.execSQL("CREATE TABLE Reminders (" + "_id INTEGER PRIMARY KEY," + "event_id INTEGER,"
				+ "minutes INTEGER," + "method INTEGER NOT NULL DEFAULT 0" + ");");

		// The UNIQUE constraint on (alarmTime, begin, event_id) rejects a second insert of the
		// same alert for the same occurrence instead of storing a duplicate.
		database.execSQL("CREATE TABLE CalendarAlerts (" + "_id INTEGER PRIMARY KEY,"
				+ "event_id INTEGER," + "begin INTEGER NOT NULL," + "end INTEGER NOT NULL,"
				+ "alarmTime INTEGER NOT NULL," + "creationTime INTEGER NOT NULL,"
				+ "receivedTime INTEGER NOT NULL," + "notifyTime INTEGER NOT NULL,"
				+ "state INTEGER NOT NULL," + "minutes INTEGER," + "title TEXT,"
				+ "UNIQUE (alarmTime, begin, event_id)" + ");");

		database.execSQL("CREATE TABLE MemoData (" + "_id INTEGER PRIMARY KEY,"
				+ "displayOrder INTEGER NOT NULL," + "displayGray INTEGER NOT NULL,"
				+ "title TEXT NOT NULL," + "content TEXT," + "expandFlag INTEGER NOT NULL,"
				+ "creationTime LONG NOT NULL," + "updatedTime LONG NOT NULL" + ");");

		// Same MemorialData layout as in the onUpgrade branches for versions 17, 11 and 10, so a
		// change here must be repeated there.
		database.execSQL("CREATE TABLE MemorialData (" + "_id INTEGER PRIMARY KEY,"
				+ "activeFlag INTEGER NOT NULL," + "creationTime LONG NOT NULL,"
				+ "updatedTime LONG NOT NULL," + "title TEXT NOT NULL," + "content TEXT,"
				+ "gregorian INTEGER NOT NULL," + "repeatType INTEGER NOT NULL,"
				+ "dateType INTEGER NOT NULL," + "dateYear INTEGER," + "dateMonth INTEGER,"
				+ "dateDay INTEGER," + "dateOption INTEGER," + "taskId LONG NOT NULL,"
				+ "startMillTime LONG," + "weekday INTEGER," + "countWeek INTEGER,"
				+ "leapMonth INTEGER" + ");");

		// Must come last, because the sample rows write the style and cal_sync columns defined by
		// the combinedcalendars statement above.
		createDefaultCalendars(database);

	}

	/**
	 * Rewrites cal_calendarcolor and cal_customcolor on every combinedcalendars row, updating each
	 * row by its own combinedcal_id. The calendar color starts as accent A. Ids ending 'MD' get
	 * accent B. Ids ending 'CA' get the default color only when CalendarConfig.parseCalIdNumber
	 * returns a value from 1001 to 1999 inclusive: 1001 and 1999 qualify, while 2000 keeps accent
	 * A. cal_customcolor is always accent A.
	 */
	public void updateCalendarColors(SQLiteDatabase database) {
		Cursor rows = database.query("combinedcalendars", new String[]{
				"combinedcal_id", "cal_calendarcolor", "cal_customcolor", "cal_id"},
				null, null, null, null, null);
		// moveToFirst is false on an empty table, so the loop never runs and only close is
		// reached.
		if (rows.moveToFirst()) {
			do {
				int rowId = rows.getInt(0);
				String calId = rows.getString(3);
				int calendarColor = ColorPalette.getAccentColorA();
				if (calId.endsWith("MD")) {
					calendarColor = ColorPalette.getAccentColorB();
				} else if (calId.endsWith("CA")) {
					int address = CalendarConfig.parseCalIdNumber(calId);
					if ((address >= 1001) &&
							(address <= 1999)) {
						calendarColor = ColorPalette.getDefaultColor();
					}
				}
				int customColor = ColorPalette.getAccentColorA();
				ContentValues rowValues = new ContentValues();
				rowValues.put("cal_calendarcolor", Integer.valueOf(calendarColor));
				rowValues.put("cal_customcolor", Integer.valueOf(customColor));
				// The where clause is built by concatenating the integer id, with no selection
				// arguments.
				database.update("combinedcalendars", rowValues, ("combinedcal_id = " + rowId),
						null);
			} while (rows.moveToNext());
		}
		rows.close();
	}

	/**
	 * Gives each calendar row a ColorSwatch and stores its color, kind, shade and accent in
	 * task_textcolor, back_applytime, back_textcolor and back_backgroundcolor. 'MD' ids get
	 * newDefaultSwatch. 'CA' ids get randomSwatch when the parsed number lies from 1001 to 1999,
	 * and newWarningSwatch otherwise. Any other id gets newRandomSwatch when cal_readonly is 1,
	 * else newNoticeSwatch. For example, an id ending 'XY' with cal_readonly 0 receives a notice
	 * swatch.
	 */
	public void updateCalendarStyles(SQLiteDatabase database) {
		Cursor rows = database.query("combinedcalendars", new String[]{
				"combinedcal_id", "cal_calendarcolor", "cal_customcolor", "cal_id",
				"cal_readonly"}, null, null, null, null, null);
		if (rows.moveToFirst()) {
			do {
				int rowId = rows.getInt(0);
				int defaultColor = rows.getInt(1);
				String calId = rows.getString(3);
				// cal_readonly is 1 when the inserted CalendarConfig had syncEnabled set, as
				// written by insertCalendarRow and insertCalendar.
				int accessLevel = rows.getInt(4);
				// Every branch below replaces this initial warning swatch.
				ColorSwatch swatch = ColorPalette.newWarningSwatch();
				if (calId.endsWith("MD")) {
					swatch = ColorPalette.newDefaultSwatch();
				} else if (calId.endsWith("CA")) {
					int address = CalendarConfig.parseCalIdNumber(calId);
					if ((address >= 1001) &&
							(address <= 1999)) {
						swatch = ColorPalette.randomSwatch();
					} else {
						swatch = ColorPalette.newWarningSwatch();
					}
				} else {
					if (accessLevel == 1) {
						swatch = ColorPalette.newRandomSwatch();
					} else {
						swatch = ColorPalette.newNoticeSwatch();
					}
				}
				ContentValues rowValues = new ContentValues();
				rowValues.put("task_textcolor", Integer.valueOf(swatch.color));
				rowValues.put("back_applytime", Integer.valueOf(swatch.kind));
				rowValues.put("back_textcolor", Integer.valueOf(swatch.shade));
				rowValues.put("back_backgroundcolor", Integer.valueOf(swatch.accent));
				database.update("combinedcalendars", rowValues, ("combinedcal_id = " + rowId),
						null);
			} while (rows.moveToNext());
		}
		rows.close();
	}

	/**
	 * Adds four style columns to combinedcalendars and five color columns to taskList, each NOT
	 * NULL with the defaults onCreate declares, then fills the calendar style columns through
	 * updateCalendarStyles. SQLite's ALTER TABLE ADD COLUMN fails on an existing column, so this
	 * runs only from the onUpgrade branches whose schema lacks these columns.
	 */
	public void addColorColumns(SQLiteDatabase database) {
		// Defaults are given as literals so existing rows receive a value as each column is added.
		final String buildUpdateStringBlack = "ALTER TABLE %s ADD COLUMN %s int NOT NULL DEFAULT -16777216";
		final String buildUpdateStringZero = "ALTER TABLE %s ADD COLUMN %s int NOT NULL DEFAULT 0";
		final String buildUpdateStringGray = "ALTER TABLE %s ADD COLUMN %s int NOT NULL DEFAULT -3092272";
		database.execSQL(String.format(buildUpdateStringBlack, "combinedcalendars", "task_textcolor"));
		database.execSQL(String.format(buildUpdateStringZero, "combinedcalendars",
				"back_applytime"));
		database.execSQL(String.format(buildUpdateStringBlack, "combinedcalendars", "back_textcolor"));
		database.execSQL(String.format(buildUpdateStringGray, "combinedcalendars",
				"back_backgroundcolor"));
		database.execSQL(String.format(buildUpdateStringZero, "taskList", "task_hascolor"));
		database.execSQL(String.format(buildUpdateStringBlack, "taskList", "task_textcolor"));
		database.execSQL(String.format(buildUpdateStringZero, "taskList", "back_applytime"));
		database.execSQL(String.format(buildUpdateStringBlack, "taskList", "back_textcolor"));
		database.execSQL(String.format(buildUpdateStringGray, "taskList", "back_backgroundcolor"));
		// Runs after the columns exist and overwrites the default values just added with a swatch
		// chosen per calendar.
		updateCalendarStyles(database);
	}

	/**
	 * Inserts one combinedcalendars row covering the style columns and cal_sync, so it needs the
	 * current schema. The version-10 upgrade uses insertCalendar, which omits those columns.
	 * Returns the new row id, or -1 if the insert fails. Column names do not mirror field names
	 * (cal_priority takes weekStartDay, back_applytime takes fontSize), so any remapping must be
	 * repeated in insertCalendar.
	 */
	private long insertCalendarRow(SQLiteDatabase database, CalendarConfig calendar) {
		ContentValues calendarValues = new ContentValues();
		calendarValues.put("cal_id", calendar.calId);
		calendarValues.put("cal_nameonly", calendar.nameOnly);
		calendarValues.put("cal_displayname", calendar.displayName);
		calendarValues.put("cal_account", calendar.account);
		calendarValues.put("cal_readonly", Integer.valueOf(calendar.syncEnabled ? 1 : 0));
		calendarValues.put("cal_priority", Integer.valueOf(calendar.weekStartDay));
		calendarValues.put("cal_colortype", Integer.valueOf(calendar.calendarType));
		calendarValues.put("cal_calendarcolor", Integer.valueOf(calendar.lightColor));
		calendarValues.put("cal_customcolor", Integer.valueOf(calendar.darkColor));
		calendarValues.put("cal_fontselection", Integer.valueOf(calendar.sortOrder));
		calendarValues.put("cal_fontinfo", calendar.calAccountType);
		calendarValues.put("cal_display", Integer.valueOf(calendar.showWeekNumbers ? 1 : 0));
		calendarValues.put("cal_default", Integer.valueOf(calendar.showLunar ? 1 : 0));
		calendarValues.put("cal_isdeleted", Integer.valueOf(calendar.showHolidays ? 1 : 0));
		calendarValues.put("task_textcolor", Integer.valueOf(calendar.textColor));
		calendarValues.put("back_applytime", Integer.valueOf(calendar.fontSize));
		calendarValues.put("back_textcolor", Integer.valueOf(calendar.gridColor));
		calendarValues.put("back_backgroundcolor", Integer.valueOf(calendar.todayColor));
		calendarValues.put("cal_sync", Integer.valueOf(calendar.visible ? 1 : 0));
		long calendarRow = database.insert("combinedcalendars", null, calendarValues);
		return calendarRow;
	}

	/**
	 * Seeds two sample calendars, a local one with id '1CA' and a memorial one with id '1MD'. Each
	 * swatch's color, kind, shade and accent is copied into the config fields that
	 * insertCalendarRow maps to the style columns. '1MD' gets newDefaultSwatch, as
	 * updateCalendarStyles does for 'MD' ids. '1CA' gets newWarningSwatch, the choice
	 * updateCalendarStyles makes for a 'CA' id whose parsed number lies outside 1001 to 1999.
	 */
	public void createDefaultCalendars(SQLiteDatabase database) {
		CalendarConfig caros = new CalendarConfig();
		caros.account = "Sample Calendar";
		caros.nameOnly = "Sample local";
		caros.displayName = "Sample local";
		caros.calId = "1CA";
		// showWeekNumbers and showLunar are stored as cal_display 1 and cal_default 1.
		caros.showWeekNumbers = true;
		caros.showLunar = true;
		caros.lightColor = ColorPalette.getAccentColorA();
		ColorSwatch swatch = ColorPalette.newWarningSwatch();
		caros.textColor = swatch.color;
		caros.fontSize = swatch.kind;
		caros.gridColor = swatch.shade;
		caros.todayColor = swatch.accent;
		// visible is stored as cal_sync 1.
		caros.visible = true;
		insertCalendarRow(database, caros);

		CalendarConfig memories = new CalendarConfig();
		memories.account = "Sample Calendar";
		memories.nameOnly = "Sample MemorialDay";
		memories.displayName = "Sample MemorialDay";
		memories.calId = "1MD";
		memories.showWeekNumbers = true;
		memories.showLunar = true;
		memories.lightColor = ColorPalette.getAccentColorB();
		ColorSwatch memorialSwatch = ColorPalette.newDefaultSwatch();
		memories.textColor = memorialSwatch.color;
		memories.fontSize = memorialSwatch.kind;
		memories.gridColor = memorialSwatch.shade;
		memories.todayColor = memorialSwatch.accent;
		memories.visible = true;
		insertCalendarRow(database, memories);

	}

	/**
	 * Each branch brings a database of the given older version up to the current schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 21 lacks only cal_sync, and the default of 1 lands on every existing calendar
		// row.
		if (oldVersion == 21)
		{
			final String addTaskSyncColumn = "ALTER TABLE %s ADD COLUMN %s int Not Null Default 1";
			db.execSQL(String.format(addTaskSyncColumn, "combinedcalendars", "cal_sync"));
		}
		else
			if (oldVersion == 20)
			{
				// Version 20 also lacks the style columns, which addColorColumns adds and fills
				// before cal_sync is appended.
				addColorColumns(db);
				final String addTaskSyncColumn = "ALTER TABLE %s ADD COLUMN %s int Not Null Default 1";
				db.execSQL(String.format(addTaskSyncColumn, "combinedcalendars", "cal_sync"));
			}
			else
				if (oldVersion == 19)
				{
					// Version 19 also lacks taskList.task_color, added as nullable with no
					// default. updateCalendarColors touches only combinedcalendars columns that
					// already exist, so it can run before addColorColumns.
					final String addTaskColorColumn = "ALTER TABLE %s ADD COLUMN %s int";
					db.execSQL(String.format(addTaskColorColumn, "taskList", "task_color"));
					updateCalendarColors(db);
					addColorColumns(db);
					final String addTaskSyncColumn = "ALTER TABLE %s ADD COLUMN %s int Not Null Default 1";
					db.execSQL(String.format(addTaskSyncColumn, "combinedcalendars", "cal_sync"));
				}
				else
					if (oldVersion == 17)
					{
						// Version 17 also lacks the memo and memorial tables. These statements
						// repeat the onCreate layout and must stay identical to it.
						db.execSQL("CREATE TABLE MemoData (" + "_id INTEGER PRIMARY KEY,"
								+ "displayOrder INTEGER NOT NULL," + "displayGray INTEGER NOT NULL,"
								+ "title TEXT NOT NULL," + "content TEXT,"
								+ "expandFlag INTEGER NOT NULL," + "creationTime LONG NOT NULL,"
								+ "updatedTime LONG NOT NULL" + ");");

						db.execSQL("CREATE TABLE MemorialData (" + "_id INTEGER PRIMARY KEY,"
								+ "activeFlag INTEGER NOT NULL," + "creationTime LONG NOT NULL,"
								+ "updatedTime LONG NOT NULL," + "title TEXT NOT NULL,"
								+ "content TEXT," + "gregorian INTEGER NOT NULL,"
								+ "repeatType INTEGER NOT NULL," + "dateType INTEGER NOT NULL,"
								+ "dateYear INTEGER," + "dateMonth INTEGER," + "dateDay INTEGER,"
								+ "dateOption INTEGER," + "taskId LONG NOT NULL,"
								+ "startMillTime LONG," + "weekday INTEGER,"
								+ "countWeek INTEGER," + "leapMonth INTEGER" + ");");
						final String addTaskColorColumn = "ALTER TABLE %s ADD COLUMN %s int";
						db.execSQL(String.format(addTaskColorColumn, "taskList", "task_color"));
						updateCalendarColors(db);
						addColorColumns(db);
						final String addTaskSyncColumn = "ALTER TABLE %s ADD COLUMN %s int Not Null Default 1";
						db.execSQL(String.format(addTaskSyncColumn, "combinedcalendars", "cal_sync"));
					}
					else
						if (oldVersion == 11)
						{

							// Version 11 first needs taskList.task_location as text with no
							// default, then everything version 17 needs.
							final String addTaskLocationColumn = "ALTER TABLE %s ADD COLUMN %s text";
							db.execSQL(String.format(addTaskLocationColumn, "taskList",
									"task_location"));

							db.execSQL("CREATE TABLE MemoData (" + "_id INTEGER PRIMARY KEY,"
									+ "displayOrder INTEGER NOT NULL,"
									+ "displayGray INTEGER NOT NULL," + "title TEXT NOT NULL,"
									+ "content TEXT," + "expandFlag INTEGER NOT NULL,"
									+ "creationTime LONG NOT NULL,"
									+ "updatedTime LONG NOT NULL" + ");");

							db.execSQL("CREATE TABLE MemorialData (" + "_id INTEGER PRIMARY KEY,"
									+ "activeFlag INTEGER NOT NULL,"
									+ "creationTime LONG NOT NULL,"
									+ "updatedTime LONG NOT NULL," + "title TEXT NOT NULL,"
									+ "content TEXT," + "gregorian INTEGER NOT NULL,"
									+ "repeatType INTEGER NOT NULL,"
									+ "dateType INTEGER NOT NULL," + "dateYear INTEGER,"
									+ "dateMonth INTEGER," + "dateDay INTEGER,"
									+ "dateOption INTEGER," + "taskId LONG NOT NULL,"
									+ "startMillTime LONG," + "weekday INTEGER,"
									+ "countWeek INTEGER," + "leapMonth INTEGER" + ");");
							final String addTaskColorColumn = "ALTER TABLE %s ADD COLUMN %s int";
							db.execSQL(String.format(addTaskColorColumn, "taskList", "task_color"));
							updateCalendarColors(db);
							addColorColumns(db);
							final String addTaskSyncColumn = "ALTER TABLE %s ADD COLUMN %s int Not Null Default 1";
							db.execSQL(String.format(addTaskSyncColumn, "combinedcalendars",
									"cal_sync"));
						}
						else
							if (oldVersion == 10)
							{

								// Version 10 has no combinedcalendars table. It is created here
								// without the style and cal_sync columns, which addColorColumns
								// and the final ALTER add later in this branch.
								db.execSQL("create table "
										+ "combinedcalendars"
										+ " ("
										+ "combinedcal_id integer primary key autoincrement, "
										+ "cal_id text, "
										+ "cal_account text, "
										+ "cal_nameonly text, "
										+ "cal_displayname text, "
										+ "cal_colortype int, "
										+ "cal_calendarcolor long, "
										+ "cal_customcolor long, "
										+ "cal_fontselection int, "
										+ "cal_fontinfo text, "
										+ "cal_display int, "
										+ "cal_isdeleted int, "
										+ "cal_readonly int, "
										+ "cal_priority int, "
										+ "cal_default int" + ");");

								// The sample calendar gets a literal color instead of a palette
								// accent, and updateCalendarColors below overwrites
								// cal_calendarcolor.
								CalendarConfig calendar = new CalendarConfig();
								calendar.account = "Sample Calendar";
								calendar.nameOnly = "Sample local";
								calendar.displayName = "Sample local";
								calendar.showWeekNumbers = true;
								calendar.showLunar = true;
								calendar.lightColor = -16777216;
								calendar.calId = "1CA";
								// Uses insertCalendar rather than insertCalendarRow because the
								// table just created lacks the style and cal_sync columns that
								// insertCalendarRow writes.
								insertCalendar(db, calendar);

								// Moves every existing task onto the new '1CA' calendar.
								updateTaskCalendarId(db, calendar.calId);

								final String addTaskLocationColumn = "ALTER TABLE %s ADD COLUMN %s text";
								db.execSQL(String.format(addTaskLocationColumn, "taskList",
										"task_location"));

								db.execSQL("CREATE TABLE MemoData (" + "_id INTEGER PRIMARY KEY,"
										+ "displayOrder INTEGER NOT NULL,"
										+ "displayGray INTEGER NOT NULL," + "title TEXT NOT NULL,"
										+ "content TEXT," + "expandFlag INTEGER NOT NULL,"
										+ "creationTime LONG NOT NULL,"
										+ "updatedTime LONG NOT NULL" + ");");

								db.execSQL("CREATE TABLE MemorialData (" + "_id INTEGER PRIMARY KEY,"
										+ "activeFlag INTEGER NOT NULL,"
										+ "creationTime LONG NOT NULL,"
										+ "updatedTime LONG NOT NULL," + "title TEXT NOT NULL,"
										+ "content TEXT," + "gregorian INTEGER NOT NULL,"
										+ "repeatType INTEGER NOT NULL,"
										+ "dateType INTEGER NOT NULL," + "dateYear INTEGER,"
										+ "dateMonth INTEGER," + "dateDay INTEGER,"
										+ "dateOption INTEGER," + "taskId LONG NOT NULL,"
										+ "startMillTime LONG," + "weekday INTEGER,"
										+ "countWeek INTEGER," + "leapMonth INTEGER" + ");");
								final String addTaskColorColumn = "ALTER TABLE %s ADD COLUMN %s int";
								db.execSQL(String.format(addTaskColorColumn, "taskList", "task_color"));
								updateCalendarColors(db);
								addColorColumns(db);
								final String addTaskSyncColumn = "ALTER TABLE %s ADD COLUMN %s int Not Null Default 1";
								db.execSQL(String.format(addTaskSyncColumn, "combinedcalendars",
										"cal_sync"));
							}
	}

	/**
	 * The null where clause sets calendar_id on all taskList rows. Returns the number of rows
	 * changed, which is 0 on an empty table.
	 */
	public long updateTaskCalendarId(SQLiteDatabase database, String calendarId) {
		ContentValues calendarValues = new ContentValues();
		calendarValues.put("calendar_id", calendarId);
		long index = database.update("taskList", calendarValues, null, null);
		return index;
	}

	/**
	 * Inserts a calendar row using only the columns present since version 10. The style columns
	 * take their defaults where they exist, and cal_sync is not set. Returns the row id, or -1 on
	 * failure.
	 */
	public long insertCalendar(SQLiteDatabase database, CalendarConfig calendar) {
		ContentValues calendarValues = new ContentValues();
		calendarValues.put("cal_id", calendar.calId);
		calendarValues.put("cal_nameonly", calendar.nameOnly);
		calendarValues.put("cal_displayname", calendar.displayName);
		calendarValues.put("cal_account", calendar.account);
		calendarValues.put("cal_readonly", Integer.valueOf(calendar.syncEnabled ? 1 : 0));
		calendarValues.put("cal_priority", Integer.valueOf(calendar.weekStartDay));
		calendarValues.put("cal_colortype", Integer.valueOf(calendar.calendarType));
		calendarValues.put("cal_calendarcolor", Integer.valueOf(calendar.lightColor));
		calendarValues.put("cal_customcolor", Integer.valueOf(calendar.darkColor));
		calendarValues.put("cal_fontselection", Integer.valueOf(calendar.sortOrder));
		calendarValues.put("cal_fontinfo", calendar.calAccountType);
		calendarValues.put("cal_display", Integer.valueOf(calendar.showWeekNumbers ? 1 : 0));
		calendarValues.put("cal_default", Integer.valueOf(calendar.showLunar ? 1 : 0));
		calendarValues.put("cal_isdeleted", Integer.valueOf(calendar.showHolidays ? 1 : 0));
		long calendarRow = database.insert("combinedcalendars", null, calendarValues);
		return calendarRow;
	}

	/**
	 * Holds the time zone and instance-range bounds. Only onCreate calls this helper.
	 */
	private void createCalendarMetaTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE CalendarMetaData ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "localTimezone TEXT,"
				+ "minInstance INTEGER,"
				+ "maxInstance INTEGER,"
				+ "minMonthlyInst INTEGER,"
				+ "maxMonthlyInst INTEGER,"
				+ "minWeeklyInst INTEGER," + "maxWeeklyInst INTEGER" + ");");
	}

	/**
	 * Synchronized so that concurrent first calls build one helper. The arguments of any later
	 * call are ignored, even a different file or version.
	 */
	public static synchronized CalendarDbHelper getInstance(Context context, String dbFile, int version) {
		if (instance == null) {
			instance = new CalendarDbHelper(context, dbFile, null, version);
		}
		return instance;
	}

}
