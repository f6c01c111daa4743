/*
 * Hosts the screen for creating, copying and editing one task across five date kinds and two
 * calendar families, which are told apart by whether a calendar id ends in "CA" or "GG". onCreate
 * reads the intent extras and wires views to listener objects. loadTaskForEdit then builds or
 * fetches currentTask, snapshots it into originalTask, fills the calendar lists and the
 * startTime/endTime pair, and populateForm paints the widgets. The listeners call back into the
 * picker, repeat and timezone helpers, which change currentTask, startTime, endTime, timezone and
 * repeatRule. saveTask reads the widgets back, encodes the repeat rule, counts usage and writes
 * through PlannerDataManager before finishing with a result.
 */
package com.quavilia.android.caros2diarymain;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.calendar.DateLabelFormatter;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.AdBannerActivity;
import com.quavilia.android.caros2diarylib.ArrayResIds;
import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.CalendarAlarmHelper;
import com.quavilia.android.caros2diarylib.DataTypeUtils;
import com.quavilia.android.caros2diarylib.DateSelectorDialog;
import com.quavilia.android.caros2diarylib.BradadexStaticData;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.MenuIds;
import com.quavilia.android.caros2diarylib.ReminderHelper;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.delete.RecurrenceDeleteDialog;
import com.quavilia.android.graphiclib.CircleView;
import com.quavilia.android.graphiclib.RectangleCheckView;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.PrefsHelper;
import com.quavilia.android.recurrence.RecurrenceRule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Formatter;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Activity that is its own click listener for the color, confirm and delete controls and its own
 * ValueChangeListener for the color picker, whose result arrives in onValueChanged. Most other
 * callbacks are separate listener objects that receive this activity and call its package-visible
 * methods.
 */
public class aceEditTaskContents extends AdBannerActivity implements View.OnClickListener, ValueChangeListener {
   /**
    * Adapter over calendarNames for the calendar spinner; it is created in populateForm, so
    * refreshCalendarSelection, which calls notifyDataSetChanged on it, only works after the form
    * has been populated.
    */
   ArrayAdapter spinnerAdapter;
   /**
    * Zone id of the device, refreshed in initTimeZones and applyTimezoneChoice; it is compared
    * with timezone to decide whether the extra home-timezone rows are shown, and
    * updateHomeTimezoneLabels dereferences it, so it must be set before that method runs.
    */
   String deviceTimezone;
   /**
    * Copied from dataManager.firstDayOfWeek in onCreate and encoded into the weekStart of every
    * rule built by the three save methods and setRepeatRuleWithCustom.
    */
   private int weekStartDay;
   /**
    * Parsed from the "preferences_default_reminder" preference string (default "10"); a
    * non-numeric value makes parseInt throw inside onCreate's try, where the exception is logged.
    */
   private int defaultReminderMinutes;
   private EditText titleEditText;
   private CheckBox importantCheck;
   private CheckBox completeCheck;
   RectangleCheckView colorRectangle;
   Button colorButton;
   Spinner calendarSpinner;
   CircleView calendarColorCircle;
   Button startDateButton;
   Button startTimeButton;
   private Button endDateButton;
   private Button endTimeButton;
   Button monthButton;
   Button weekButton;
   private LinearLayout endContainer;
   private LinearLayout timezoneContainer;
   Button timezoneButton;
   private CheckBox allDayCheck;
   TimezoneAdapter timezoneAdapter;
   private LinearLayout startHomeTzContainer;
   private TextView startHomeTzDateText;
   private TextView startHomeTzTimeText;
   private LinearLayout endHomeTzContainer;
   /**
    * 0 builds a new task and 6 loads an existing one and offers copy choices; both get the input
    * title, no delete control and an insert on save. Any other value loads the task for
    * modification; saveTask writes an update only for value 1.
    */
   private int actionType;
   /**
    * Id of the task to load; 0 is treated as missing, both in getTaskForIntent and in the error
    * checks of loadTaskForEdit.
    */
   private long taskId;
   /**
    * From the "DateType" extra (default 1): for a new task it becomes the dateKind passed to
    * buildTaskForType, otherwise it picks the query used in getTaskForIntent.
    */
   private int dateType;
   /**
    * Calendar id of the task named by the intent; its "CA" suffix selects the TaskQueries lookups
    * in getTaskForIntent, any other value selects CalendarAlarmHelper.
    */
   private String calendarId;
   /**
    * monthlyYear/monthlyMonth and dataYear/dataWeek are read for every action type;
    * targetYear/Month/Day only for actionType 0, where targetMonth is 1-based and buildTaskForType
    * subtracts one for Time.
    */
   private int monthlyYear;
   private int monthlyMonth;
   private int dataYear;
   private int dataWeek;
   private int targetYear;
   private int targetMonth;
   private int targetDay;
   /**
    * Begin and end of the chosen occurrence, read only when actionType is not 0 and passed to the
    * instance lookups in getTaskForIntent.
    */
   private long eventBeginTime;
   private long eventEndTime;
   /**
    * Working copy of the task being edited. Its memo holds the calendar id and its extraText holds
    * the recurrence rule string parsed into and rebuilt from repeatRule.
    */
   EventListItem currentTask;
   /**
    * Snapshot taken with copyInto right after an existing task is loaded, before any edits;
    * saveTask compares against it and deletes or replaces through it, and deleteTask passes it to
    * the delete dialog. It stays null until an existing task is loaded.
    */
   private EventListItem originalTask;
   /**
    * Zone id in which startTime and endTime are kept: "UTC" for date-only tasks, the task's stored
    * location or the device zone for date-time tasks, or the id chosen in a timezone dialog.
    */
   String timezone;
   private TextView endHomeTzDateText;
   private TextView endHomeTzTimeText;
   private EditText locationEditText;
   private EditText descriptionEditText;
   private LinearLayout repeatGroupLayout;
   Spinner repeatSpinner;
   private LinearLayout repeatContainer;
   private TextView repeatEndKindText;
   Button repeatEndDateButton;
   private LinearLayout remindersGroupLayout;
   private TextView repeatText;
   private LinearLayout reminderItemsContainer;
   private LinearLayout reminderAdderLayout;
   private ImageButton reminderAddButton;
   private LinearLayout confirmLayout;
   private LinearLayout deleteLayout;
   /**
    * reminderMinuteValues and reminderLabels are index-aligned lists filled from the
    * reminder_minutes_values and reminder_minutes_labels resource arrays and handed together to
    * every ReminderHelper call.
    */
   private ArrayList reminderMinuteValues;
   private ArrayList reminderLabels;
   private RecurrenceDeleteDialog taskDeleter;
   private boolean showImportantCompleted;
   PlannerDataManager dataManager = null;
   /**
    * Set to true by readIntentExtras and onNewIntent; no shown code reads it.
    */
   private Boolean intentChanged = false;
   private Boolean activityStarted = false;
   private Boolean resultPending = false;
   /**
    * Set by readIntentExtras and cleared only at the end of a successful loadTaskForEdit, so a
    * task is loaded once per intent: onCreate loads it, and the following onResume sees false and
    * skips the reload.
    */
   private boolean pendingInit = false;
   /**
    * startTime and endTime hold the edited range in the zone named by timezone. For date-only
    * tasks endTime is the last day inclusive: initTimeZones moves it back one day, and saveTask
    * moves it forward again before storing.
    */
   Time startTime = new Time();
   Time endTime = new Time();
   /**
    * 0 until a repeat-edit choice is applied; the values offered are 1 to 3 from the modify dialog
    * and 4 to 6 from the copy dialog. It selects which controls setFieldsEnabledForType enables,
    * how saveTask reconciles startTime with startMillis, and whether saveTask updates or replaces.
    */
   int editMode = 0;
   /**
    * When true, saveTask stores the chosen calendar id under the previous-calendar preference keys
    * that readDefaultCalendarId and readDefaultMonthWeekCalendarId fall back on.
    */
   boolean rememberCalendar = false;
   /**
    * Reminder rows currently on screen, maintained by ReminderHelper; saveTask converts them to
    * minute values with ReminderHelper.getReminderValues.
    */
   ArrayList reminders = new ArrayList(0);
   /**
    * calendarNames and calendarIds are parallel lists refilled by filterCalendars; a calendar
    * spinner position indexes both, and saveTask reads the id at that position.
    */
   ArrayList calendarNames = new ArrayList();
   ArrayList calendarIds = new ArrayList();
   /**
    * Repeat codes aligned position for position with the labels in the current repeat spinner
    * adapter. Every setup method replaces it together with the adapter, and the save methods turn
    * the selected position back into a code through it.
    */
   private ArrayList repeatOptionValues = new ArrayList(0);
   /**
    * Single reusable rule object; resetRepeatRule clears its list fields and interval before each
    * parse or rebuild so values from the previous rule do not carry over.
    */
   private RecurrenceRule repeatRule = new RecurrenceRule();
   private String screenTitle = "";
   View.OnClickListener repeatEndDateClickListener = new ContentsActionClickListener(this);
   View.OnClickListener reminderAddClickListener = new ContentsEditClickListener(this);
   private final String previousDateTimeKey = "PreviousDateTimeCalendar";
   private final String previousDateTimeCarosKey = "PreviousDateTimeCarosCalendar";
   private final String previousMonthWeekKey = "PreviousMonthWeekTaskCalendar";
   private volatile boolean active = true;
   /**
    * Passed to ReminderHelper.addReminderItem by applyReminders as the item-selected listener of
    * each reminder row.
    */
   AdapterView.OnItemSelectedListener calendarSelectedListener = new EditTaskNoOpItemListener(this);
   View.OnClickListener reminderItemClickListener = new ReminderItemClickListener(this);
   /**
    * repeatMonthlyListener, repeatWeeklyListener, repeatFullListener and repeatSimpleListener are
    * installed on the repeat spinner by setupMonthlyRepeatOptions, setupWeeklyRepeatOptions,
    * setupGoogleRepeatOptions and setupCarosRepeatOptions respectively.
    */
   AdapterView.OnItemSelectedListener repeatMonthlyListener = new RepeatUnitSelectedListener(this);
   AdapterView.OnItemSelectedListener repeatWeeklyListener = new RepeatIntervalSelectedListener(this);
   AdapterView.OnItemSelectedListener repeatSimpleListener = new RepeatEndSelectedListener(this);
   AdapterView.OnItemSelectedListener repeatFullListener = new RepeatCountSelectedListener(this);
   /**
    * Installed on the calendar spinner by populateForm after the initial selection has been set.
    */
   AdapterView.OnItemSelectedListener calendarItemSelectedListener = new ContentsSpinnerSelectListener(this);

   /**
    * Binds the layout, reads the intent and preferences, looks up every view and attaches the
    * listeners; any exception in these steps is logged and swallowed. The task itself is loaded
    * afterwards, outside the try.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      try {
         super.onCreate(savedInstanceState);
         setContentView(LayoutIds.ace_edit_task_contents_with_button);
         dataManager = PlannerDataManager.getInstance(getApplicationContext());
         Intent intent = getIntent();
         // Must come before the title choice, because actionType is only known once the extras
         // have been read.
         readIntentExtras(intent);
         if (actionType == 0 || actionType == 6) {
            screenTitle = getString(StringResourceIds.todoin_input_title);
         } else {
            screenTitle = getString(StringResourceIds.todoin_modify_title);
         }
         final ActionBar actionBar = getSupportActionBar();
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setTitle(screenTitle);
         weekStartDay = dataManager.firstDayOfWeek;
         SharedPreferences prefs = PrefsHelper.getPrefs(this);
         defaultReminderMinutes = Integer.parseInt(prefs.getString("preferences_default_reminder", "10"));
         showImportantCompleted = prefs.getBoolean("Option_CalSync_ImportantCompleted_State", false);
         Resources res = getResources();
         // The minute strings are parsed one by one into Integers; a non-numeric entry throws and
         // ends the setup inside the try.
         String[] reminderMinutesStr = res.getStringArray(ArrayResIds.reminder_minutes_values);
         int reminderMinutesCount = reminderMinutesStr.length;
         ArrayList reminderMinutes = new ArrayList(reminderMinutesCount);
         for (int i = 0; i < reminderMinutesCount; i++) {
            reminderMinutes.add(Integer.parseInt(reminderMinutesStr[i]));
         }
         reminderMinuteValues = reminderMinutes;
         String[] reminderLabelStr = res.getStringArray(ArrayResIds.reminder_minutes_labels);
         reminderLabels = new ArrayList(Arrays.asList(reminderLabelStr));
         //--- 画面部品を対応する制御変数に割り付ける
         titleEditText = (EditText) findViewById(ViewIds.edittext_todotitle);
         importantCheck = (CheckBox) findViewById(ViewIds.cb_important);
         completeCheck = (CheckBox) findViewById(ViewIds.cb_complete);
         colorRectangle = (RectangleCheckView) findViewById(ViewIds.taskcolor_rectangle);
         colorButton = (Button) findViewById(ViewIds.button_color);
         calendarSpinner = (Spinner) findViewById(ViewIds.selcalendar_spinner);
         calendarColorCircle = (CircleView) findViewById(ViewIds.selcalendar_color);
         startDateButton = (Button) findViewById(ViewIds.todoin_date);
         startTimeButton = (Button) findViewById(ViewIds.todoin_time);
         endDateButton = (Button) findViewById(ViewIds.todoend_date);
         endTimeButton = (Button) findViewById(ViewIds.todoend_time);
         endContainer = (LinearLayout) findViewById(ViewIds.todoend_container);
         timezoneContainer = (LinearLayout) findViewById(ViewIds.timezone_container);
         allDayCheck = (CheckBox) findViewById(ViewIds.is_all_day);
         timezoneButton = (Button) findViewById(ViewIds.timezone_button);
         monthButton = (Button) findViewById(ViewIds.todoin_month);
         weekButton = (Button) findViewById(ViewIds.todoin_week);
         startHomeTzContainer = (LinearLayout) findViewById(ViewIds.todoin_startdate_hometz_container);
         startHomeTzDateText = (TextView) findViewById(ViewIds.todoin_startdate_hometz);
         startHomeTzTimeText = (TextView) findViewById(ViewIds.todoin_starttime_hometz);
         endHomeTzContainer = (LinearLayout) findViewById(ViewIds.todoin_enddate_hometz_container);
         endHomeTzDateText = (TextView) findViewById(ViewIds.todoin_enddate_hometz);
         endHomeTzTimeText = (TextView) findViewById(ViewIds.todoin_endtime_hometz);
         locationEditText = (EditText) findViewById(ViewIds.et_todolocation);
         descriptionEditText = (EditText) findViewById(ViewIds.et_tododescription);
         repeatGroupLayout = (LinearLayout) findViewById(ViewIds.layout_repeat_group);
         repeatSpinner = (Spinner) findViewById(ViewIds.repeat_spinner);
         repeatContainer = (LinearLayout) findViewById(ViewIds.repeats_container);
         repeatEndKindText = (TextView) findViewById(ViewIds.todoin_repeat_end_kind);
         repeatEndDateButton = (Button) findViewById(ViewIds.todoin_repeat_end_date);
         remindersGroupLayout = (LinearLayout) findViewById(ViewIds.layout_reminders_group);
         repeatText = (TextView) findViewById(ViewIds.repeat);
         reminderItemsContainer = (LinearLayout) findViewById(ViewIds.reminder_items_container);
         reminderAdderLayout = (LinearLayout) findViewById(ViewIds.reminder_adder);
         reminderAddButton = (ImageButton) findViewById(ViewIds.reminder_add);
         confirmLayout = (LinearLayout) findViewById(ViewIds.bt_confirm);
         deleteLayout = (LinearLayout) findViewById(ViewIds.bt_delete);
         //--- 画面部品からのイベント発生時の処理を組み込む
         colorButton.setOnClickListener(this);
         startDateButton.setOnClickListener(new StartDatePickerListener(this));
         startTimeButton.setOnClickListener(new StartTimePickerListener(this));
         endDateButton.setOnClickListener(new EndDatePickerListener(this));
         endTimeButton.setOnClickListener(new EndTimePickerListener(this));
         monthButton.setOnClickListener(new MonthPickerListener(this));
         weekButton.setOnClickListener(new WeekPickerListener(this));
         allDayCheck.setOnCheckedChangeListener(new EditTaskAllDayListener(this));
         timezoneButton.setOnClickListener(new ContentsSdkClickListener(this));
         reminderAddButton.setOnClickListener(reminderAddClickListener);
         confirmLayout.setOnClickListener(this);
         deleteLayout.setOnClickListener(this);
         // New and copied tasks have nothing stored to delete, so the delete control is disabled
         // for action types 0 and 6; onCreateOptionsMenu removes the matching menu item for the
         // same types.
         if (actionType == 0 || actionType == 6) {
            deleteLayout.setEnabled(false);
         }
         repeatEndDateButton.setOnClickListener(repeatEndDateClickListener);
      } catch (Exception ex) {
         String msg = String.format("Exception");
         AppUtils.logError(this, ex, msg);
      }
      // pendingInit was set by readIntentExtras, so the first launch loads here; the later
      // onResume call sees it cleared.
      if (pendingInit) {
         loadTaskForEdit();
      }
   }

   /**
    * Rounds the start first, because setEndTimeFromStart derives the end from the already rounded
    * start.
    */
   final void initDefaultTimes() {
      roundStartTime();
      setEndTimeFromStart();
   }

   /**
    * Keeps the date part of startTime and replaces its clock with the current time in timezone,
    * rounded down to the half hour, with seconds set to zero. For example, 14:45 becomes 14:30,
    * 14:10 becomes 14:00 and 14:00 stays as it is.
    */
   private void roundStartTime() {
      Time now = new Time();
      now.switchTimezone(this.timezone);
      now.setToNow();
      // Minutes 1-30 become 0, later minutes become 30
      int hour = now.hour;
      int minute = now.minute;
      if (minute != 0) {
         if (minute > 0 && minute <= 30) {
            minute = 0;
         } else {
            minute = 30;
         }
      }
      // The date is read before switchTimezone because switching keeps the instant and rewrites
      // the fields, which could move the calendar day.
      int year = startTime.year;
      int month = startTime.month;
      int day = startTime.monthDay;
      startTime.switchTimezone(this.timezone);
      startTime.set(0, minute, hour, day, month, year);
   }

   /**
    * If the end lies on the same calendar day as the start, the end becomes start plus 1,800,000
    * ms. Otherwise the end keeps its own date, takes the start's clock time, and falls back to
    * start plus 30 minutes only if that is not later than the start. Example: a start of 10:00 on
    * day 5 with an end on day 7 gives an end of 10:00 on day 7.
    */
   private void setEndTimeFromStart() {
      int year = startTime.year;
      int month = startTime.month;
      int day = startTime.monthDay;
      int yearEnd = endTime.year;
      int monthEnd = endTime.month;
      int dayEnd = endTime.monthDay;
      if (year == yearEnd && month == monthEnd && day == dayEnd) {
         // 時刻付きの場合、デフォルトでは終了時刻を開始時刻の30分後に設定する
         endTime.switchTimezone(this.timezone);
         long millis = startTime.toMillis(true);
         endTime.set(millis + 1800000L);
      } else {
         endTime.switchTimezone(this.timezone);
         endTime.set(0, startTime.minute, startTime.hour, dayEnd, monthEnd, yearEnd);
         long millis = startTime.toMillis(true);
         if (millis >= endTime.toMillis(true)) { // 開始日時以前の日付が選択された場合
            endTime.set(millis + 1800000L);
         }
      }
   }

   /**
    * Moves both times to midnight UTC on the dates they showed in their old zone. This is the
    * representation date-only tasks use, and the date fields are read before each switchTimezone
    * so the day is not shifted.
    */
   final void clearTimesToDate() {
      int year = startTime.year;
      int month = startTime.month;
      int day = startTime.monthDay;
      startTime.switchTimezone("UTC");
      startTime.set(0, 0, 0, day, month, year);
      int yearEnd = endTime.year;
      int monthEnd = endTime.month;
      int dayEnd = endTime.monthDay;
      endTime.switchTimezone("UTC");
      endTime.set(0, 0, 0, dayEnd, monthEnd, yearEnd);
   }

   /**
    * Opens the date selector in mode 1. Its initial year and month come from the repeat end when
    * currentTask.endMillis is positive, or else from the start one year later. The lower bound is
    * the month after the start, so 12 plus one wraps to month 1 of the next year, and the computed
    * year and month are passed through dialog.minYear and dialog.maxYear.
    */
   final void showMonthPicker() {
      DateSelectorDialog dialog = new DateSelectorDialog(this);
      dialog.setShowToday(false);
      int year;
      int month;

      // In edit modes 0 and 2 startMillis is refreshed from the edited startTime, so the bounds
      // below follow the current start rather than a stale one.
      if (this.editMode == 2 || this.editMode == 0) {
         this.currentTask.startMillis = this.currentTask.startTime;
      }
      if (this.currentTask.endMillis > 0L) {
         year = EventListItem.yearOf(currentTask.endMillis);
         month = EventListItem.dayMonthOf(currentTask.endMillis);
         dialog.year = year;
         dialog.month = month;
      } else {
         year = EventListItem.yearOf(currentTask.startMillis);
         month = EventListItem.dayMonthOf(currentTask.startMillis);
         dialog.year = year + 1;
         dialog.month = month;
      }
      // 選択の基準として開始日を使う
      year = EventListItem.yearOf(currentTask.startMillis);
      month = EventListItem.dayMonthOf(currentTask.startMillis) + 1;
      if (month > 12) {
         year++;
         month = 1;
      }
      // 選択する月は開始日より１ヶ月後とする
      dialog.minYear = year;
      dialog.maxYear = month;
      // The chosen value is applied by ContentsDateDismissListener when the dialog closes.
      dialog.setOnDismissListener(new ContentsDateDismissListener(this, dialog));
      dialog.setupDialog(1);
   }

   /**
    * Same flow as showMonthPicker in selector mode 2, but the value after the start wraps to 1 of
    * the next year once it exceeds WeekCalendarUtils.getWeekCount(year) instead of 12.
    */
   final void showMonthDayPicker() {
      DateSelectorDialog dialog = new DateSelectorDialog(this);
      dialog.setShowToday(false);
      int year;
      int month;

      if (this.editMode == 2 || this.editMode == 0) {
         this.currentTask.startMillis = this.currentTask.startTime;
      }
      if (this.currentTask.endMillis > 0L) {
         year = EventListItem.yearOf(currentTask.endMillis);
         month = EventListItem.dayMonthOf(currentTask.endMillis);
         dialog.year = year;
         dialog.month = month;
      } else {
         year = EventListItem.yearOf(currentTask.startMillis);
         month = EventListItem.dayMonthOf(currentTask.startMillis);
         dialog.year = year + 1;
         dialog.month = month;
      }
      // 選択の基準として開始日を使う
      year = EventListItem.yearOf(currentTask.startMillis);
      month = EventListItem.dayMonthOf(currentTask.startMillis) + 1;
      if (month > WeekCalendarUtils.getWeekCount(year)) {
         month = 1;
         year++;
      }
      dialog.minYear = year;
      dialog.maxYear = month;
      dialog.setOnDismissListener(new ContentsDayDismissListener(this, dialog));
      dialog.setupDialog(2);
   }

   /**
    * Opens the date selector in mode 0 with UTC fields. The initial date is the repeat end, or
    * else the start one year later; the lower bound is the start day plus one, passed through
    * minYear, maxYear and pickerStep. Time months are 0-based, hence the +1 and -1 conversions.
    */
   final void showFirstDatePicker() {
      DateSelectorDialog dialog = new DateSelectorDialog(this);
      dialog.setShowToday(false);
      int year;
      int month;
      int day;
      Time date;

      // Same start refresh as in showMonthPicker, so the lower bound tracks the current edit.
      if (this.editMode == 2 || this.editMode == 0) {
         this.currentTask.startMillis = this.currentTask.startTime;
      }
      if (this.currentTask.endMillis > 0L) {
         date = new Time();
         date.timezone = "UTC";
         date.set(currentTask.endMillis);
         dialog.year = date.year;
         dialog.month = date.month + 1;
         dialog.day = date.monthDay;
      } else {
         date = new Time();
         date.timezone = "UTC";
         date.set(currentTask.startMillis);
         dialog.year = date.year + 1;
         dialog.month = date.month + 1;
         dialog.day = date.monthDay;
      }
      date = new Time();
      date.timezone = "UTC";
      date.set(currentTask.startMillis);
      year = date.year;
      month = date.month + 1;
      day = date.monthDay + 1;

      date = new Time();
      date.timezone = "UTC";
      date.set(0, 0, 0, day, month - 1, year);
      year = date.year;
      month = date.month + 1;
      day = date.monthDay;
      // 選択の指定する日時は開始日時+1日とする
      dialog.minYear = year;
      dialog.maxYear = month;
      dialog.pickerStep = day;
      dialog.setOnDismissListener(new ContentsDateTimeDismissListener(this, dialog));
      dialog.setupDialog(0);
   }

   /**
    * Variant of showFirstDatePicker that takes the fallback initial date and the lower bound from
    * currentTask.startTime rather than startMillis, and hands the result to
    * ContentsMonthDismissListener.
    */
   final void showStartDatePicker() {
      DateSelectorDialog dialog = new DateSelectorDialog(this);
      dialog.setShowToday(false);
      int year;
      int month;
      int day;
      Time date;

      if (this.editMode == 2 || this.editMode == 0) {
         this.currentTask.startMillis = this.currentTask.startTime;
      }
      if (this.currentTask.endMillis > 0L) {
         date = new Time();
         date.timezone = "UTC";
         date.set(currentTask.endMillis);
         dialog.year = date.year;
         dialog.month = date.month + 1;
         dialog.day = date.monthDay;
      } else {
         date = new Time();
         date.timezone = "UTC";
         date.set(currentTask.startTime);
         dialog.year = date.year + 1;
         dialog.month = date.month + 1;
         dialog.day = date.monthDay;
      }
      date = new Time();
      date.timezone = "UTC";
      date.set(currentTask.startTime);
      year = date.year;
      month = date.month + 1;
      day = date.monthDay + 1;

      date = new Time();
      date.timezone = "UTC";
      date.set(0, 0, 0, day, month - 1, year);
      year = date.year;
      month = date.month + 1;
      day = date.monthDay;
      // 選択の指定する日時は開始日時+1日とする
      dialog.minYear = year;
      dialog.maxYear = month;
      dialog.pickerStep = day;
      dialog.setOnDismissListener(new ContentsMonthDismissListener(this, dialog));
      dialog.setupDialog(0);
   }

   /**
    * Copies the launch parameters into fields. Only new tasks (actionType 0) read the
    * targetYear/Month/Day triple; the other types read the occurrence's begin and end instead.
    * Setting pendingInit makes the next onCreate or onResume reload the task.
    */
   private void readIntentExtras(Intent intent) {
      actionType = intent.getIntExtra("ActionType", 1);
      taskId = intent.getLongExtra("TaskId", 0L);
      dateType = intent.getIntExtra("DateType", 1);
      calendarId = intent.getStringExtra("CalendarId");
      if (actionType == 0) {
         monthlyYear = intent.getIntExtra("targetMonthlyYear", 0);
         monthlyMonth = intent.getIntExtra("targetMonthlyMonth", 0);
         dataYear = intent.getIntExtra("targetDataYear", 0);
         dataWeek = intent.getIntExtra("targetDataWeek", 0);
         targetYear = intent.getIntExtra("targetYear", 0);
         targetMonth = intent.getIntExtra("targetMonth", 0);
         targetDay = intent.getIntExtra("targetDay", 0);
      } else {
         monthlyYear = intent.getIntExtra("targetMonthlyYear", 0);
         monthlyMonth = intent.getIntExtra("targetMonthlyMonth", 0);
         dataYear = intent.getIntExtra("targetDataYear", 0);
         dataWeek = intent.getIntExtra("targetDataWeek", 0);
         eventBeginTime = intent.getLongExtra("EVENT_BEGIN_TIME", 0L);
         eventEndTime = intent.getLongExtra("EVENT_END_TIME", 0L);
      }
      intentChanged = true;
      pendingInit = true;
   }

   /**
    * Resolves the calendar for a date or date-time task. The preferred id wins if it is in the
    * loaded list, its syncEnabled flag is not set, and it is not a GG id while calendar sync is
    * off. Otherwise the first unflagged GG calendar is taken when sync is on, then the first
    * unflagged CA calendar; null is returned when none qualifies.
    */
   public String findCalendarId(PlannerDataManager dataManager, String preferenceCalendarId) {
      // The database work runs under CrashReporter.LOCK. If loading fails the error is logged and
      // calendarList stays the empty list, so the method returns null.
      synchronized (CrashReporter.LOCK) {
         ArrayList calendarList = new ArrayList();
         SQLiteDatabase db = SqlDbManager.getInstance(getApplicationContext(), "tasknote53.db", 22).getDatabase();
         SqlDbManager.getInstance(getApplicationContext(), "tasknote53.db", 22).onCreate(db);
         try {
            calendarList = this.dataManager.dao.loadDateTimeCalendars(db);
            SqlDbManager.getInstance(getApplicationContext(), "tasknote53.db", 22).release();
         } catch (Exception ex) {
            String msg = String.format("Exception 10");
            AppUtils.logError(getApplicationContext(), ex, msg);
         } finally {
            SqlDbManager.getInstance(getApplicationContext(), "tasknote53.db", 22).onUpgrade(db);
         }

         // The preferred calendar wins when it is usable
         if (preferenceCalendarId != null) {
            for (CalendarConfig config : (ArrayList<CalendarConfig>) calendarList) {
               if (!this.dataManager.calSyncEnabled && config.calId.endsWith("GG") || config.syncEnabled
                     || !config.calId.equals(preferenceCalendarId)) {
                  continue;
               }
               return config.calId;
            }
         }

         if (this.dataManager.calSyncEnabled) {
            for (CalendarConfig config : (ArrayList<CalendarConfig>) calendarList) {
               if (config.calId.endsWith("GG") && !config.syncEnabled) {
                  return config.calId;
               }
            }
         }

         for (CalendarConfig config : (ArrayList<CalendarConfig>) calendarList) {
            if (config.calId.endsWith("CA") && !config.syncEnabled) {
               return config.calId;
            }
         }
         return null;
      }
   }

   /**
    * Picks the preferred calendar before validation. Example: the default "PC4Default" ends in
    * neither suffix, so the PreviousDateTimeCalendar preference is used. A GG choice with sync off
    * is swapped for PreviousDateTimeCarosCalendar, and a CA choice is kept. findCalendarId then
    * checks the result or falls back.
    */
   private String readDefaultCalendarId(PlannerDataManager dataManager) {
      SharedPreferences settings = this.getSharedPreferences(PrefsHelper.PREF_NAME, 0);
      String calId = settings.getString("Option_CalSync_SelCalendarForDefault", "PC4Default");
      if (calId != null && !calId.endsWith("CA")) {
         if (calId.endsWith("GG")) {
            if (!dataManager.calSyncEnabled) {
               calId = settings.getString("PreviousDateTimeCarosCalendar", null);
            }
         } else {
            calId = settings.getString("PreviousDateTimeCalendar", null);
            if (calId != null && calId.endsWith("GG") && !dataManager.calSyncEnabled) {
               calId = settings.getString("PreviousDateTimeCarosCalendar", null);
            }
         }
      }
      return this.findCalendarId(this.dataManager, calId);
   }

   /**
    * Like findCalendarId but over queryLocalCalendars and without the suffix rules: the preferred
    * id wins if present and its syncEnabled flag is not set, else the first such calendar, else
    * null.
    */
   public String findVisibleCalendarId(PlannerDataManager dataManager, String preferenceCalendarId) {
      synchronized (CrashReporter.LOCK) {
         ArrayList calendarList = new ArrayList();
         SQLiteDatabase db = SqlDbManager.getInstance(getApplicationContext(), "tasknote53.db", 22).getDatabase();
         SqlDbManager.getInstance(getApplicationContext(), "tasknote53.db", 22).onCreate(db);
         try {
            calendarList = this.dataManager.dao.queryLocalCalendars(db);
            SqlDbManager.getInstance(getApplicationContext(), "tasknote53.db", 22).release();
         } catch (Exception ex) {
            String msg = String.format("Exception 10");
            AppUtils.logError(getApplicationContext(), ex, msg);
         } finally {
            SqlDbManager.getInstance(getApplicationContext(), "tasknote53.db", 22).onUpgrade(db);
         }

         if (preferenceCalendarId != null) {
            for (CalendarConfig config : (ArrayList<CalendarConfig>) calendarList) {
               if (!config.syncEnabled && config.calId.equals(preferenceCalendarId)) {
                  return config.calId;
               }
            }
         }

         for (CalendarConfig config : (ArrayList<CalendarConfig>) calendarList) {
            if (!config.syncEnabled) {
               return config.calId;
            }
         }
         return null;
      }
   }

   /**
    * Any preference not ending in "CA", including the "PC4Default" default, is replaced by the
    * PreviousMonthWeekTaskCalendar value, which may be null; findVisibleCalendarId then validates
    * it or falls back.
    */
   String readDefaultMonthWeekCalendarId(
PlannerDataManager dataManager) {
      SharedPreferences settings = this.getSharedPreferences(PrefsHelper.PREF_NAME, 0);
      String calId = settings.getString("Option_CalSync_SelCalendarForDefault", "PC4Default");
      if (calId != null && !calId.endsWith("CA")) {
         if (calId.endsWith("GG")) {
            calId = settings.getString("PreviousMonthWeekTaskCalendar", null);
         } else {
            calId = settings.getString("PreviousMonthWeekTaskCalendar", null);
         }
      }
      return this.findVisibleCalendarId(this.dataManager, calId);
   }

   /**
    * Builds a new task of the given date kind on the default calendar, returning null when no
    * calendar qualifies. Kinds 1 and 3 use the date-time calendar chooser, and every other kind
    * uses the month/week chooser.
    */
   private EventListItem buildTaskForType(int dateKind) {
      EventListItem task = null;
      EventListItem newTask = new EventListItem();
      newTask.dateKind = dateKind;
      if (dateKind == 1) {
         newTask.memo = this.readDefaultCalendarId(this.dataManager);
         if (newTask.memo == null) {
            return task;
         }

         newTask.dayYear = this.targetYear;
         newTask.dayMonth = this.targetMonth;
         newTask.dayValue = this.targetDay;
         // The date is midnight UTC on the target day, so timeValue below comes out as 0 and the
         // end lies exactly 86,400,000 ms (one day) later.
         Time date = new Time("UTC");
         date.set(newTask.dayValue, newTask.dayMonth - 1, newTask.dayYear);
         date.normalize(true);
         newTask.startTime = date.toMillis(true);
         newTask.endTime = newTask.startTime + 86400000L;
         date.second = 0;
         if (date.minute != 0) {
            if (date.minute > 0 && date.minute <= 30) {
               date.minute = 0;
            } else {
               date.minute = 30;
            }
         }

         newTask.timeValue = date.hour * 100 + date.minute;
      } else if (dateKind == 3) {
         newTask.memo = this.readDefaultCalendarId(this.dataManager);
         if (newTask.memo == null) {
            return task;
         }

         newTask.dayYear = this.targetYear;
         newTask.dayMonth = this.targetMonth;
         newTask.dayValue = this.targetDay;
         // Date-time tasks take the current local clock placed on the target date and rounded down
         // to the half hour, then last one hour. Example: 14:45 gives timeValue 1430 and an end at
         // 15:30.
         Time date = new Time();
         Time endDate = new Time();
         date.setToNow();
         date.year = newTask.dayYear;
         date.month = newTask.dayMonth - 1;
         date.monthDay = newTask.dayValue;
         date.second = 0;
         if (date.minute != 0) {
            if (date.minute > 0 && date.minute <= 30) {
               date.minute = 0;
            } else {
               date.minute = 30;
            }
         }

         date.normalize(true);
         newTask.startTime = date.toMillis(true);
         newTask.timeValue = date.hour * 100 + date.minute;
         endDate.set(newTask.startTime + 3600000L);
         newTask.endTime = endDate.toMillis(true);
      } else if (dateKind == 4) {
         // Month tasks carry only monthYear and monthValue and week tasks only year and week; no
         // start or end time is set here.
         newTask.memo = this.readDefaultMonthWeekCalendarId(this.dataManager);
         if (newTask.memo == null) {
            return task;
         }

         newTask.monthYear = this.monthlyYear;
         newTask.monthValue = this.monthlyMonth;
      } else if (dateKind == 8) {
         newTask.memo = this.readDefaultMonthWeekCalendarId(this.dataManager);
         if (newTask.memo == null) {
            return task;
         }

         newTask.year = this.dataYear;
         newTask.week = this.dataWeek;
      } else {
         newTask.memo = this.readDefaultMonthWeekCalendarId(this.dataManager);
         if (newTask.memo == null) {
            return task;
         }
      }

      task = newTask;
      return task;
   }

   /**
    * Looks up the task named by the intent, or returns null when the id is 0, the calendar id is
    * null or dateType is not handled. CA tasks are read through TaskQueries: by id for kind 0, by
    * the occurrence's begin and end for kinds 1 and 3, and by a key built from the year and month
    * or week numbers for kinds 4 and 8. Every other calendar goes through CalendarAlarmHelper.
    */
   private EventListItem getTaskForIntent() {
      EventListItem task = null;
      if (this.taskId != 0L && this.calendarId != null) {
         if (this.calendarId.endsWith("CA")) {
            switch (this.dateType) {
               case 0:
                  task = TaskQueries.getTaskById(this.getApplicationContext(), this.taskId);
                  break;
               case 1:
               case 3:
                  task = TaskQueries.getTaskForInstance(this.getApplicationContext(), this.taskId, this.eventBeginTime, this.eventEndTime);
                  break;
               case 4:
                  task = TaskQueries.getTaskForInstance(this.getApplicationContext(), this.taskId, EventListItem.toWeekKey(this.monthlyYear, this.monthlyMonth), 0L);
                  break;
               case 8:
                  task = TaskQueries.getTaskForInstance(this.getApplicationContext(), this.taskId, EventListItem.toMonthKey(this.dataYear, this.dataWeek), 0L);
                  break;
               default:
                  break;
            }
         } else {
            task = CalendarAlarmHelper.fetchEventWithTimes(this.getApplicationContext(), this.taskId, this.eventBeginTime, this.eventEndTime);
         }
      }

      return task;
   }

   /**
    * Fills every widget from the task. displayIndex must be a valid index into calendarIds, which
    * the non-negative result of filterCalendars guarantees. The per-kind switch sets labels and
    * visibility, and applyDisplayMode then repeats that work and sets which controls are enabled.
    */
   private void populateForm(EventListItem task, int displayIndex) {
      this.titleEditText.setText(task.title);
      this.importantCheck.setChecked(task.alarmOn);
      this.completeCheck.setChecked(task.done);
      CalendarConfig calendarConfig = this.dataManager.dao.getCalendarById(this, task.memo);
      // An important task shows its own line color; any other task shows its calendar's
      // todayColor, which is also used for the calendar circle.
      if (task.important) {
         this.colorRectangle.setRectangleColor(task.lineColor);
      } else {
         this.colorRectangle.setRectangleColor(calendarConfig.todayColor);
      }

      this.calendarColorCircle.setCircleColor(calendarConfig.todayColor);
      this.spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.calendarNames);
      this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.calendarSpinner.setAdapter(this.spinnerAdapter);
      // The selection is set before the listener is attached.
      this.calendarSpinner.setSelection(displayIndex);
      this.calendarSpinner.setOnItemSelectedListener(calendarItemSelectedListener);
      String calendarId = (String) this.calendarIds.get(displayIndex);
      if (calendarId != null) {
         this.setCalendarFieldsVisibility(calendarId);
      }

      String dataTypeName = DataTypeUtils.getDataTypeName(this.getResources(), this.currentTask.dateKind);
      StringBuilder builder = new StringBuilder(30);
      builder.append(screenTitle).append(" - ").append(dataTypeName);
      String subTitle = builder.toString();
      this.getSupportActionBar().setTitle(subTitle);
      switch (task.dateKind) {
         case 0:
            this.monthButton.setText(this.getString(StringResourceIds.todoin_set_month));
            this.weekButton.setText(this.getString(StringResourceIds.todoin_set_week));
            this.startDateButton.setText(this.getString(StringResourceIds.todoin_set_date));
            this.startTimeButton.setText(this.getString(StringResourceIds.todoin_set_time));
            this.endDateButton.setText(this.getString(StringResourceIds.todoin_set_date));
            this.endTimeButton.setText(this.getString(StringResourceIds.todoin_set_time));
            this.timezoneContainer.setVisibility(View.GONE);
            this.startHomeTzContainer.setVisibility(View.GONE);
            this.endHomeTzContainer.setVisibility(View.GONE);
            this.repeatGroupLayout.setVisibility(View.GONE);
            this.remindersGroupLayout.setVisibility(View.GONE);
            break;
         case 1:
            this.monthButton.setText(this.getString(StringResourceIds.todoin_set_month));
            this.weekButton.setText(this.getString(StringResourceIds.todoin_set_week));
            // For date-only tasks endTime was moved back one day by initTimeZones, so the end
            // button shows the last day inclusive.
            setDateTimeText(this.startDateButton, this.startTime.toMillis(true), "UTC");
            this.startTimeButton.setText(this.getString(StringResourceIds.todoin_set_time));
            setDateTimeText(this.endDateButton, this.endTime.toMillis(true), "UTC");
            this.endTimeButton.setText(this.getString(StringResourceIds.todoin_set_time));
            this.allDayCheck.setChecked(true);
            this.timezoneContainer.setVisibility(View.GONE);
            this.setupRepeatOptions();
            this.applyReminders(task, task.children);
            this.repeatGroupLayout.setVisibility(View.VISIBLE);
            this.remindersGroupLayout.setVisibility(View.VISIBLE);
            break;
         case 3:
            this.timezoneAdapter = new TimezoneAdapter(this, this.timezone);
            this.monthButton.setText(this.getString(StringResourceIds.todoin_set_month));
            this.weekButton.setText(this.getString(StringResourceIds.todoin_set_week));
            setDateTimeText(this.startDateButton, this.startTime.toMillis(true), this.timezone);
            setTimeOnlyText(this.startTimeButton, this.startTime.toMillis(true), this.timezone);
            setDateTimeText(this.endDateButton, this.endTime.toMillis(true), this.timezone);
            setTimeOnlyText(this.endTimeButton, this.endTime.toMillis(true), this.timezone);
            // The timezone label's zone name depends on whether daylight saving is in effect at
            // the start time.
            boolean startIsDst = this.startTime.isDst != 0;
            this.timezoneButton.setText(formatTimezoneLabel(this.timezone, startIsDst));
            this.updateHomeTimezoneLabels();
            this.allDayCheck.setChecked(false);
            this.timezoneContainer.setVisibility(View.VISIBLE);
            this.setupRepeatOptions();
            this.applyReminders(task, task.children);
            this.repeatGroupLayout.setVisibility(View.VISIBLE);
            this.remindersGroupLayout.setVisibility(View.VISIBLE);
            break;
         case 4:
            this.setMonthButtonText(task.monthYear, task.monthValue);
            this.weekButton.setText(this.getString(StringResourceIds.todoin_set_week));
            this.startDateButton.setText(this.getString(StringResourceIds.todoin_set_date));
            this.startTimeButton.setText(this.getString(StringResourceIds.todoin_set_time));
            this.endDateButton.setText(this.getString(StringResourceIds.todoin_set_date));
            this.endTimeButton.setText(this.getString(StringResourceIds.todoin_set_time));
            this.timezoneContainer.setVisibility(View.GONE);
            this.startHomeTzContainer.setVisibility(View.GONE);
            this.endHomeTzContainer.setVisibility(View.GONE);
            this.setupRepeatOptions();
            this.repeatGroupLayout.setVisibility(View.VISIBLE);
            this.remindersGroupLayout.setVisibility(View.GONE);
            break;
         case 8:
            this.monthButton.setText(this.getString(StringResourceIds.todoin_set_month));
            this.setWeekButtonText(task.year, task.week);
            this.startDateButton.setText(this.getString(StringResourceIds.todoin_set_date));
            this.startTimeButton.setText(this.getString(StringResourceIds.todoin_set_time));
            this.endDateButton.setText(this.getString(StringResourceIds.todoin_set_date));
            this.endTimeButton.setText(this.getString(StringResourceIds.todoin_set_time));
            this.timezoneContainer.setVisibility(View.GONE);
            this.startHomeTzContainer.setVisibility(View.GONE);
            this.endHomeTzContainer.setVisibility(View.GONE);
            this.setupRepeatOptions();
            this.repeatGroupLayout.setVisibility(View.VISIBLE);
            this.remindersGroupLayout.setVisibility(View.GONE);
            break;
         default:
            break;
      }

      this.applyDisplayMode(this.currentTask.memo, this.editMode, this.currentTask.dateKind);
      if (task.bodyText != null) {
         this.locationEditText.setText(task.bodyText);
      }

      if (task.headerText != null) {
         this.descriptionEditText.setText(task.headerText);
      }

      if (this.actionType == 0) {
      }
   }

   /**
    * Reads the new extras, which sets pendingInit, so the onResume that follows reloads the task
    * for the new intent.
    */
   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      this.intentChanged = true;
      this.readIntentExtras(intent);
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   /**
    * Both launch overrides only record that another screen was started.
    */
   @Override
   public void startActivity(Intent intent) {
      super.startActivity(intent);
      this.activityStarted = true;
   }

   @Override
   public void startActivityForResult(Intent intent, int requestCode) {
      super.startActivityForResult(intent, requestCode);
      this.activityStarted = true;
   }

   @Override
   public void onThemeChanged(String value) {
   }

   @Override
   protected void onDataTypeUpdated(int first, int second) {
   }

   @Override
   protected void onRefreshed(int value) {
   }

   @Override
   protected void onPlanUpdated(int value) {
   }

   /**
    * Keeps the end after the start. For date-only tasks the end is raised to the start if it was
    * earlier and then cut to midnight of its day. For date-time tasks an end that is not later
    * than the start becomes start plus 30 minutes.
    */
   final void setNextHalfHour() {
      long start_millis = startTime.toMillis(true);
      long end_millis = endTime.toMillis(true);
      if (currentTask.dateKind == 1) {
         if (start_millis > end_millis) {
            endTime.set(startTime);
         }
         endTime.set(0, 0, 0, endTime.monthDay, endTime.month, endTime.year);
         endTime.normalize(true);
      } else if (currentTask.dateKind == 3 && start_millis >= end_millis) {
         endTime.set(start_millis + 1800000L);
         endTime.normalize(true);
      }
   }

   /**
    * Sets the storage zone of a new task: UTC for every kind except date-time, which uses the
    * device zone. Month and week tasks also get their startTime replaced by a key built from their
    * year and month or week numbers.
    */
   private void setCurrentSaveTimezone() {
      switch (this.currentTask.dateKind) {
         case 0:
            this.currentTask.location = "UTC";
            break;
         case 1:
            this.currentTask.location = "UTC";
            break;
         case 3:
            this.currentTask.location = Time.getCurrentTimezone();
            break;
         case 4:
            this.currentTask.location = "UTC";
            this.currentTask.startTime = EventListItem.toWeekKey(this.currentTask.monthYear, this.currentTask.monthValue);
            break;
         case 8:
            this.currentTask.location = "UTC";
            this.currentTask.startTime = EventListItem.toMonthKey(this.currentTask.year, this.currentTask.week);
            break;
         default:
            break;
      }
   }

   /**
    * Validates the form, copies the widgets back into currentTask, encodes times and the repeat
    * rule per date kind, updates usage counters, then inserts, updates or replaces the task and
    * finishes with RESULT_OK. Validation failures only show a centered toast and keep the screen
    * open.
    */
   private void saveTask() {
      this.currentTask.title = this.titleEditText.getText().toString();
      if (this.currentTask.title.length() < 1) {
         String fieldLabel = this.getString(StringResourceIds.event_info_content_label);
         String msg = String.format(this.getString(StringResourceIds.msg_TaskText_Empty), fieldLabel);
         Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
      } else {
         // A negative position means the spinner has no selection; a position past calendarIds is
         // handled by the last else branch with a wrong-calendar toast.
         int pos = this.calendarSpinner.getSelectedItemPosition();
         if (pos < 0) {
            Toast toast = Toast.makeText(this, this.getString(StringResourceIds.msg_Calendar_Empty), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
         } else {
            String calName = (String) this.calendarSpinner.getSelectedItem();
            if (pos < this.calendarIds.size()) {
               this.currentTask.memo = (String) this.calendarIds.get(pos);
               if (this.rememberCalendar) {
                  SharedPreferences.Editor pe = getSharedPreferences(PrefsHelper.PREF_NAME, 0).edit();
                  if (this.currentTask.dateKind != 1 && this.currentTask.dateKind != 3) {
                     pe.putString("PreviousMonthWeekTaskCalendar", this.currentTask.memo);
                  } else {
                     pe.putString("PreviousDateTimeCalendar", this.currentTask.memo);
                     if (this.currentTask.memo.endsWith("CA")) {
                        pe.putString("PreviousDateTimeCarosCalendar", this.currentTask.memo);
                     }
                  }

                  pe.commit();
               }

               // Created and modified times are set only while they are 0; when both are unset
               // they share the same Date, so they come out equal.
               Date dateValue = null;
               if (this.currentTask.createdMillis == 0L) {
                  dateValue = new Date();
                  this.currentTask.createdMillis = dateValue.getTime();
               }

               if (this.currentTask.modifiedMillis == 0L) {
                  if (dateValue == null) {
                     dateValue = new Date();
                  }

                  this.currentTask.modifiedMillis = dateValue.getTime();
               }

               CheckBox cb = (CheckBox) this.findViewById(ViewIds.cb_important);
               this.currentTask.alarmOn = cb.isChecked();
               cb = (CheckBox) this.findViewById(ViewIds.cb_complete);
               this.currentTask.done = cb.isChecked();
               this.currentTask.bodyText = this.locationEditText.getText().toString();
               this.currentTask.headerText = this.descriptionEditText.getText().toString();
               switch (this.currentTask.dateKind) {
                  case 0:
                     this.currentTask.location = "UTC";
                     break;
                  case 1:
                     // Date-only: normalize first so the day fields are valid, then add one day to
                     // the inclusive end so the stored end is exclusive. Example: a last day of 7
                     // is stored as midnight starting day 8.
                     this.startTime.normalize(true);
                     this.currentTask.dayYear = this.startTime.year;
                     this.currentTask.dayMonth = this.startTime.month + 1;
                     this.currentTask.dayValue = this.startTime.monthDay;
                     this.currentTask.startTime = this.startTime.toMillis(true);
                     ++this.endTime.monthDay;
                     this.endTime.normalize(true);
                     this.currentTask.endTime = this.endTime.toMillis(true);
                     this.currentTask.location = "UTC";
                     break;
                  case 3:
                     // Date-time: stores start and end in millis, the start's date fields, and
                     // timeValue as hour*100+minute (14:30 gives 1430), with the chosen zone as
                     // location.
                     this.startTime.normalize(true);
                     this.currentTask.startTime = this.startTime.toMillis(true);
                     this.currentTask.dayYear = this.startTime.year;
                     this.currentTask.dayMonth = this.startTime.month + 1;
                     this.currentTask.dayValue = this.startTime.monthDay;
                     this.currentTask.timeValue = this.startTime.hour * 100 + this.startTime.minute;
                     this.endTime.normalize(true);
                     this.currentTask.endTime = this.endTime.toMillis(true);
                     this.currentTask.location = this.timezone;
                     break;
                  case 4:
                     this.currentTask.location = "UTC";
                     this.currentTask.startTime = EventListItem.toWeekKey(this.currentTask.monthYear, this.currentTask.monthValue);
                     break;
                  case 8:
                     this.currentTask.location = "UTC";
                     this.currentTask.startTime = EventListItem.toMonthKey(this.currentTask.year, this.currentTask.week);
                     break;
                  default:
                     break;
               }

               switch (this.currentTask.dateKind) {
                  case 0:
                     this.currentTask.extraText = null;
                     break;
                  case 1:
                  case 3:
                     // GG tasks hide the important and completed flags unless the option allows
                     // them, and use setRepeatRuleWithCustom so an unmatched original rule can be
                     // kept unchanged.
                     if (this.currentTask.memo.endsWith("GG")) {
                        if (!this.showImportantCompleted) {
                           this.currentTask.alarmOn = false;
                           this.currentTask.done = false;
                        }

                        this.setRepeatRuleWithCustom();
                        switch (this.editMode) {
                           case 0:
                           case 1:
                           case 4:
                           case 5:
                           case 6:
                              this.currentTask.startMillis = this.currentTask.startTime;
                              break;
                           case 2:
                              this.currentTask.startMillis = this.currentTask.startTime;
                              break;
                           // Edit mode 3 keeps the edited duration but moves the task back to
                           // startMillis. Example: an edited 10:00 to 11:00 with startMillis at
                           // 09:00 becomes 09:00 to 10:00, and the date fields are then re-derived
                           // from that start.
                           case 3:
                              switch (this.currentTask.dateKind) {
                                 case 1:
                                 case 3: {
                                    long differMillis = this.currentTask.endTime - this.currentTask.startTime;
                                    this.currentTask.startTime = this.currentTask.startMillis;
                                    this.currentTask.endTime = differMillis + this.currentTask.startTime;
                                    this.startTime.set(this.currentTask.startTime);
                                    this.startTime.normalize(true);
                                    this.currentTask.dayYear = this.startTime.year;
                                    this.currentTask.dayMonth = this.startTime.month + 1;
                                    this.currentTask.dayValue = this.startTime.monthDay;
                                    this.currentTask.timeValue = this.startTime.hour * 100 + this.startTime.minute;
                                    break;
                                 }
                                 default: {
                                    long differMillis = this.currentTask.endTime - this.currentTask.startTime;
                                    this.currentTask.startTime = this.currentTask.startMillis;
                                    this.currentTask.endTime = differMillis + this.currentTask.startTime;
                                    this.startTime.set(this.currentTask.startTime);
                                    this.startTime.normalize(true);
                                    this.currentTask.dayYear = this.startTime.year;
                                    this.currentTask.dayMonth = this.startTime.month + 1;
                                    this.currentTask.dayValue = this.startTime.monthDay;
                                    break;
                                 }
                              }
                              break;
                           default:
                              break;
                        }
                     } else if (this.currentTask.memo.endsWith("CA")) {
                        this.saveFullRepeatRule();
                        switch (this.editMode) {
                           case 0:
                           case 1:
                           case 4:
                           case 5:
                           case 6:
                              this.currentTask.startMillis = this.currentTask.startTime;
                              break;
                           case 2:
                              this.currentTask.startMillis = this.currentTask.startTime;
                              break;
                           case 3:
                              switch (this.currentTask.dateKind) {
                                 case 1:
                                 case 3: {
                                    long differMillis = this.currentTask.endTime - this.currentTask.startTime;
                                    this.currentTask.startTime = this.currentTask.startMillis;
                                    this.currentTask.endTime = differMillis + this.currentTask.startTime;
                                    this.startTime.set(this.currentTask.startTime);
                                    this.startTime.normalize(true);
                                    this.currentTask.dayYear = this.startTime.year;
                                    this.currentTask.dayMonth = this.startTime.month + 1;
                                    this.currentTask.dayValue = this.startTime.monthDay;
                                    this.currentTask.timeValue = this.startTime.hour * 100 + this.startTime.minute;
                                    break;
                                 }
                                 default: {
                                    long differMillis = this.currentTask.endTime - this.currentTask.startTime;
                                    this.currentTask.startTime = this.currentTask.startMillis;
                                    this.currentTask.endTime = differMillis + this.currentTask.startTime;
                                    this.startTime.set(this.currentTask.startTime);
                                    this.startTime.normalize(true);
                                    this.currentTask.dayYear = this.startTime.year;
                                    this.currentTask.dayMonth = this.startTime.month + 1;
                                    this.currentTask.dayValue = this.startTime.monthDay;
                                    break;
                                 }
                              }
                              break;
                           default:
                              break;
                        }
                     }
                     break;
                  // Month and week tasks encode their rule with the monthly or weekly saver. Mode
                  // 3 resets startTime to startMillis, and every other listed mode copies
                  // startTime into startMillis.
                  case 4:
                     this.saveMonthlyRepeatRule();
                     switch (this.editMode) {
                        case 0:
                        case 1:
                        case 2:
                        case 4:
                        case 5:
                        case 6:
                           this.currentTask.startMillis = this.currentTask.startTime;
                           break;
                        case 3:
                           this.currentTask.startTime = this.currentTask.startMillis;
                           break;
                        default:
                           break;
                     }
                     break;
                  case 8:
                     this.saveWeeklyRepeatRule();
                     switch (this.editMode) {
                        case 0:
                        case 1:
                        case 2:
                        case 4:
                        case 5:
                        case 6:
                           this.currentTask.startMillis = this.currentTask.startTime;
                           break;
                        case 3:
                           this.currentTask.startTime = this.currentTask.startMillis;
                           break;
                        default:
                           break;
                     }
                     break;
                  default:
                     break;
               }

               // Only date and date-time tasks keep reminders; expanded records whether any
               // reminder minute values were collected.
               if (this.currentTask.dateKind != 1 && this.currentTask.dateKind != 3) {
                  this.currentTask.expanded = false;
                  if (this.currentTask.children != null) {
                     this.currentTask.children.clear();
                     this.currentTask.children = null;
                  }
               } else {
                  ArrayList values = ReminderHelper.getReminderValues(this.reminders, this.reminderMinuteValues);
                  boolean hasReminders = values.size() > 0;
                  this.currentTask.expanded = hasReminders;
                  this.currentTask.children = values;
               }

               // Usage counters in preferences: the total increments on every save, then one
               // counter for the calendar family split by whether a rule exists, and one for the
               // date kind. GG counts only kinds 1 and 3.
               SharedPreferences prefs = PrefsHelper.getPrefs(this);
               SharedPreferences.Editor editor = prefs.edit();
               long totalCount = prefs.getLong("Calendar_Public_Value", 0L) + 1L;
               editor.putLong("Calendar_Public_Value", totalCount);
               long carosCount = prefs.getLong("Calendar_Public_CarosValue", 0L);
               long caroRepCount = prefs.getLong("Calendar_Public_CarosRepeatValue", 0L);
               long googleCount = prefs.getLong("Calendar_Public_GoogleValue", 0L);
               long googleRepCount = prefs.getLong("Calendar_Public_GoogleRepeatValue", 0L);
               long carosNo = prefs.getLong("Calendar_Public_Caros_NoDate", 0L);
               long carosOnly = prefs.getLong("Calendar_Public_Caros_OnlyDate", 0L);
               long carosTime = prefs.getLong("Calendar_Public_Caros_DateTime", 0L);
               long carosMonth = prefs.getLong("Calendar_Public_Caros_Month", 0L);
               long carosWeek = prefs.getLong("Calendar_Public_Caros_Week", 0L);
               long googleOnly = prefs.getLong("Calendar_Public_Google_OnlyDate", 0L);
               long googleTime = prefs.getLong("Calendar_Public_Google_DateTime", 0L);
               if (this.currentTask.memo.endsWith("CA")) {
                  if (TextUtils.isEmpty(this.currentTask.extraText)) {
                     ++carosCount;
                     editor.putLong("Calendar_Public_CarosValue", carosCount);
                  } else {
                     ++caroRepCount;
                     editor.putLong("Calendar_Public_CarosRepeatValue", caroRepCount);
                  }

                  switch (this.currentTask.dateKind) {
                     case 0:
                        ++carosNo;
                        editor.putLong("Calendar_Public_Caros_NoDate", carosNo);
                        break;
                     case 1:
                        ++carosOnly;
                        editor.putLong("Calendar_Public_Caros_OnlyDate", carosOnly);
                        break;
                     case 3:
                        ++carosTime;
                        editor.putLong("Calendar_Public_Caros_DateTime", carosTime);
                        break;
                     case 4:
                        ++carosMonth;
                        editor.putLong("Calendar_Public_Caros_Month", carosMonth);
                        break;
                     case 8:
                        ++carosWeek;
                        editor.putLong("Calendar_Public_Caros_Week", carosWeek);
                        break;
                     default:
                        break;
                  }
               } else if (this.currentTask.memo.endsWith("GG")) {
                  if (TextUtils.isEmpty(this.currentTask.extraText)) {
                     ++googleCount;
                     editor.putLong("Calendar_Public_GoogleValue", googleCount);
                  } else {
                     ++googleRepCount;
                     editor.putLong("Calendar_Public_GoogleRepeatValue", googleRepCount);
                  }

                  switch (this.currentTask.dateKind) {
                     case 1:
                        ++googleOnly;
                        editor.putLong("Calendar_Public_Google_OnlyDate", googleOnly);
                        break;
                     case 3:
                        ++googleTime;
                        editor.putLong("Calendar_Public_Google_DateTime", googleTime);
                        break;
                     default:
                        break;
                  }
               }

               editor.commit();
               // Every 14th save (totals 14, 28, 42 and so on) the counters are reported through
               // AppUtils.reportUsage and an analytics event.
               if (totalCount % 14L == 0L) {
                  String syncName = this.dataManager != null && this.dataManager.calSyncEnabled ? "Sync" : "No";
                  String msg = String.format("Total:%d, %s", Long.valueOf(totalCount), syncName);
                  String msg2 = String.format("Caros:%d,  CarosRepeat:%d", Long.valueOf(carosCount), Long.valueOf(caroRepCount));
                  String msg3 = String.format("OnlyDate:%d, DateTime:%d, Month:%d, Week:%d, NoDate:%d", Long.valueOf(carosOnly), Long.valueOf(carosTime), Long.valueOf(carosMonth), Long.valueOf(carosWeek), Long.valueOf(carosNo));
                  String msg4 = String.format("Google:%d,  GoogleRepeat:%d", Long.valueOf(googleCount), Long.valueOf(googleRepCount));
                  String msg5 = String.format("OnlyDate:%d, DateTime:%d", Long.valueOf(googleOnly), Long.valueOf(googleTime));
                  AppUtils.reportUsage(this, "SaveTask", msg, msg2, msg3, msg4, msg5);
                  com.google.analytics.tracking.android.EasyTracker.getInstance(this).send(com.google.analytics.tracking.android.MapBuilder.createEvent("content_action", "event", "save_count", Long.valueOf(totalCount)).build());
               }

               // New and copied tasks are inserted into their calendar family. For actionType 1 in
               // edit mode 0, the last two characters of the old and new calendar ids are
               // compared; start is clamped at 0 for ids shorter than two characters.
               if (this.actionType != 0 && this.actionType != 6) {
                  if (this.actionType == 1) {
                     if (this.editMode == 0) {
                        int start = this.currentTask.memo.length() - 2;
                        if (start < 0) {
                           start = 0;
                        }

                        String currentDataTypeName = this.currentTask.memo.substring(start);
                        start = this.originalTask.memo.length() - 2;
                        if (start < 0) {
                           start = 0;
                        }

                        String originalDataTypeName = this.originalTask.memo.substring(start);
                        // The same family is updated in place; a change of family deletes the
                        // original from its store and inserts the current task into the new one.
                        if (currentDataTypeName.equals(originalDataTypeName)) {
                           if (this.currentTask.memo.endsWith("CA")) {
                              com.google.analytics.tracking.android.EasyTracker.getInstance(this).send(com.google.analytics.tracking.android.MapBuilder.createEvent("content_action", "event", "update_caros", Long.valueOf(0L)).build());
                              this.logEventAction("update_caros", this.currentTask.dateKind);
                              this.dataManager.updateLocalTask(this.currentTask);
                           } else if (this.currentTask.memo.endsWith("GG")) {
                              com.google.analytics.tracking.android.EasyTracker.getInstance(this).send(com.google.analytics.tracking.android.MapBuilder.createEvent("content_action", "event", "update_google", Long.valueOf(0L)).build());
                              this.logEventAction("update_google", this.currentTask.dateKind);
                              this.dataManager.updateGoogleEvent(this.currentTask);
                           }
                        } else {
                           if (this.originalTask.memo.endsWith("CA")) {
                              this.dataManager.deleteLocalTask(this.originalTask);
                           } else if (this.originalTask.memo.endsWith("GG")) {
                              this.dataManager.deleteGoogleEvent(this.originalTask);
                           }

                           if (this.currentTask.memo.endsWith("CA")) {
                              com.google.analytics.tracking.android.EasyTracker.getInstance(this).send(com.google.analytics.tracking.android.MapBuilder.createEvent("content_action", "event", "update_changed_caros", Long.valueOf(0L)).build());
                              this.logEventAction("update_changed_caros", this.currentTask.dateKind);
                              this.dataManager.insertLocalTask(this.currentTask);
                           } else if (this.currentTask.memo.endsWith("GG")) {
                              com.google.analytics.tracking.android.EasyTracker.getInstance(this).send(com.google.analytics.tracking.android.MapBuilder.createEvent("content_action", "event", "update_changed_google", Long.valueOf(0L)).build());
                              this.logEventAction("update_changed_google", this.currentTask.dateKind);
                              this.dataManager.insertGoogleEvent(this.currentTask);
                           }
                        }
                     } else if (this.currentTask.memo.endsWith("CA")) {
                        com.google.analytics.tracking.android.EasyTracker.getInstance(this).send(com.google.analytics.tracking.android.MapBuilder.createEvent("content_action", "event", "update_repeat_caros", Long.valueOf(0L)).build());
                        this.logEventAction("update_repeat_caros", this.currentTask.dateKind);
                        this.dataManager.replaceLocalTask(this.currentTask, this.originalTask, this.editMode);
                     } else if (this.originalTask.memo.endsWith("GG")) {
                        com.google.analytics.tracking.android.EasyTracker.getInstance(this).send(com.google.analytics.tracking.android.MapBuilder.createEvent("content_action", "event", "update_repeat_google", Long.valueOf(0L)).build());
                        this.logEventAction("update_repeat_google", this.currentTask.dateKind);
                        this.dataManager.replaceGoogleEvent(this.currentTask, this.originalTask, this.editMode);
                     }
                  }
               } else if (this.currentTask.memo.endsWith("CA")) {
                  com.google.analytics.tracking.android.EasyTracker.getInstance(this).send(com.google.analytics.tracking.android.MapBuilder.createEvent("content_action", "event", "new_caros", Long.valueOf(0L)).build());
                  this.logEventAction("new_caros", this.currentTask.dateKind);
                  this.dataManager.insertLocalTask(this.currentTask);
               } else if (this.currentTask.memo.endsWith("GG")) {
                  com.google.analytics.tracking.android.EasyTracker.getInstance(this).send(com.google.analytics.tracking.android.MapBuilder.createEvent("content_action", "event", "new_google", Long.valueOf(0L)).build());
                  this.logEventAction("new_google", this.currentTask.dateKind);
                  this.dataManager.insertGoogleEvent(this.currentTask);
               }

               // After a write the screen asks for a data sync and returns DlgAction 4 for edits
               // or 2 for new and copied tasks, together with result code -1 (RESULT_OK).
               BaseActivity.requestDataTypeSync(this.getBaseContext(), 255);
               Intent intent = new Intent();
               if (this.actionType != 0 && this.actionType != 6) {
                  intent.putExtra("DlgAction", 4);
               } else {
                  intent.putExtra("DlgAction", 2);
               }

               this.setResult(-1, intent);
               this.prepareForLaunch();
               this.finish();
            } else {
               String msg = String.format(this.getString(StringResourceIds.msg_CalendarName_Wrong), calName);
               Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
               toast.setGravity(Gravity.CENTER, 0, 0);
               toast.show();
            }
         }
      }
   }

   /**
    * Sends an analytics event named action plus "_" plus the date-kind name, for example
    * "new_caros_DateTime"; an unlisted kind leaves the name empty, giving "new_caros_".
    */
   private void logEventAction(String actionName, int dateKind) {
      String targetName = "";
      switch (dateKind) {
         case 0:
            targetName = "NoDate";
            break;
         case 1:
            targetName = "OnlyDate";
            break;
         case 3:
            targetName = "DateTime";
            break;
         case 4:
            targetName = "Month";
            break;
         case 8:
            targetName = "Week";
            break;
         default:
            break;
      }

      String eventValue = actionName + "_" + targetName;
      com.google.analytics.tracking.android.EasyTracker.getInstance(this).send(com.google.analytics.tracking.android.MapBuilder.createEvent("content_action", "event", eventValue, Long.valueOf(0L)).build());
   }

   /**
    * A task without a rule goes straight to confirmDelete; a repeating one gets the delete-options
    * dialog, which also receives editMode.
    */
   private void deleteTask() {
      this.taskDeleter = new RecurrenceDeleteDialog(this);
      if (TextUtils.isEmpty(this.originalTask.extraText)) {
         this.prepareForLaunch();
         this.taskDeleter.confirmDelete(this.originalTask);
      } else {
         this.prepareForLaunch();
         this.taskDeleter.showDeleteOptions(this.originalTask, this.editMode);
      }
   }

   private void setDateTimeText(Button aButton, long timeInMillis, String timezone) {
      aButton.setText(formatDateTimeInZone(this, timeInMillis, timezone));
   }

   private void setTimeOnlyText(Button aButton, long timeInMillis, String timezone) {
      aButton.setText(formatTimeInZone(this, timeInMillis, timezone));
   }

   /**
    * The deprecated Date constructor takes years since 1900 and 0-based months, so year-1900 and
    * month-1 turn the 1-based month into a "yyyy-MM" label, for example month 3 giving "-03".
    */
   void setMonthButtonText(int year, int month) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
      Date d = new Date(year - 1900, month - 1, 1);
      String s = sdf.format(d);
      this.monthButton.setText(s);
   }

   /**
    * Both numbers are space-padded, not zero-padded: week 5 is printed with a space before the 5,
    * in a field two characters wide.
    */
   void setWeekButtonText(int year, int week) {
      String text = String.format("%4d-%2d", Integer.valueOf(year), Integer.valueOf(week));
      this.weekButton.setText(text);
   }

   /**
    * Refilters the calendar list for a new date kind without adding hidden entries, keeps the
    * current calendar selected if it is still listed, then refreshes the title and the controls.
    * It relies on spinnerAdapter, so populateForm must have run first.
    */
   final void refreshCalendarSelection(int newDataKind, int newDataSourceType) {
      int pos = this.filterCalendars(newDataKind, this.currentTask.memo, this.currentTask.extraString, this.calendarIds, this.calendarNames, false);
      if (pos >= 0) {
         this.calendarSpinner.setSelection(pos);
      }

      this.spinnerAdapter.notifyDataSetChanged();
      String dataTypeName = DataTypeUtils.getDataTypeName(this.getResources(), newDataKind);
      StringBuilder builder = new StringBuilder(20);
      String subTitle = builder.append(screenTitle).append(" - ").append(dataTypeName).toString();
      this.getSupportActionBar().setTitle(subTitle);
      this.applyDisplayMode(this.currentTask.memo, this.editMode, newDataKind);
   }

   /**
    * Sets the button texts and section visibility for a date kind, then delegates enabling to
    * setFieldsEnabledForType. Unlike populateForm it does not rebuild the repeat options or the
    * reminders, and for date-time it reuses an existing timezoneAdapter by updating its zone.
    */
   void applyDisplayMode(String calId, int repeatEditMode, int displayMode) {
      switch (displayMode) {
         case 0:
            this.monthButton.setText(this.getString(StringResourceIds.todoin_set_month));
            this.weekButton.setText(this.getString(StringResourceIds.todoin_set_week));
            this.startDateButton.setText(this.getString(StringResourceIds.todoin_set_date));
            this.startTimeButton.setText(this.getString(StringResourceIds.todoin_set_time));
            this.endDateButton.setText(this.getString(StringResourceIds.todoin_set_date));
            this.endTimeButton.setText(this.getString(StringResourceIds.todoin_set_time));
            this.timezoneContainer.setVisibility(View.GONE);
            this.startHomeTzContainer.setVisibility(View.GONE);
            this.endHomeTzContainer.setVisibility(View.GONE);
            this.repeatGroupLayout.setVisibility(View.GONE);
            this.remindersGroupLayout.setVisibility(View.GONE);
            break;
         case 1:
            this.monthButton.setText(this.getString(StringResourceIds.todoin_set_month));
            this.weekButton.setText(this.getString(StringResourceIds.todoin_set_week));
            setDateTimeText(this.startDateButton, this.startTime.toMillis(true), "UTC");
            this.startTimeButton.setText(this.getString(StringResourceIds.todoin_set_time));
            setDateTimeText(this.endDateButton, this.endTime.toMillis(true), "UTC");
            this.endTimeButton.setText(this.getString(StringResourceIds.todoin_set_time));
            this.allDayCheck.setChecked(true);
            this.timezoneContainer.setVisibility(View.GONE);
            this.startHomeTzContainer.setVisibility(View.GONE);
            this.endHomeTzContainer.setVisibility(View.GONE);
            this.repeatGroupLayout.setVisibility(View.VISIBLE);
            this.remindersGroupLayout.setVisibility(View.VISIBLE);
            break;
         case 3:
            this.monthButton.setText(this.getString(StringResourceIds.todoin_set_month));
            this.weekButton.setText(this.getString(StringResourceIds.todoin_set_week));
            setDateTimeText(this.startDateButton, this.startTime.toMillis(true), this.timezone);
            setTimeOnlyText(this.startTimeButton, this.startTime.toMillis(true), this.timezone);
            setDateTimeText(this.endDateButton, this.endTime.toMillis(true), this.timezone);
            setTimeOnlyText(this.endTimeButton, this.endTime.toMillis(true), this.timezone);
            this.allDayCheck.setChecked(false);
            if (this.timezoneAdapter == null) {
               this.timezoneAdapter = new TimezoneAdapter(this, this.timezone);
            } else {
               this.timezoneAdapter.setTimezone(this.timezone);
            }

            this.timezoneContainer.setVisibility(View.VISIBLE);
            this.updateHomeTimezoneLabels();
            this.repeatGroupLayout.setVisibility(View.VISIBLE);
            this.remindersGroupLayout.setVisibility(View.VISIBLE);
            break;
         case 4:
            this.setMonthButtonText(this.currentTask.monthYear, this.currentTask.monthValue);
            this.weekButton.setText(this.getString(StringResourceIds.todoin_set_week));
            this.startDateButton.setText(this.getString(StringResourceIds.todoin_set_date));
            this.startTimeButton.setText(this.getString(StringResourceIds.todoin_set_time));
            this.endDateButton.setText(this.getString(StringResourceIds.todoin_set_date));
            this.endTimeButton.setText(this.getString(StringResourceIds.todoin_set_time));
            this.timezoneContainer.setVisibility(View.GONE);
            this.startHomeTzContainer.setVisibility(View.GONE);
            this.endHomeTzContainer.setVisibility(View.GONE);
            this.repeatGroupLayout.setVisibility(View.VISIBLE);
            this.remindersGroupLayout.setVisibility(View.GONE);
            break;
         case 8:
            this.monthButton.setText(this.getString(StringResourceIds.todoin_set_month));
            this.setWeekButtonText(this.currentTask.year, this.currentTask.week);
            this.startDateButton.setText(this.getString(StringResourceIds.todoin_set_date));
            this.startTimeButton.setText(this.getString(StringResourceIds.todoin_set_time));
            this.endDateButton.setText(this.getString(StringResourceIds.todoin_set_date));
            this.endTimeButton.setText(this.getString(StringResourceIds.todoin_set_time));
            this.timezoneContainer.setVisibility(View.GONE);
            this.startHomeTzContainer.setVisibility(View.GONE);
            this.endHomeTzContainer.setVisibility(View.GONE);
            this.repeatGroupLayout.setVisibility(View.VISIBLE);
            this.remindersGroupLayout.setVisibility(View.GONE);
            break;
         default:
            break;
      }

      this.setFieldsEnabledForType(calId, repeatEditMode, displayMode);
   }

   /**
    * Enable table for CA calendars: the month, week and start-date buttons stay enabled for every
    * listed kind, start time, end date and all-day are enabled for kinds 1 and 3, and end time and
    * timezone only for kind 3.
    */
   private void setCarosFieldsEnabled(int displayMode) {
      switch (displayMode) {
         case 0:
            this.monthButton.setEnabled(true);
            this.weekButton.setEnabled(true);
            this.startDateButton.setEnabled(true);
            this.startTimeButton.setEnabled(false);
            this.endDateButton.setEnabled(false);
            this.endTimeButton.setEnabled(false);
            this.allDayCheck.setEnabled(false);
            this.timezoneButton.setEnabled(false);
            break;
         case 1:
            this.monthButton.setEnabled(true);
            this.weekButton.setEnabled(true);
            this.startDateButton.setEnabled(true);
            this.startTimeButton.setEnabled(true);
            this.endDateButton.setEnabled(true);
            this.endTimeButton.setEnabled(false);
            this.allDayCheck.setEnabled(true);
            this.timezoneButton.setEnabled(false);
            break;
         case 3:
            this.monthButton.setEnabled(true);
            this.weekButton.setEnabled(true);
            this.startDateButton.setEnabled(true);
            this.startTimeButton.setEnabled(true);
            this.endDateButton.setEnabled(true);
            this.endTimeButton.setEnabled(true);
            this.allDayCheck.setEnabled(true);
            this.timezoneButton.setEnabled(true);
            break;
         case 4:
            this.monthButton.setEnabled(true);
            this.weekButton.setEnabled(true);
            this.startDateButton.setEnabled(true);
            this.startTimeButton.setEnabled(false);
            this.endDateButton.setEnabled(false);
            this.endTimeButton.setEnabled(false);
            this.allDayCheck.setEnabled(false);
            this.timezoneButton.setEnabled(false);
            break;
         case 8:
            this.monthButton.setEnabled(true);
            this.weekButton.setEnabled(true);
            this.startDateButton.setEnabled(true);
            this.startTimeButton.setEnabled(false);
            this.endDateButton.setEnabled(false);
            this.endTimeButton.setEnabled(false);
            this.allDayCheck.setEnabled(false);
            this.timezoneButton.setEnabled(false);
            break;
         default:
            break;
      }
   }

   /**
    * GG calendars handle only kinds 1 and 3 and never enable the month or week buttons there; for
    * any other kind nothing changes, leaving the previous enabled states.
    */
   private void setGoogleFieldsEnabled(int displayMode) {
      switch (displayMode) {
         case 1:
            this.monthButton.setEnabled(false);
            this.weekButton.setEnabled(false);
            this.startDateButton.setEnabled(true);
            this.startTimeButton.setEnabled(true);
            this.endDateButton.setEnabled(true);
            this.endTimeButton.setEnabled(false);
            this.allDayCheck.setEnabled(true);
            this.timezoneButton.setEnabled(false);
            break;
         case 3:
            this.monthButton.setEnabled(false);
            this.weekButton.setEnabled(false);
            this.startDateButton.setEnabled(true);
            this.startTimeButton.setEnabled(true);
            this.endDateButton.setEnabled(true);
            this.endTimeButton.setEnabled(true);
            this.allDayCheck.setEnabled(true);
            this.timezoneButton.setEnabled(true);
            break;
         default:
            break;
      }
   }

   /**
    * Refills the two parallel lists. Kinds other than 1 and 3 list only non-GG calendars; kinds 1
    * and 3 list GG calendars only when sync is on. Calendars with syncEnabled set are skipped in
    * both cases. The result is the index of calendarId, the last match if ids repeat, or -1.
    */
   private int filterCalendars(int dataKind, String calendarId, String calendarName, ArrayList calendarIds2, ArrayList calendarNames2, boolean includeHiddenTasks) {
      calendarIds2.clear();
      calendarNames2.clear();
      ArrayList calendarList = this.dataManager.dao.loadDateTimeCalendars(SqlDbManager.getInstance(getApplicationContext(), "tasknote53.db", 22).getDatabase());
      if (dataKind != 1 && dataKind != 3) {
         for (CalendarConfig config : (ArrayList<CalendarConfig>) calendarList) {
            if (!config.calId.endsWith("GG") && !config.syncEnabled) {
               calendarNames2.add(config.displayName);
               calendarIds2.add(config.calId);
            }
         }
      } else {
         for (CalendarConfig config : (ArrayList<CalendarConfig>) calendarList) {
            if (!this.dataManager.calSyncEnabled && config.calId.endsWith("GG") || config.syncEnabled) {
               continue;
            }
            calendarNames2.add(config.displayName);
            calendarIds2.add(config.calId);
         }
      }

      int retval = -1;
      for (int i = 0; i < calendarIds2.size(); ++i) {
         String id = (String) calendarIds2.get(i);
         if (calendarId != null && calendarId.equals(id)) {
            retval = i;
         }
      }

      // With includeHiddenTasks an unlisted current calendar is inserted at index 0 under the
      // given name, so the task keeps its calendar; the result is then 0. Example: an id missing
      // from the filtered list ends up as the only preselected entry.
      if (includeHiddenTasks && retval < 0) {
         calendarIds2.add(0, calendarId);
         calendarNames2.add(0, calendarName);
         retval = 0;
      }

      return retval;
   }

   /**
    * Lists only calendars of the same family as calendarId, which must not be null, and returns
    * its index or -1. A GG id with sync off returns -1 with both lists cleared, and an id with
    * neither suffix leaves them empty.
    */
   int indexOfCalendar(String calendarId, ArrayList calendarIds2, ArrayList calendarNames2) {
      int retval = -1;
      calendarIds2.clear();
      calendarNames2.clear();
      ArrayList calendarList = this.dataManager.dao.loadDateTimeCalendars(SqlDbManager.getInstance(getApplicationContext(), "tasknote53.db", 22).getDatabase());
      if (calendarId.endsWith("GG")) {
         if (!this.dataManager.calSyncEnabled) {
            return retval;
         }

         for (CalendarConfig config : (ArrayList<CalendarConfig>) calendarList) {
            if (config.calId.endsWith("GG") && !config.syncEnabled) {
               calendarNames2.add(config.displayName);
               calendarIds2.add(config.calId);
            }
         }
      } else if (calendarId.endsWith("CA")) {
         for (CalendarConfig config : (ArrayList<CalendarConfig>) calendarList) {
            if (config.calId.endsWith("CA") && !config.syncEnabled) {
               calendarNames2.add(config.displayName);
               calendarIds2.add(config.calId);
            }
         }
      }

      retval = -1;
      for (int i = 0; i < calendarIds2.size(); ++i) {
         if (calendarId.equals((String) calendarIds2.get(i))) {
            retval = i;
         }
      }

      return retval;
   }

   /**
    * Rebuilds the reminder rows from the given minute values, but only when task.expanded is set;
    * otherwise the rows stay cleared. For each value addReminderValue runs before addReminderItem.
    */
   private void applyReminders(EventListItem task, ArrayList reminderValues) {
      this.reminders.clear();
      ReminderHelper.clearReminderItems(this);
      if (task.expanded) {
         for (Integer value : (ArrayList<Integer>) reminderValues) {
            int minutes = value;
            ReminderHelper.addReminderValue(this, this.reminderMinuteValues, this.reminderLabels, minutes);
            ReminderHelper.addReminderItem(this, this.reminderItemClickListener, this.reminders, this.reminderMinuteValues, this.reminderLabels, minutes, this.calendarSelectedListener);
         }
      }
   }

   /**
    * A default of 0 minutes is replaced by a 10-minute reminder.
    */
   final void setDefaultReminder() {
      if (this.defaultReminderMinutes == 0) {
         ReminderHelper.addReminderItem(this, this.reminderItemClickListener, this.reminders, this.reminderMinuteValues, this.reminderLabels, 10, null);
      } else {
         ReminderHelper.addReminderItem(this, this.reminderItemClickListener, this.reminders, this.reminderMinuteValues, this.reminderLabels, this.defaultReminderMinutes, null);
      }

      this.checkReminders();
   }

   private void checkReminders() {
      if (this.reminders.size() == 0) {
      }
   }

   /**
    * A non-positive end means the rule runs without end and shows the "forever" text; otherwise
    * the year and month of the end are formatted.
    */
   void setRepeatEndDateText(long endMillis) {
      if (endMillis > 0L) {
         String displayText = DateLabelFormatter.formatYearMonth(this, this.getResources(), EventListItem.yearOf(endMillis), EventListItem.dayMonthOf(endMillis));
         this.repeatEndDateButton.setText(displayText);
      } else {
         String foreverText = this.getResources().getString(StringResourceIds.event_info_repeat_forever);
         this.repeatEndDateButton.setText(foreverText);
      }
   }

   void setRepeatEndMonthText(long endMillis) {
      if (endMillis > 0L) {
         String displayText = DateLabelFormatter.formatWeekLabel(this, this.getResources(), EventListItem.yearOf(endMillis), EventListItem.monthOf(endMillis), false);
         this.repeatEndDateButton.setText(displayText);
      } else {
         String foreverText = this.getResources().getString(StringResourceIds.event_info_repeat_forever);
         this.repeatEndDateButton.setText(foreverText);
      }
   }

   /**
    * The week and year variants format the same day, month, year and weekday label from UTC
    * fields; weekDay+1 turns Time's Sunday-based 0 to 6 into 1 to 7.
    */
   void setRepeatEndWeekText(long endMillis) {
      if (endMillis > 0L) {
         Time displayTime = new Time();
         displayTime.timezone = "UTC";
         displayTime.set(endMillis);
         int day = displayTime.monthDay;
         int month = displayTime.month + 1;
         int year = displayTime.year;
         int weekday = displayTime.weekDay + 1;
         String displayText = DateLabelFormatter.formatShortDate(this.getResources(), day, month, year, weekday);
         this.repeatEndDateButton.setText(displayText);
      } else {
         String foreverText = this.getResources().getString(StringResourceIds.event_info_repeat_forever);
         this.repeatEndDateButton.setText(foreverText);
      }
   }

   void setRepeatEndYearText(long endMillis) {
      if (endMillis > 0L) {
         Time displayTime = new Time();
         displayTime.timezone = "UTC";
         displayTime.set(endMillis);
         int day = displayTime.monthDay;
         int month = displayTime.month + 1;
         int year = displayTime.year;
         int weekday = displayTime.weekDay + 1;
         String displayText = DateLabelFormatter.formatShortDate(this.getResources(), day, month, year, weekday);
         this.repeatEndDateButton.setText(displayText);
      } else {
         String foreverText = this.getResources().getString(StringResourceIds.event_info_repeat_forever);
         this.repeatEndDateButton.setText(foreverText);
      }
   }

   /**
    * Picks the option set: month and week kinds have their own; kinds other than 1 and 3 get a
    * single "does not repeat" entry; date and date-time tasks use the GG set when the calendar id
    * ends in "GG" and the CA set otherwise.
    */
   final void setupRepeatOptions() {
      if (this.currentTask.dateKind == 4) {
         setupMonthlyRepeatOptions();
      } else if (this.currentTask.dateKind == 8) {
         setupWeeklyRepeatOptions();
      } else if (this.currentTask.dateKind != 1 && this.currentTask.dateKind != 3) {
         setupNoRepeatOptions();
      } else if (this.currentTask.memo.endsWith("GG")) {
         setupGoogleRepeatOptions();
      } else {
         setupCarosRepeatOptions();
      }
   }

   /**
    * Week-task options with codes 0 to 7: none, every 1, 2, 3, 5 or 10 weeks (codes 1 to 5),
    * monthly on the week-of-month wom, and yearly on the task's week. The selection is derived
    * from an existing rule; intervals other than 0, 2, 3, 5 and 10 leave the first entry selected.
    */
   private void setupWeeklyRepeatOptions() {
      Time startTime = this.startTime;
      Resources res = this.getResources();
      ArrayList repeatOptionLabels = new ArrayList(0);
      ArrayList repeatOptionValues = new ArrayList(0);
      repeatOptionLabels.add(res.getString(StringResourceIds.does_not_repeat));
      repeatOptionValues.add(Integer.valueOf(0));
      repeatOptionLabels.add(res.getString(StringResourceIds.weekly_every_week));
      repeatOptionValues.add(Integer.valueOf(1));
      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.weekly_every_xweek), Integer.valueOf(2)));
      repeatOptionValues.add(Integer.valueOf(2));
      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.weekly_every_xweek), Integer.valueOf(3)));
      repeatOptionValues.add(Integer.valueOf(3));
      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.weekly_every_xweek), Integer.valueOf(5)));
      repeatOptionValues.add(Integer.valueOf(4));
      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.weekly_every_xweek), Integer.valueOf(10)));
      repeatOptionValues.add(Integer.valueOf(5));
      // wom is read from field 4 of the calendar that WeekCalendarUtils returns for the task's
      // year and week; saveWeeklyRepeatRule stores the same value in weekNumbers.
      int wom = WeekCalendarUtils.getWeekCalendar(this.currentTask.year, this.currentTask.week).get(4);
      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.weekly_monthly_xweek), Integer.valueOf(wom)));
      repeatOptionValues.add(Integer.valueOf(6));
      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.weekly_yearly_xweek), Integer.valueOf(this.currentTask.week)));
      repeatOptionValues.add(Integer.valueOf(7));
      this.repeatOptionValues = repeatOptionValues;
      int repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(0));
      if (!TextUtils.isEmpty(this.currentTask.extraText)) {
         this.resetRepeatRule();
         this.repeatRule.parse(this.currentTask.extraText);
         switch (this.repeatRule.frequency) {
            case 5:
               switch (this.repeatRule.interval) {
                  case 0:
                     repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(1));
                     break;
                  case 2:
                     repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(2));
                     break;
                  case 3:
                     repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(3));
                     break;
                  case 5:
                     repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(4));
                     break;
                  case 10:
                     repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(5));
                     break;
                  default:
                     break;
               }
               break;
            case 6:
               repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(6));
               break;
            case 7:
               repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(7));
               break;
            default:
               break;
         }
      }

      ArrayAdapter repeatOptionAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, repeatOptionLabels);
      repeatOptionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.repeatSpinner.setAdapter(repeatOptionAdapter);
      this.repeatSpinner.setSelection(repeatOptionSelection);
      this.repeatSpinner.setOnItemSelectedListener(this.repeatWeeklyListener);
   }

   /**
    * Month-task options with codes 0 to 5: none, every 1, 2, 3 or 6 months (intervals 0, 2, 3 and
    * 6), and yearly in the task's month. saveMonthlyRepeatRule maps the same codes back to a rule.
    */
   private void setupMonthlyRepeatOptions() {
      Time startTime = this.startTime;
      Resources res = this.getResources();
      ArrayList repeatOptionLabels = new ArrayList(0);
      ArrayList repeatOptionValues = new ArrayList(0);
      repeatOptionLabels.add(res.getString(StringResourceIds.does_not_repeat));
      repeatOptionValues.add(Integer.valueOf(0));
      repeatOptionLabels.add(res.getString(StringResourceIds.monthly_every_month));
      repeatOptionValues.add(Integer.valueOf(1));
      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.monthly_every_xmonth), Integer.valueOf(2)));
      repeatOptionValues.add(Integer.valueOf(2));
      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.monthly_every_xmonth), Integer.valueOf(3)));
      repeatOptionValues.add(Integer.valueOf(3));
      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.monthly_every_xmonth), Integer.valueOf(6)));
      repeatOptionValues.add(Integer.valueOf(4));
      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.monthly_yearly_xmonth), Integer.valueOf(this.currentTask.monthValue)));
      repeatOptionValues.add(Integer.valueOf(5));
      this.repeatOptionValues = repeatOptionValues;
      int repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(0));
      if (!TextUtils.isEmpty(this.currentTask.extraText)) {
         this.resetRepeatRule();
         this.repeatRule.parse(this.currentTask.extraText);
         switch (this.repeatRule.frequency) {
            case 6:
               switch (this.repeatRule.interval) {
                  case 0:
                     repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(1));
                     break;
                  case 2:
                     repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(2));
                     break;
                  case 3:
                     repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(3));
                     break;
                  case 6:
                     repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(4));
                     break;
                  default:
                     break;
               }
               break;
            case 7:
               repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(5));
               break;
            default:
               break;
         }
      }

      ArrayAdapter repeatOptionAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, repeatOptionLabels);
      repeatOptionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.repeatSpinner.setAdapter(repeatOptionAdapter);
      this.repeatSpinner.setSelection(repeatOptionSelection);
      this.repeatSpinner.setOnItemSelectedListener(this.repeatMonthlyListener);
   }

   /**
    * Options for GG date and date-time tasks. Codes 2 and 4 exist only when the start falls Monday
    * to Friday, so positions and codes differ: for a Saturday start the codes are 0, 1, 3, 5, 6,
    * 7, 8 and code 3 sits at position 2, which is why every lookup uses indexOf.
    */
   private void setupGoogleRepeatOptions() {
      Time startTime = this.startTime;
      Resources res = this.getResources();
      // DateUtils.getDayOfWeekString counts Sunday as 1, so this array indexed by Time.weekDay
      // (Sunday as 0) lines up with the start's weekday.
      String[] weekdayNames = new String[]{DateUtils.getDayOfWeekString(1, 20), DateUtils.getDayOfWeekString(2, 20), DateUtils.getDayOfWeekString(3, 20), DateUtils.getDayOfWeekString(4, 20), DateUtils.getDayOfWeekString(5, 20), DateUtils.getDayOfWeekString(6, 20), DateUtils.getDayOfWeekString(7, 20)};
      String[] ordinalNames = res.getStringArray(ArrayResIds.ordinal_labels);
      boolean startWeekdayIsWeekday = this.isWeekday();
      ArrayList repeatOptionLabels = new ArrayList(0);
      ArrayList repeatOptionValues = new ArrayList(0);
      repeatOptionLabels.add(res.getString(StringResourceIds.does_not_repeat));
      repeatOptionValues.add(Integer.valueOf(0));
      repeatOptionLabels.add(res.getString(StringResourceIds.daily));
      repeatOptionValues.add(Integer.valueOf(1));
      if (startWeekdayIsWeekday) {
         repeatOptionLabels.add(res.getString(StringResourceIds.every_weekday));
         repeatOptionValues.add(Integer.valueOf(2));
      }

      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.weekly_format), startTime.format("%A")));
      repeatOptionValues.add(Integer.valueOf(3));
      if (startWeekdayIsWeekday) {
         repeatOptionLabels.add(res.getString(StringResourceIds.every_other_weekday));
         repeatOptionValues.add(Integer.valueOf(4));
      }

      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.every_other_weekly_format), startTime.format("%A")));
      repeatOptionValues.add(Integer.valueOf(5));
      // Occurrence of the weekday within the month: day 15 gives index 2, and days 29 to 31 give
      // index 4, so ordinal_labels needs at least five entries.
      int ordinalIndex = (startTime.monthDay - 1) / 7;
      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.monthly_on_day_count), ordinalNames[ordinalIndex], weekdayNames[startTime.weekDay]));
      repeatOptionValues.add(Integer.valueOf(6));
      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.monthly_on_day), Integer.valueOf(startTime.monthDay)));
      repeatOptionValues.add(Integer.valueOf(7));
      long startTimeMillis = startTime.toMillis(false);
      String formattedDate = DateUtils.formatDateTime(this, startTimeMillis, DateFormat.is24HourFormat(this) ? 128 : 0);
      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.yearly), formattedDate));
      repeatOptionValues.add(Integer.valueOf(8));
      this.repeatOptionValues = repeatOptionValues;
      int defaultSelection = repeatOptionValues.indexOf(Integer.valueOf(0));
      int repeatOptionSelection;
      if (!TextUtils.isEmpty(this.currentTask.extraText)) {
         this.resetRepeatRule();
         this.repeatRule.parse(this.currentTask.extraText);
         switch (this.repeatRule.frequency) {
            case 4:
               repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(1));
               break;
            case 5:
               if (this.repeatRule.isWeekdaysOnly()) {
                  if (this.repeatRule.interval < 2) {
                     repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(2));
                  } else if (this.repeatRule.interval == 2) {
                     repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(4));
                  } else {
                     // A weekly rule with an interval above 2 matches no preset and gets an extra
                     // custom entry with code 9; setRepeatRuleWithCustom saves code 9 by keeping
                     // the original rule text.
                     repeatOptionLabels.add(res.getString(StringResourceIds.custom));
                     repeatOptionValues.add(Integer.valueOf(9));
                     repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(9));
                  }
               } else if (this.repeatRule.interval < 2) {
                  repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(3));
               } else if (this.repeatRule.interval == 2) {
                  repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(5));
               } else {
                  repeatOptionLabels.add(res.getString(StringResourceIds.custom));
                  repeatOptionValues.add(Integer.valueOf(9));
                  repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(9));
               }
               break;
            case 6:
               if (this.repeatRule.isNthWeekday()) {
                  repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(6));
               } else {
                  repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(7));
               }
               break;
            case 7:
               repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(8));
               break;
            default:
               repeatOptionSelection = defaultSelection;
               break;
         }

         // A rule that matches no preset is shown as a custom entry
         if (repeatOptionSelection == defaultSelection) {
            repeatOptionLabels.add(res.getString(StringResourceIds.custom));
            repeatOptionValues.add(Integer.valueOf(9));
            repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(9));
         }
      } else {
         repeatOptionSelection = defaultSelection;
      }

      ArrayAdapter repeatOptionAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, repeatOptionLabels);
      repeatOptionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.repeatSpinner.setAdapter(repeatOptionAdapter);
      this.repeatSpinner.setSelection(repeatOptionSelection);
      this.repeatSpinner.setOnItemSelectedListener(this.repeatFullListener);
   }

   /**
    * Same option list as the GG set and the same matching for weekly rules, but other unmatched
    * frequencies stay on "does not repeat" rather than adding a custom entry. The spinner uses
    * repeatSimpleListener.
    */
   private void setupCarosRepeatOptions() {
      Time startTime = this.startTime;
      Resources res = this.getResources();
      String[] weekdayNames = new String[]{DateUtils.getDayOfWeekString(1, 20), DateUtils.getDayOfWeekString(2, 20), DateUtils.getDayOfWeekString(3, 20), DateUtils.getDayOfWeekString(4, 20), DateUtils.getDayOfWeekString(5, 20), DateUtils.getDayOfWeekString(6, 20), DateUtils.getDayOfWeekString(7, 20)};
      String[] ordinalNames = res.getStringArray(ArrayResIds.ordinal_labels);
      boolean startWeekdayIsWeekday = this.isWeekday();
      ArrayList repeatOptionLabels = new ArrayList(0);
      ArrayList repeatOptionValues = new ArrayList(0);
      repeatOptionLabels.add(res.getString(StringResourceIds.does_not_repeat));
      repeatOptionValues.add(Integer.valueOf(0));
      repeatOptionLabels.add(res.getString(StringResourceIds.daily));
      repeatOptionValues.add(Integer.valueOf(1));
      if (startWeekdayIsWeekday) {
         repeatOptionLabels.add(res.getString(StringResourceIds.every_weekday));
         repeatOptionValues.add(Integer.valueOf(2));
      }

      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.weekly_format), startTime.format("%A")));
      repeatOptionValues.add(Integer.valueOf(3));
      if (startWeekdayIsWeekday) {
         repeatOptionLabels.add(res.getString(StringResourceIds.every_other_weekday));
         repeatOptionValues.add(Integer.valueOf(4));
      }

      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.every_other_weekly_format), startTime.format("%A")));
      repeatOptionValues.add(Integer.valueOf(5));
      int ordinalIndex = (startTime.monthDay - 1) / 7;
      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.monthly_on_day_count), ordinalNames[ordinalIndex], weekdayNames[startTime.weekDay]));
      repeatOptionValues.add(Integer.valueOf(6));
      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.monthly_on_day), Integer.valueOf(startTime.monthDay)));
      repeatOptionValues.add(Integer.valueOf(7));
      long startTimeMillis = startTime.toMillis(false);
      String formattedDate = DateUtils.formatDateTime(this, startTimeMillis, DateFormat.is24HourFormat(this) ? 128 : 0);
      repeatOptionLabels.add(String.format(res.getString(StringResourceIds.yearly), formattedDate));
      repeatOptionValues.add(Integer.valueOf(8));
      this.repeatOptionValues = repeatOptionValues;
      int repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(0));
      if (!TextUtils.isEmpty(this.currentTask.extraText)) {
         this.resetRepeatRule();
         this.repeatRule.parse(this.currentTask.extraText);
         switch (this.repeatRule.frequency) {
            case 4:
               repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(1));
               break;
            case 5:
               if (this.repeatRule.isWeekdaysOnly()) {
                  if (this.repeatRule.interval < 2) {
                     repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(2));
                  } else if (this.repeatRule.interval == 2) {
                     repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(4));
                  } else {
                     repeatOptionLabels.add(res.getString(StringResourceIds.custom));
                     repeatOptionValues.add(Integer.valueOf(9));
                     repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(9));
                  }
               } else if (this.repeatRule.interval < 2) {
                  repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(3));
               } else if (this.repeatRule.interval == 2) {
                  repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(5));
               } else {
                  repeatOptionLabels.add(res.getString(StringResourceIds.custom));
                  repeatOptionValues.add(Integer.valueOf(9));
                  repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(9));
               }
               break;
            case 6:
               repeatOptionSelection = this.repeatRule.isNthWeekday() ? repeatOptionValues.indexOf(Integer.valueOf(6)) : repeatOptionValues.indexOf(Integer.valueOf(7));
               break;
            case 7:
               repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(8));
               break;
            default:
               break;
         }
      }

      ArrayAdapter repeatOptionAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, repeatOptionLabels);
      repeatOptionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.repeatSpinner.setAdapter(repeatOptionAdapter);
      this.repeatSpinner.setSelection(repeatOptionSelection);
      this.repeatSpinner.setOnItemSelectedListener(this.repeatSimpleListener);
   }

   /**
    * Single "does not repeat" option for kinds without repeats; no item listener is attached and
    * the repeat end button shows the "none" text.
    */
   private void setupNoRepeatOptions() {
      Resources res = this.getResources();
      ArrayList repeatOptionLabels = new ArrayList(0);
      ArrayList repeatOptionValues = new ArrayList(0);
      repeatOptionLabels.add(res.getString(StringResourceIds.does_not_repeat));
      repeatOptionValues.add(Integer.valueOf(0));
      this.repeatOptionValues = repeatOptionValues;
      int repeatOptionSelection = repeatOptionValues.indexOf(Integer.valueOf(0));
      ArrayAdapter repeatOptionAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, repeatOptionLabels);
      repeatOptionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.repeatSpinner.setAdapter(repeatOptionAdapter);
      this.repeatSpinner.setSelection(repeatOptionSelection);
      String repeatNoneText = this.getResources().getString(StringResourceIds.event_info_repeat_none);
      this.repeatEndDateButton.setText(repeatNoneText);
   }

   /**
    * Clears the list fields and interval before a rule is parsed or rebuilt, so nothing from an
    * earlier rule leaks into the new one. frequency and weekStart are not touched here.
    */
   private void resetRepeatRule() {
      this.repeatRule.weekdayMasks = null;
      this.repeatRule.weekdayPositions = null;
      this.repeatRule.weekdayCount = 0;
      this.repeatRule.monthNumbers = null;
      this.repeatRule.monthNumberCount = 0;
      this.repeatRule.monthDays = null;
      this.repeatRule.monthDayCount = 0;
      this.repeatRule.weekNumbers = null;
      this.repeatRule.weekNumberCount = 0;
      this.repeatRule.interval = 0;
      this.repeatRule.until = null;
   }

   /**
    * Turns the selected week option back into a rule: code 0 clears extraText, codes 1 to 5 give
    * frequency 5 with intervals 0, 2, 3, 5 and 10, code 6 gives frequency 6 on week-of-month wom,
    * and code 7 gives frequency 7 on the task's week.
    */
   final void saveWeeklyRepeatRule() {
      int selection = this.repeatSpinner.getSelectedItemPosition();
      int repeatOption = (Integer) this.repeatOptionValues.get(selection);
      this.resetRepeatRule();
      if (repeatOption == 0) {
         this.currentTask.extraText = null;
      } else {
         if (repeatOption == 1) {
            this.repeatRule.frequency = 5;
            this.repeatRule.interval = 0;
         } else if (repeatOption == 2) {
            this.repeatRule.frequency = 5;
            this.repeatRule.interval = 2;
         } else if (repeatOption == 3) {
            this.repeatRule.frequency = 5;
            this.repeatRule.interval = 3;
         } else if (repeatOption == 4) {
            this.repeatRule.frequency = 5;
            this.repeatRule.interval = 5;
         } else if (repeatOption == 5) {
            this.repeatRule.frequency = 5;
            this.repeatRule.interval = 10;
         } else if (repeatOption == 6) {
            this.repeatRule.frequency = 6;
            this.repeatRule.weekNumbers = new int[1];
            this.repeatRule.weekNumberCount = 1;
            int wom = WeekCalendarUtils.getWeekCalendar(this.currentTask.year, this.currentTask.week).get(4);
            this.repeatRule.weekNumbers[0] = wom;
         } else if (repeatOption == 7) {
            this.repeatRule.frequency = 7;
            this.repeatRule.weekNumbers = new int[1];
            this.repeatRule.weekNumberCount = 1;
            this.repeatRule.weekNumbers[0] = this.currentTask.week;
         }

         this.repeatRule.weekStart = RecurrenceRule.encodeWeekStart(this.weekStartDay);
         this.currentTask.extraText = this.repeatRule.toString();
      }
   }

   /**
    * Inverse of setupMonthlyRepeatOptions: code 0 clears the rule, codes 1 to 4 give frequency 6
    * with intervals 0, 2, 3 and 6, and code 5 gives frequency 7 limited to the task's month
    * number.
    */
   final void saveMonthlyRepeatRule() {
      int selection = this.repeatSpinner.getSelectedItemPosition();
      int repeatOption = (Integer) this.repeatOptionValues.get(selection);
      this.resetRepeatRule();
      if (repeatOption == 0) {
         this.currentTask.extraText = null;
      } else {
         if (repeatOption == 1) {
            this.repeatRule.frequency = 6;
            this.repeatRule.interval = 0;
         } else if (repeatOption == 2) {
            this.repeatRule.frequency = 6;
            this.repeatRule.interval = 2;
         } else if (repeatOption == 3) {
            this.repeatRule.frequency = 6;
            this.repeatRule.interval = 3;
         } else if (repeatOption == 4) {
            this.repeatRule.frequency = 6;
            this.repeatRule.interval = 6;
         } else if (repeatOption == 5) {
            this.repeatRule.frequency = 7;
            this.repeatRule.monthNumbers = new int[1];
            this.repeatRule.monthNumberCount = 1;
            this.repeatRule.monthNumbers[0] = this.currentTask.monthValue;
         }

         this.repeatRule.weekStart = RecurrenceRule.encodeWeekStart(this.weekStartDay);
         this.currentTask.extraText = this.repeatRule.toString();
      }
   }

   /**
    * Builds the CA rule from the selected code. Code 1 gives frequency 4, codes 2 to 5 give
    * frequency 5 with either the fixed five-entry mask list or the start's own weekday (codes 4
    * and 5 adding interval 2), codes 6 and 7 give frequency 6, and code 8 gives frequency 7.
    */
   final void saveFullRepeatRule() {
      int selection = this.repeatSpinner.getSelectedItemPosition();
      int repeatOption = (Integer) this.repeatOptionValues.get(selection);
      this.resetRepeatRule();
      if (repeatOption == 0) {
         this.currentTask.extraText = null;
      } else {
         if (repeatOption == 1) {
            this.repeatRule.frequency = 4;
         } else if (repeatOption == 2) {
            this.repeatRule.frequency = 5;
            int[] weekdayMasks = new int[5];
            int[] weekdayPositions = new int[5];
            weekdayMasks[0] = 131072;
            weekdayMasks[1] = 262144;
            weekdayMasks[2] = 524288;
            weekdayMasks[3] = 1048576;
            weekdayMasks[4] = 2097152;
            for (int i = 0; i < 5; i++) {
               weekdayPositions[i] = 0;
            }
            this.repeatRule.weekdayMasks = weekdayMasks;
            this.repeatRule.weekdayPositions = weekdayPositions;
            this.repeatRule.weekdayCount = 5;
         } else if (repeatOption == 3) {
            this.repeatRule.frequency = 5;
            int[] weekdayMasks = new int[1];
            int[] weekdayPositions = new int[1];
            weekdayMasks[0] = RecurrenceRule.weekdayMask(this.startTime.weekDay);
            weekdayPositions[0] = 0;
            this.repeatRule.weekdayMasks = weekdayMasks;
            this.repeatRule.weekdayPositions = weekdayPositions;
            this.repeatRule.weekdayCount = 1;
         } else if (repeatOption == 4) {
            this.repeatRule.frequency = 5;
            int[] weekdayMasks = new int[5];
            int[] weekdayPositions = new int[5];
            weekdayMasks[0] = 131072;
            weekdayMasks[1] = 262144;
            weekdayMasks[2] = 524288;
            weekdayMasks[3] = 1048576;
            weekdayMasks[4] = 2097152;
            for (int i = 0; i < 5; i++) {
               weekdayPositions[i] = 0;
            }
            this.repeatRule.weekdayMasks = weekdayMasks;
            this.repeatRule.weekdayPositions = weekdayPositions;
            this.repeatRule.weekdayCount = 5;
            this.repeatRule.interval = 2;
         } else if (repeatOption == 5) {
            this.repeatRule.frequency = 5;
            int[] weekdayMasks = new int[1];
            int[] weekdayPositions = new int[1];
            weekdayMasks[0] = RecurrenceRule.weekdayMask(this.startTime.weekDay);
            weekdayPositions[0] = 0;
            this.repeatRule.weekdayMasks = weekdayMasks;
            this.repeatRule.weekdayPositions = weekdayPositions;
            this.repeatRule.weekdayCount = 1;
            this.repeatRule.interval = 2;
         } else if (repeatOption == 6) {
            this.repeatRule.frequency = 6;
            this.repeatRule.weekdayCount = 1;
            this.repeatRule.monthDayCount = 0;
            int[] weekdayMasks = new int[1];
            int[] weekdayPositions = new int[1];
            // Week position within the month: day 8 gives 2, while days 29 to 31 give 5, which is
            // stored as -1.
            int ordinal = (this.startTime.monthDay - 1) / 7 + 1;
            weekdayPositions[0] = ordinal == 5 ? -1 : ordinal;
            weekdayMasks[0] = RecurrenceRule.weekdayMask(this.startTime.weekDay);
            this.repeatRule.weekdayMasks = weekdayMasks;
            this.repeatRule.weekdayPositions = weekdayPositions;
         } else if (repeatOption == 7) {
            this.repeatRule.frequency = 6;
            this.repeatRule.weekdayCount = 0;
            this.repeatRule.monthDayCount = 1;
            this.repeatRule.monthDays = new int[]{this.startTime.monthDay};
         } else if (repeatOption == 8) {
            this.repeatRule.frequency = 7;
         }

         // A positive repeat end becomes the rule's until value, date-only for date-only tasks.
         if (this.currentTask.endMillis > 0L) {
            this.repeatRule.until = this.formatRfc2445Date(this.currentTask.endMillis, this.currentTask.dateKind == 1);
         }

         this.repeatRule.weekStart = RecurrenceRule.encodeWeekStart(this.weekStartDay);
         this.currentTask.extraText = this.repeatRule.toString();
      }
   }

   /**
    * Same mapping as saveFullRepeatRule, used for GG tasks, plus code 9: the custom entry copies
    * originalTask's rule text unchanged instead of rebuilding it.
    */
   final void setRepeatRuleWithCustom() {
      int selection = this.repeatSpinner.getSelectedItemPosition();
      int repeatOption = (Integer) this.repeatOptionValues.get(selection);
      this.resetRepeatRule();
      if (repeatOption == 0) {
         this.currentTask.extraText = null;
      } else if (repeatOption == 9) {
         this.currentTask.extraText = this.originalTask.extraText;
      } else {
         if (repeatOption == 1) {
            this.repeatRule.frequency = 4;
         } else if (repeatOption == 2) {
            this.repeatRule.frequency = 5;
            int[] weekdayMasks = new int[5];
            int[] weekdayPositions = new int[5];
            weekdayMasks[0] = 131072;
            weekdayMasks[1] = 262144;
            weekdayMasks[2] = 524288;
            weekdayMasks[3] = 1048576;
            weekdayMasks[4] = 2097152;
            for (int i = 0; i < 5; i++) {
               weekdayPositions[i] = 0;
            }
            this.repeatRule.weekdayMasks = weekdayMasks;
            this.repeatRule.weekdayPositions = weekdayPositions;
            this.repeatRule.weekdayCount = 5;
         } else if (repeatOption == 3) {
            this.repeatRule.frequency = 5;
            int[] weekdayMasks = new int[1];
            int[] weekdayPositions = new int[1];
            weekdayMasks[0] = RecurrenceRule.weekdayMask(this.startTime.weekDay);
            weekdayPositions[0] = 0;
            this.repeatRule.weekdayMasks = weekdayMasks;
            this.repeatRule.weekdayPositions = weekdayPositions;
            this.repeatRule.weekdayCount = 1;
         } else if (repeatOption == 4) {
            this.repeatRule.frequency = 5;
            int[] weekdayMasks = new int[5];
            int[] weekdayPositions = new int[5];
            weekdayMasks[0] = 131072;
            weekdayMasks[1] = 262144;
            weekdayMasks[2] = 524288;
            weekdayMasks[3] = 1048576;
            weekdayMasks[4] = 2097152;
            for (int i = 0; i < 5; i++) {
               weekdayPositions[i] = 0;
            }
            this.repeatRule.weekdayMasks = weekdayMasks;
            this.repeatRule.weekdayPositions = weekdayPositions;
            this.repeatRule.weekdayCount = 5;
            this.repeatRule.interval = 2;
         } else if (repeatOption == 5) {
            this.repeatRule.frequency = 5;
            int[] weekdayMasks = new int[1];
            int[] weekdayPositions = new int[1];
            weekdayMasks[0] = RecurrenceRule.weekdayMask(this.startTime.weekDay);
            weekdayPositions[0] = 0;
            this.repeatRule.weekdayMasks = weekdayMasks;
            this.repeatRule.weekdayPositions = weekdayPositions;
            this.repeatRule.weekdayCount = 1;
            this.repeatRule.interval = 2;
         } else if (repeatOption == 7) {
            this.repeatRule.frequency = 6;
            this.repeatRule.weekdayCount = 0;
            this.repeatRule.monthDayCount = 1;
            this.repeatRule.monthDays = new int[]{this.startTime.monthDay};
         } else if (repeatOption == 6) {
            this.repeatRule.frequency = 6;
            this.repeatRule.weekdayCount = 1;
            this.repeatRule.monthDayCount = 0;
            int[] weekdayMasks = new int[1];
            int[] weekdayPositions = new int[1];
            int ordinal = (this.startTime.monthDay - 1) / 7 + 1;
            weekdayPositions[0] = ordinal == 5 ? -1 : ordinal;
            weekdayMasks[0] = RecurrenceRule.weekdayMask(this.startTime.weekDay);
            this.repeatRule.weekdayMasks = weekdayMasks;
            this.repeatRule.weekdayPositions = weekdayPositions;
         } else if (repeatOption == 8) {
            this.repeatRule.frequency = 7;
         }

         if (this.currentTask.endMillis > 0L) {
            this.repeatRule.until = this.formatRfc2445Date(this.currentTask.endMillis, this.currentTask.dateKind == 1);
         }

         this.repeatRule.weekStart = RecurrenceRule.encodeWeekStart(this.weekStartDay);
         this.currentTask.extraText = this.repeatRule.toString();
      }
   }

   /**
    * Time.weekDay counts Sunday as 0 and Saturday as 6, so this is true Monday to Friday.
    */
   private boolean isWeekday() {
      return this.startTime.weekDay != 0 && this.startTime.weekDay != 6;
   }

   /**
    * Formats an instant as an RFC 2445 date in UTC. For all-day values the clock is cleared and
    * allDay is set so format2445 writes only the date part.
    */
   private String formatRfc2445Date(long millis, boolean allDay) {
      Time date = new Time();
      date.timezone = "UTC";
      date.set(millis);
      if (allDay) {
         date.hour = 0;
         date.minute = 0;
         date.second = 0;
         date.allDay = true;
         date.normalize(false);
      }

      return date.format2445();
   }

   /**
    * The important and completed checkboxes are always shown for non-GG calendars; for GG
    * calendars they are shown only when the Option_CalSync_ImportantCompleted_State preference is
    * on.
    */
   void setCalendarFieldsVisibility(String currentCalId) {
      if (currentCalId.endsWith("GG")) {
         if (this.showImportantCompleted) {
            this.importantCheck.setVisibility(View.VISIBLE);
            this.completeCheck.setVisibility(View.VISIBLE);
         } else {
            this.importantCheck.setVisibility(View.GONE);
            this.completeCheck.setVisibility(View.GONE);
         }
      } else {
         this.importantCheck.setVisibility(View.VISIBLE);
         this.completeCheck.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Reloads when an intent arrived since the last load, for example after onNewIntent.
    */
   @Override
   protected void onResume() {
      super.onResume();
      if (this.pendingInit) {
         this.loadTaskForEdit();
      }
   }

   /**
    * Prepares currentTask and the calendar lists for the three action types, then sets up times
    * and fills the form. Every failure shows a toast and finishes, returning early with
    * pendingInit still set.
    */
   private void loadTaskForEdit() {
      int pos;
      if (this.actionType == 0) {
         this.currentTask = this.buildTaskForType(this.dateType);
         if (this.currentTask == null) {
            Toast.makeText(this, StringResourceIds.msg_task_notexist_editable_calendar, Toast.LENGTH_SHORT).show();
            this.prepareForLaunch();
            this.finish();
            return;
         }

         this.setCurrentSaveTimezone();
         this.titleEditText.requestFocus();
         pos = this.filterCalendars(this.currentTask.dateKind, this.currentTask.memo, this.currentTask.extraString, this.calendarIds, this.calendarNames, false);
         if (pos < 0) {
            Toast.makeText(this, StringResourceIds.msg_task_noteditable_calendar, Toast.LENGTH_SHORT).show();
            this.prepareForLaunch();
            this.finish();
            return;
         }
      } else if (this.actionType == 6) {
         // Copy flow: a hidden task is moved to the default calendar for its kind before editing,
         // and the calendar list is built without extra entries.
         if (this.taskId == 0L || this.calendarId == null) {
            Toast.makeText(this, StringResourceIds.msg_task_info_error, Toast.LENGTH_SHORT).show();
            this.prepareForLaunch();
            this.finish();
            return;
         }

         EventListItem aTask = this.getTaskForIntent();
         if (aTask == null) {
            Toast.makeText(this, StringResourceIds.msg_task_not_exist, Toast.LENGTH_SHORT).show();
            this.dataManager.refreshStore();
            BaseActivity.requestDataTypeSync(this.getBaseContext(), 255);
            this.prepareForLaunch();
            this.finish();
            return;
         }

         if (aTask.hidden) {
            if (aTask.dateKind != 1 && aTask.dateKind != 3) {
               aTask.memo = this.readDefaultMonthWeekCalendarId(this.dataManager);
               if (aTask.memo == null) {
                  Toast.makeText(this, StringResourceIds.msg_task_notexist_editable_calendar, Toast.LENGTH_SHORT).show();
                  this.prepareForLaunch();
                  this.finish();
                  return;
               }
            } else {
               aTask.memo = this.readDefaultCalendarId(this.dataManager);
               if (aTask.memo == null) {
                  Toast.makeText(this, StringResourceIds.msg_task_notexist_editable_calendar, Toast.LENGTH_SHORT).show();
                  this.prepareForLaunch();
                  this.finish();
                  return;
               }
            }
         }

         // The snapshot is taken before the repeat dialog and any edit, so originalTask keeps the
         // stored state for later comparison.
         this.currentTask = aTask;
         this.originalTask = new EventListItem();
         this.currentTask.copyInto(this.originalTask);
         if (!TextUtils.isEmpty(this.currentTask.extraText)) {
            this.showRepeatCopyDialog();
         }

         pos = this.filterCalendars(this.currentTask.dateKind, this.currentTask.memo, this.currentTask.extraString, this.calendarIds, this.calendarNames, false);
         if (pos < 0) {
            Toast.makeText(this, StringResourceIds.msg_task_noteditable_calendar, Toast.LENGTH_SHORT).show();
            this.prepareForLaunch();
            this.finish();
            return;
         }
      } else {
         if (this.taskId == 0L || this.calendarId == null) {
            Toast.makeText(this, StringResourceIds.msg_task_info_error, Toast.LENGTH_SHORT).show();
            this.prepareForLaunch();
            this.finish();
            return;
         }

         EventListItem aTask = this.getTaskForIntent();
         if (aTask == null) {
            Toast.makeText(this, StringResourceIds.msg_task_not_exist, Toast.LENGTH_SHORT).show();
            this.dataManager.refreshStore();
            BaseActivity.requestDataTypeSync(this.getBaseContext(), 255);
            this.prepareForLaunch();
            this.finish();
            return;
         }

         this.currentTask = aTask;
         this.originalTask = new EventListItem();
         this.currentTask.copyInto(this.originalTask);
         if (!TextUtils.isEmpty(this.currentTask.extraText)) {
            this.showRepeatModifyDialog();
         }

         // Modify flow passes true so a calendar missing from the filtered list is still added and
         // selected.
         pos = this.filterCalendars(this.currentTask.dateKind, this.currentTask.memo, this.currentTask.extraString, this.calendarIds, this.calendarNames, true);
         if (pos < 0) {
            Toast.makeText(this, StringResourceIds.msg_task_noteditable_calendar, Toast.LENGTH_SHORT).show();
            this.prepareForLaunch();
            this.finish();
            return;
         }
      }

      // Must run before populateForm, which reads startTime and endTime for kinds 1 and 3.
      switch (this.currentTask.dateKind) {
         case 1:
         case 3:
            this.initTimeZones();
            break;
         default:
            break;
      }

      this.populateForm(this.currentTask, pos);
      this.pendingInit = false;
   }

   /**
    * Loads startTime and endTime from the task. Date-only tasks use UTC, and their end is moved
    * back one day so the form shows the last day inclusive: a stored end at the next midnight
    * shows as the same day. Date-time tasks use the stored zone, or the device zone when it is
    * empty.
    */
   final void initTimeZones() {
      if (this.currentTask.dateKind == 1) {
         this.deviceTimezone = Time.getCurrentTimezone();
         this.timezone = "UTC";
         this.startTime.switchTimezone(this.timezone);
         this.startTime.set(this.currentTask.startTime);
         this.endTime.switchTimezone(this.timezone);
         this.endTime.set(this.currentTask.endTime);
         this.endTime.monthDay--;
         this.endTime.normalize(true);
      } else if (this.currentTask.dateKind == 3) {
         this.deviceTimezone = Time.getCurrentTimezone();
         this.timezone = this.currentTask.location;
         if (TextUtils.isEmpty(this.timezone)) {
            this.timezone = this.deviceTimezone;
         }

         this.startTime.switchTimezone(this.timezone);
         this.startTime.set(this.currentTask.startTime);
         this.endTime.switchTimezone(this.timezone);
         this.endTime.set(this.currentTask.endTime);
      }
   }

   /**
    * Asks the data manager whether the task exists in the store for its calendar family; any other
    * calendar id gives false.
    */
   private boolean isEditable(EventListItem aTask) {
      if (this.currentTask.memo.endsWith("CA")) {
         return this.dataManager.existsLocalTask(aTask);
      } else if (this.currentTask.memo.endsWith("GG")) {
         return this.dataManager.existsGoogleEvent(aTask);
      } else {
         return false;
      }
   }

   /**
    * Offers copy choices for a repeating task in edit mode 0. typeValues holds the code for each
    * dialog item in the same order (4 this event, 5 following, 6 all); unused slots stay 0. When
    * isEditable is true the following-occurrences item is left out, and cancelling goes to
    * ContentsBackCancelListener.
    */
   protected void showRepeatCopyDialog() {
      if (!TextUtils.isEmpty(this.currentTask.extraText) && this.editMode == 0) {
         int[] typeValues = new int[3];
         CharSequence[] dialogItems;
         if (this.currentTask.memo.endsWith("GG")) {
            // A "GG" task without a sync id (tag) gets no single-occurrence option. When isEditable
            // is true, the following-occurrences option is left out.
            if (this.currentTask.tag == null) {
               if (this.isEditable(this.currentTask)) {
                  dialogItems = new CharSequence[]{this.getText(StringResourceIds.copy_all)};
                  typeValues[0] = 6;
               } else {
                  dialogItems = new CharSequence[]{this.getText(StringResourceIds.copy_all_following),
                        this.getText(StringResourceIds.copy_all)};
                  typeValues[0] = 5;
                  typeValues[1] = 6;
               }
            } else if (this.isEditable(this.currentTask)) {
               dialogItems = new CharSequence[]{this.getText(StringResourceIds.copy_event),
                     this.getText(StringResourceIds.copy_all)};
               typeValues[0] = 4;
               typeValues[1] = 6;
            } else {
               dialogItems = new CharSequence[]{this.getText(StringResourceIds.copy_event),
                     this.getText(StringResourceIds.copy_all_following),
                     this.getText(StringResourceIds.copy_all)};
               typeValues[0] = 4;
               typeValues[1] = 5;
               typeValues[2] = 6;
            }
         } else if (this.isEditable(this.currentTask)) {
            dialogItems = new CharSequence[]{this.getText(StringResourceIds.copy_event),
                  this.getText(StringResourceIds.copy_all)};
            typeValues[0] = 4;
            typeValues[1] = 6;
         } else {
            dialogItems = new CharSequence[]{this.getText(StringResourceIds.copy_event),
                  this.getText(StringResourceIds.copy_all_following),
                  this.getText(StringResourceIds.copy_all)};
            typeValues[0] = 4;
            typeValues[1] = 5;
            typeValues[2] = 6;
         }

         AlertDialog.Builder aBuilder = BradadexStaticData.createAlertDialog(this, StringResourceIds.copy_event_label);
         aBuilder.setOnCancelListener(new ContentsBackCancelListener(this));
         aBuilder.setItems(dialogItems, new ContentsTypeClickListener(this, typeValues));
         aBuilder.show();
      }
   }

   /**
    * Modify counterpart of showRepeatCopyDialog with codes 1 (this event), 2 (following) and 3
    * (all), the same item rules and ContentsDialogCancelListener for cancel.
    */
   protected void showRepeatModifyDialog() {
      if (!TextUtils.isEmpty(this.currentTask.extraText) && this.editMode == 0) {
         int[] typeValues = new int[3];
         CharSequence[] dialogItems;
         if (this.currentTask.memo.endsWith("GG")) {
            if (this.currentTask.tag == null) {
               if (this.isEditable(this.currentTask)) {
                  dialogItems = new CharSequence[]{this.getText(StringResourceIds.modify_all)};
                  typeValues[0] = 3;
               } else {
                  dialogItems = new CharSequence[]{this.getText(StringResourceIds.modify_all_following),
                        this.getText(StringResourceIds.modify_all)};
                  typeValues[0] = 2;
                  typeValues[1] = 3;
               }
            } else if (this.isEditable(this.currentTask)) {
               dialogItems = new CharSequence[]{this.getText(StringResourceIds.modify_event),
                     this.getText(StringResourceIds.modify_all)};
               typeValues[0] = 1;
               typeValues[1] = 3;
            } else {
               dialogItems = new CharSequence[]{this.getText(StringResourceIds.modify_event),
                     this.getText(StringResourceIds.modify_all_following),
                     this.getText(StringResourceIds.modify_all)};
               typeValues[0] = 1;
               typeValues[1] = 2;
               typeValues[2] = 3;
            }
         } else if (this.isEditable(this.currentTask)) {
            dialogItems = new CharSequence[]{this.getText(StringResourceIds.modify_event),
                  this.getText(StringResourceIds.modify_all)};
            typeValues[0] = 1;
            typeValues[1] = 3;
         } else {
            dialogItems = new CharSequence[]{this.getText(StringResourceIds.modify_event),
                  this.getText(StringResourceIds.modify_all_following),
                  this.getText(StringResourceIds.modify_all)};
            typeValues[0] = 1;
            typeValues[1] = 2;
            typeValues[2] = 3;
         }

         AlertDialog.Builder aBuilder = BradadexStaticData.createAlertDialog(this, StringResourceIds.edit_event_label);
         aBuilder.setOnCancelListener(new ContentsDialogCancelListener(this));
         aBuilder.setItems(dialogItems, new ContentsKindClickListener(this, typeValues));
         aBuilder.show();
      }
   }

   /**
    * Mode 3 locks the calendar and all date controls but leaves the repeat spinner enabled. Mode 1
    * locks both spinners, and mode 2 locks only the calendar spinner. Every other mode, including
    * 0 and the copy modes, enables both, and except in mode 3 the date controls follow the
    * calendar family's table.
    */
   private void setFieldsEnabledForType(String calId, int repeatEditMode, int displayMode) {
      if (repeatEditMode == 3) {
         this.calendarSpinner.setEnabled(false);
         this.repeatSpinner.setEnabled(true);
         this.monthButton.setEnabled(false);
         this.weekButton.setEnabled(false);
         this.startDateButton.setEnabled(false);
         this.startTimeButton.setEnabled(false);
         this.endDateButton.setEnabled(false);
         this.endTimeButton.setEnabled(false);
         this.allDayCheck.setEnabled(false);
         this.timezoneButton.setEnabled(false);
      } else if (repeatEditMode == 1) {
         this.calendarSpinner.setEnabled(false);
         this.repeatSpinner.setEnabled(false);
         if (calId.endsWith("GG")) {
            this.setGoogleFieldsEnabled(displayMode);
         } else {
            this.setCarosFieldsEnabled(displayMode);
         }
      } else if (repeatEditMode == 2) {
         this.calendarSpinner.setEnabled(false);
         this.repeatSpinner.setEnabled(true);
         if (calId.endsWith("GG")) {
            this.setGoogleFieldsEnabled(displayMode);
         } else {
            this.setCarosFieldsEnabled(displayMode);
         }
      } else {
         this.calendarSpinner.setEnabled(true);
         this.repeatSpinner.setEnabled(true);
         if (calId.endsWith("GG")) {
            this.setGoogleFieldsEnabled(displayMode);
         } else {
            this.setCarosFieldsEnabled(displayMode);
         }
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   /**
    * Short timezone list built on the dialog builder's context with the current zone preselected;
    * the footer's ContentsFooterClickListener receives the dialog and footer, and a touch outside
    * cancels.
    */
   @SuppressLint("NewApi")
   final void showTimezoneDialog() {
      AlertDialog.Builder builder = BradadexStaticData.createAlertDialog(this, StringResourceIds.timezone_label);
      Context context = builder.getContext();
      this.timezoneAdapter = new TimezoneAdapter(context, this.timezone);
      builder.setSingleChoiceItems(this.timezoneAdapter, this.timezoneAdapter.indexOfTimezone(this.timezone), new ContentsItemPickClickListener(this));
      AlertDialog dialog = builder.create();
      TextView message = (TextView) ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(LayoutIds.timezone_footer, null);
      message.setText(this.getString(StringResourceIds.edit_event_show_all) + " >");
      message.setOnClickListener(new ContentsFooterClickListener(this, dialog, message));
      dialog.getListView().addFooterView(message);
      dialog.setCanceledOnTouchOutside(true);
      dialog.show();
   }

   /**
    * Variant built on the activity context whose footer listener and key listener receive the list
    * view, so removeTimezoneFooter can expand the list in place.
    */
   final void showTimezoneListDialog() {
      this.timezoneAdapter = new TimezoneAdapter(this, this.timezone);
      int initialSelection = this.timezoneAdapter.indexOfTimezone(this.timezone);
      AlertDialog.Builder builder = BradadexStaticData.createAlertDialog(this, StringResourceIds.timezone_label);
      builder.setSingleChoiceItems(this.timezoneAdapter, initialSelection, new ContentsItemClickListener(this));
      AlertDialog dialog = builder.create();
      ListView listview = dialog.getListView();
      TextView message = (TextView) this.getLayoutInflater().inflate(LayoutIds.timezone_footer, null);
      message.setText(this.getString(StringResourceIds.edit_event_show_all) + " >");
      message.setOnClickListener(new ContentsListClickListener(this, listview, message));
      listview.addFooterView(message);
      dialog.setOnKeyListener(new ContentsKeyListener(this, listview, message));
      dialog.show();
   }

   /**
    * Removes the footer, lets the adapter show all zones, and posts the reselection so it runs
    * after the list has handled the change.
    */
   void removeTimezoneFooter(ListView listview, TextView message) {
      listview.removeFooterView(message);
      this.timezoneAdapter.showAll();
      int initialSelection = this.timezoneAdapter.indexOfTimezone(this.timezone);
      listview.post(new ContentsSelectRunnable(this, listview, initialSelection));
   }

   /**
    * Applies a picked zone. switchTimezone keeps the instant and rewrites the wall-clock fields,
    * so both times are redrawn in the new zone, and home-zone rows appear only when the zone
    * differs from the device's.
    */
   void applyTimezoneChoice(ContentsListItem item) {
      this.timezoneButton.setText(item.toString());
      this.currentTask.location = item.timezoneId;
      this.timezone = item.timezoneId;
      this.startTime.switchTimezone(this.timezone);
      this.endTime.switchTimezone(this.timezone);
      this.deviceTimezone = Time.getCurrentTimezone();
      if (this.deviceTimezone.equals(this.timezone)) {
         setDateTimeTextInZone(this.startDateButton, this.startTime.toMillis(true), this.timezone);
         setTimeOnlyTextInZone(this.startTimeButton, this.startTime.toMillis(true), this.timezone);
         setDateTimeTextInZone(this.endDateButton, this.endTime.toMillis(true), this.timezone);
         setTimeOnlyTextInZone(this.endTimeButton, this.endTime.toMillis(true), this.timezone);
         this.startHomeTzContainer.setVisibility(View.GONE);
         this.endHomeTzContainer.setVisibility(View.GONE);
      } else {
         setDateTimeTextInZone(this.startDateButton, this.startTime.toMillis(true), this.timezone);
         setTimeOnlyTextInZone(this.startTimeButton, this.startTime.toMillis(true), this.timezone);
         setDateTimeTextInZone(this.endDateButton, this.endTime.toMillis(true), this.timezone);
         setTimeOnlyTextInZone(this.endTimeButton, this.endTime.toMillis(true), this.timezone);
         this.updateHomeTimezoneLabels();
         this.startHomeTzContainer.setVisibility(View.VISIBLE);
         this.endHomeTzContainer.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Shows start and end in the device zone when the task uses another zone. The time label gets
    * the zone's name, with or without daylight saving, and the end reuses the start's name unless
    * the DST state differs. Flags 1 or 129 are chosen by the 24-hour setting, and 524310 is used
    * for the date.
    */
   private void updateHomeTimezoneLabels() {
      if (this.deviceTimezone.equals(this.timezone)) {
         this.startHomeTzContainer.setVisibility(View.GONE);
         this.endHomeTzContainer.setVisibility(View.GONE);
      } else {
         // sb backs the formatter and is cleared before each use
         StringBuilder sb = new StringBuilder(50);
         Formatter formatter = new Formatter(sb, Locale.getDefault());
         String homeTimezone = this.deviceTimezone;
         int formatFlags = 1;
         boolean is24HourFormat = DateFormat.is24HourFormat(this);
         if (is24HourFormat) {
            formatFlags = 129;
         }

         long startMillis = this.startTime.toMillis(false);
         long endMillis = this.endTime.toMillis(false);
         boolean startIsDst = this.startTime.isDst != 0;
         boolean endIsDst = this.endTime.isDst != 0;
         String startTzLabel = TimeZone.getTimeZone(homeTimezone).getDisplayName(startIsDst, 0, Locale.getDefault());
         StringBuilder labelBuilder = new StringBuilder();
         sb.setLength(0);
         labelBuilder.append(formatDateRangeWith(this, formatter, startMillis, startMillis, formatFlags, homeTimezone)).append(" ").append(startTzLabel);
         this.startHomeTzTimeText.setText(labelBuilder.toString());
         sb.setLength(0);
         String dateText = formatDateRangeWith(this, formatter, startMillis, startMillis, 524310, homeTimezone);
         this.startHomeTzDateText.setText(dateText);
         String endTzLabel = endIsDst != startIsDst ? TimeZone.getTimeZone(homeTimezone).getDisplayName(endIsDst, 0, Locale.getDefault()) : startTzLabel;
         int endFormatFlags = is24HourFormat ? 129 : 1;
         labelBuilder.setLength(0);
         sb.setLength(0);
         labelBuilder.append(formatDateRangeWith(this, formatter, endMillis, endMillis, endFormatFlags, homeTimezone)).append(" ").append(endTzLabel);
         this.endHomeTzTimeText.setText(labelBuilder.toString());
         sb.setLength(0);
         dateText = formatDateRangeWith(this, formatter, endMillis, endMillis, 524310, homeTimezone);
         this.endHomeTzDateText.setText(dateText);
         this.startHomeTzContainer.setVisibility(View.VISIBLE);
         this.endHomeTzContainer.setVisibility(View.VISIBLE);
      }
   }

   private void setDateTimeTextInZone(Button aButton, long timeInMillis, String timezone) {
      aButton.setText(formatDateTimeInZone(this, timeInMillis, timezone));
   }

   private void setTimeOnlyTextInZone(Button aButton, long timeInMillis, String timezone) {
      aButton.setText(formatTimeInZone(this, timeInMillis, timezone));
   }

   /**
    * Label of the form "(display name) id", where the display name depends on the DST flag and the
    * default locale.
    */
   public static String formatTimezoneLabel(String timezone, boolean isDst) {
      String name = TimeZone.getTimeZone(timezone).getDisplayName(isDst, 0, Locale.getDefault());
      return String.format("(%s) %s", name, timezone);
   }

   /**
    * DateUtils.formatDateTime formats in the default zone, so the default is switched to the
    * requested zone, used and reset with setDefault(null); the TimeZone.class lock serializes this
    * with the other helpers here.
    */
   public static String formatDateTimeInZone(Context context, long millis, String zone) {
      synchronized (TimeZone.class) {
         TimeZone.setDefault(TimeZone.getTimeZone(zone));
         String display = DateUtils.formatDateTime(context, millis, 98326);
         TimeZone.setDefault(null);
         return display;
      }
   }

   /**
    * Time-only variant of formatDateTimeInZone with flags 1 or 129, depending on the device's
    * 24-hour setting.
    */
   public static String formatTimeInZone(Context context, long millis, String zone) {
      int flags = 1;
      if (DateFormat.is24HourFormat(context)) {
         flags = 129;
      }

      synchronized (TimeZone.class) {
         TimeZone.setDefault(TimeZone.getTimeZone(zone));
         String display = DateUtils.formatDateTime(context, millis, flags);
         TimeZone.setDefault(null);
         return display;
      }
   }

   public static String formatDateRange(Context context, long startMillis, long endMillis, int flags, String eventTimezone) {
      Formatter f = new Formatter(new StringBuilder(50), Locale.getDefault());
      return formatDateRangeWith(context, f, startMillis, endMillis, flags, eventTimezone);
   }

   @SuppressLint("NewApi")
   public static String formatDateRangeWith(Context context, Formatter formatter, long startMillis, long endMillis, int flags, String eventTimezone) {
      int sdkInt = Build.VERSION.SDK_INT;
      if (sdkInt >= 9) {
         return DateUtils.formatDateRange(context, formatter, startMillis, endMillis, flags, eventTimezone).toString();
      } else if (sdkInt >= 5) {
         return formatDateRangeLegacy(context, formatter, startMillis, endMillis, flags, eventTimezone);
      } else {
         return formatDateRangeLegacySimple(context, startMillis, endMillis, flags, eventTimezone);
      }
   }

   private static String formatDateRangeLegacy(Context context, Formatter formatter, long startMillis, long endMillis, int flags, String eventTimezone) {
      synchronized (TimeZone.class) {
         TimeZone.setDefault(TimeZone.getTimeZone(eventTimezone));
         String range = DateUtils.formatDateRange(context, formatter, startMillis, endMillis, flags).toString();
         TimeZone.setDefault(null);
         return range;
      }
   }

   private static String formatDateRangeLegacySimple(Context context, long startMillis, long endMillis, int flags, String eventTimezone) {
      synchronized (TimeZone.class) {
         TimeZone.setDefault(TimeZone.getTimeZone(eventTimezone));
         String range = DateUtils.formatDateRange(context, startMillis, endMillis, flags);
         TimeZone.setDefault(null);
         return range;
      }
   }

   /**
    * onStart and onStop report the screen's visibility to EasyTracker.
    */
   @Override
   protected void onStart() {
      super.onStart();
      com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
   }

   @Override
   protected void onStop() {
      super.onStop();
      com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
   }

   /**
    * Save and delete menu items go to saveTask and deleteTask, and the home button behaves like
    * Back; any other item is passed to the superclass.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int optionId = item.getItemId();
      if (optionId == ViewIds.option_save) {
         this.saveTask();
      } else if (optionId == ViewIds.option_delete) {
         this.deleteTask();
      } else {
         if (optionId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
         }

         this.onBackPressed();
      }

      return true;
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(MenuIds.edit_taskcontents_menu, menu);
      if (this.actionType == 0 || this.actionType == 6) {
         menu.removeItem(ViewIds.option_delete);
      }

      return true;
   }

   /**
    * Leaves with result code 0 (RESULT_CANCELED) and no data.
    */
   @Override
   public void onBackPressed() {
      this.setResult(0, null);
      this.prepareForLaunch();
      super.onBackPressed();
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      return super.onPrepareOptionsMenu(menu);
   }

   @Override
   public void onClick(View v) {
      int viewId = v.getId();
      if (viewId == ViewIds.button_color) {
         this.dataManager.dao.getCalendarById(this, this.currentTask.memo);
         FragmentManager fm = this.getFragmentManager();
         ColorPickerDialog.newInstance(this.currentTask.important, this.currentTask.textColor, this.currentTask.priority, this.currentTask.backColor, this.currentTask.lineColor).show(fm, "edit_eventcolor_dialog");
      } else if (viewId == ViewIds.bt_confirm) {
         this.saveTask();
      } else if (viewId == ViewIds.bt_delete) {
         this.deleteTask();
      }
   }

   /**
    * Receives the color picker result. An important task stores all four colors and shows the line
    * color; otherwise the stored colors are left as they are and the calendar's todayColor is
    * shown.
    */
   @Override
   public void onValueChanged(boolean isImportant, int text, int marker, int background, int line) {
      this.currentTask.important = isImportant;
      if (isImportant) {
         this.currentTask.textColor = text;
         this.currentTask.priority = marker;
         this.currentTask.backColor = background;
         this.currentTask.lineColor = line;
         this.colorRectangle.setRectangleColor(line);
      } else {
         CalendarConfig aCalendar = this.dataManager.dao.getCalendarById(this, this.currentTask.memo);
         this.colorRectangle.setRectangleColor(aCalendar.todayColor);
      }
   }
}
