/*
 * Shows one task read-only and lets the user add reminders to it, copy it, edit it or delete it.
 * loadFromIntent copies the launch extras into the public fields and sets needsReload. onResume
 * then looks the task up from those fields, and so does onRefreshed while the flag is still set.
 * onResume also prepares the start and end Time values and the two timezones. showTask fills the
 * views and sets the show* flags, which updateMenu applies whenever a menu exists. Reminder rows
 * are tracked in reminderSelections against the parallel minute and label lists, and save writes
 * them as alarms only when changed is set.
 */
package com.quavilia.android.caros2diarymain;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilia.android.caros2diarylib.AdBannerActivity;
import com.quavilia.android.caros2diarylib.ArrayResIds;
import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.CalendarAccessInfo;
import com.quavilia.android.caros2diarylib.CalendarAlarmHelper;
import com.quavilia.android.caros2diarylib.DataTypeUtils;
import com.quavilia.android.caros2diarylib.DateTextFormat;
import com.quavilia.android.caros2diarylib.DismissAllAlarmsServiceBradadex;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.MenuIds;
import com.quavilia.android.caros2diarylib.ReminderHelper;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.calendar.DateLabelFormatter;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.PrefsHelper;
import com.quavilia.android.delete.RecurrenceDeleteDialog;
import com.quavilia.android.delete.RecurrenceFormatter;
import com.quavilia.android.recurrence.RecurrenceRule;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows the details of a task: when, repeat rule, calendar and reminders.
 */
public class aceDisplayTask extends AdBannerActivity {
	// intent params
	public long taskId;
	/**
	 * Used only when calendarId ends with "CA". Value 0 fetches by id, 1 and 3 fetch by instance
	 * times, and 4 and 8 fetch by the target pairs below. Any other value finds nothing, so the
	 * activity toasts and finishes.
	 */
	public int dateType;
	/**
	 * A null value makes onResume and onRefreshed show an error toast and finish. Its suffix picks
	 * the source: ending "CA" uses TaskQueries, anything else uses CalendarAlarmHelper or
	 * queryGoogleTask.
	 */
	public String calendarId;
	/**
	 * Read by the lookup only when dateType is 4, but always forwarded to aceEditTaskContents.
	 */
	public int targetMonthlyYear; 
	public int targetMonthlyMonth;
	/**
	 * Read by the lookup only when dateType is 8, but always forwarded to aceEditTaskContents.
	 */
	public int targetDataYear;
	public int targetDataWeek;
	/**
	 * Instance bounds for dateType 1 and 3 and for non-"CA" lookups; both default to 0 when the
	 * extra is missing.
	 */
	public long eventBeginTime;
	public long eventEndTime;

	// views
	private CheckBox importantCheckBox;
	private CheckBox completeCheckBox;
	private TextView whereTextView;
	/**
	 * Hidden in showTask's default branch, together with the when and timezone rows.
	 */
	private LinearLayout whenContainer;
	private TextView repeatTextView;
	private TextView repeatEndTextView;
	private LinearLayout repeatContainer;
	private LinearLayout remindersContainer;
	private LinearLayout reminderItemsContainer;
	private LinearLayout reminderAdder;
	private ImageButton reminderAddButton;

	// helper managers
	private PlannerDataManager taskManager;
	/**
	 * Null until a lookup succeeds. showTask and every bind method read this field rather than a
	 * parameter, so it must be set before they run.
	 */
	private EventListItem currentTask;

	private ActionBar actionBar;

	// dialogs
	private RecurrenceDeleteDialog taskDeleter;

	// reminder controls
	private ArrayList<Integer> reminderMinutes;
	/**
	 * Parallel to reminderMinutes: index i labels the minute value at index i. Both lists are
	 * loaded from resource arrays in onCreate.
	 */
	private ArrayList<String> reminderLabels;
	// reminder options
	private int defaultReminder;
	private Boolean hasNewIntent = false;
	private Boolean launchedActivity = false;
	private Boolean flagUnused = false;
	
	/**
	 * Set by loadFromIntent and cleared only after showTask has run, so the lookup repeats on each
	 * onResume or onRefreshed until a task is shown.
	 */
	public boolean needsReload = false;
	/**
	 * Filled in onResume only for kinds 1 and 3. bindTimezone and bindHomeTimezone read them, and
	 * showTask calls those methods only for kind 3.
	 */
	Time startTime = new Time();
	Time endTime = new Time();
	/**
	 * homeTimezone is the device zone at load time. taskTimezone is UTC for kind 1 and the task's
	 * stored zone for kind 3.
	 */
	String homeTimezone;
	String taskTimezone;
	
	/**
	 * Menu visibility flags read by updateMenu. showTask resets them per calendar suffix, and
	 * addDefaultReminder turns showSave back on.
	 */
	boolean showSave = true;
	private boolean showEdit = true;
	private boolean showCopy = true;
	private boolean showDelete = true;
	Menu optionsMenu;

	/**
	 * Listeners built with this activity; they are handed to ReminderHelper for each reminder row
	 * and to the add button.
	 */
	View.OnClickListener addReminderListener = new DisplayTaskClickListener(this);
	View.OnClickListener reminderItemListener = new DisplayRowRemoveListener(this);
	AdapterView.OnItemSelectedListener reminderSpinnerListener = new DisplayTaskItemSelectedListener(this);
	/**
	 * One entry per reminder row. On save, getReminderValues turns these entries into minute
	 * values.
	 */
	ArrayList<Integer> reminderSelections = new ArrayList<Integer>(0);

	/**
	 * Set by addDefaultReminder; releaseResources writes alarms only when it is true.
	 */
	boolean changed = false;

	/**
	 * Views must be bound before loadFromIntent. The task itself is fetched later, in onResume,
	 * which the lifecycle runs after onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.ace_display_item);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(StringResourceIds.todoinfo_title);
		taskManager = PlannerDataManager.getInstance(getApplicationContext());
		// reminder controls
		Resources res = getResources();
		// Each resource entry is parsed as an int; a non-numeric entry throws
		// NumberFormatException and stops onCreate.
		String[] minutes = res.getStringArray(ArrayResIds.reminder_minutes_values);
		int len = minutes.length;
		ArrayList<Integer> minutesList = new ArrayList<Integer>(len);
		for (int i = 0; i < len; ++i) {
			Integer val = Integer.parseInt(minutes[i]);
			minutesList.add(val);
		}
		this.reminderMinutes = minutesList;
		String[] labels = res.getStringArray(ArrayResIds.reminder_minutes_labels);
		this.reminderLabels = new ArrayList<String>(Arrays.asList(labels));

		SharedPreferences prefs = PrefsHelper.getPrefs(this);
		// The stored preference is a string. The default "0" makes addDefaultReminder use 10
		// minutes, while a stored "30" gives a 30-minute row.
		this.defaultReminder = Integer.parseInt(prefs.getString("preferences_default_reminder", "0"));

		importantCheckBox = (CheckBox)findViewById(ViewIds.cb_important);
		completeCheckBox = (CheckBox)findViewById(ViewIds.cb_complete);

		// location/where has single textview
		whereTextView = (TextView)findViewById(ViewIds.where_textview);
		
		whenContainer = (LinearLayout)findViewById(ViewIds.layout_group30);

		repeatTextView = (TextView)findViewById(ViewIds.repeat);
		repeatEndTextView = (TextView)findViewById(ViewIds.view_event_repeat_end);

		repeatContainer = (LinearLayout)findViewById(ViewIds.layout_group40);

		// reminders
		remindersContainer = (LinearLayout)findViewById(ViewIds.reminders_container);
		reminderItemsContainer = (LinearLayout)findViewById(ViewIds.reminder_items_container);
		reminderAdder = (LinearLayout)findViewById(ViewIds.reminder_adder);
		reminderAddButton = (ImageButton)findViewById(ViewIds.reminder_add);
		reminderAddButton.setOnClickListener(addReminderListener);

		loadFromIntent(getIntent());
	}

	/**
	 * Save handler. It writes reminders only when a row was added, then closes the screen.
	 */
	private void releaseResources() {
		if (changed) {
			// The selected rows become minute values, for example rows set to 10 and 30 give [10,
			// 30], and these are passed to updateAlarms for currentTask.
			ArrayList<Integer> minutes = ReminderHelper.getReminderValues(reminderSelections, reminderMinutes);
			taskManager.updateAlarms(currentTask, minutes);
			BaseActivity.requestDataTypeSync(getBaseContext(), 255);
		}

		// prepareForLaunch precedes finish on every exit path in this activity.
		prepareForLaunch();
		finish();
	}

	/**
	 * Handler for the copy menu item. It starts aceEditTaskContents with ActionType 6 and the same
	 * extras that editTask sends with ActionType 1.
	 */
	private void destroyAd() {
		Intent intent = new Intent(this, aceEditTaskContents.class);
		intent.putExtra("ActionType", 6);
		intent.putExtra("TaskId", taskId);
		intent.putExtra("DateType", dateType);
		intent.putExtra("CalendarId", calendarId);
		intent.putExtra("targetMonthlyYear", targetMonthlyYear);
		intent.putExtra("targetMonthlyMonth", targetMonthlyMonth);
		intent.putExtra("targetDataYear", targetDataYear);
		intent.putExtra("targetDataWeek", targetDataWeek);		
		intent.putExtra("EVENT_BEGIN_TIME", eventBeginTime);
		intent.putExtra("EVENT_END_TIME", eventEndTime);
		startActivity(intent);

		prepareForLaunch();
		finish();
	}

	private void editTask() {
		Intent intent = new Intent(this, aceEditTaskContents.class);
		intent.putExtra("ActionType", 1);
		intent.putExtra("TaskId", taskId);
		intent.putExtra("DateType", dateType);
		intent.putExtra("CalendarId", calendarId);
		intent.putExtra("targetMonthlyYear", targetMonthlyYear);
		intent.putExtra("targetMonthlyMonth", targetMonthlyMonth);
		intent.putExtra("targetDataYear", targetDataYear);
		intent.putExtra("targetDataWeek", targetDataWeek);
		intent.putExtra("EVENT_BEGIN_TIME", eventBeginTime);
		intent.putExtra("EVENT_END_TIME", eventEndTime);
		startActivity(intent);

		prepareForLaunch();
		finish();
	}

	/**
	 * Chooses the delete dialog from whether the task repeats.
	 */
	private void deleteTask() {
		taskDeleter = new RecurrenceDeleteDialog(this);
		// extraText holds the repeat rule that bindRepeat parses. When it is empty, a plain
		// confirmation is shown; otherwise showDeleteOptions receives the task with -1.
		if (TextUtils.isEmpty(currentTask.extraText)) {
			prepareForLaunch();
			taskDeleter.confirmDelete(currentTask);
		} else {
			prepareForLaunch();
			taskDeleter.showDeleteOptions(currentTask, -1);
		}
	}

	/**
	 * When the running instance is reused, loadFromIntent overwrites the fields and sets
	 * needsReload, so the onResume that follows fetches the new task.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadFromIntent(intent);
	}

	private void loadFromIntent(Intent intent) {
		// When the screen is opened from a notification, the pending alarms are dismissed before
		// anything else is read.
		Boolean fromNote = intent.getBooleanExtra("FromNotification", false);
		if (fromNote) {
			DismissAllAlarmsServiceBradadex.dismissAllAlarms(getApplicationContext());
		}

		// A missing TaskId yields 0, which onResume treats as an error and finishes.
		taskId = intent.getLongExtra("TaskId", 0);
		// DateType defaults to 1, so a missing extra takes the instance-time lookup.
		dateType = intent.getIntExtra("DateType", 1);
		calendarId = intent.getStringExtra("CalendarId");
		targetMonthlyYear = intent.getIntExtra("targetMonthlyYear", 0);
		targetMonthlyMonth = intent.getIntExtra("targetMonthlyMonth", 0);
		targetDataYear = intent.getIntExtra("targetDataYear", 0);
		targetDataWeek = intent.getIntExtra("targetDataWeek", 0);
		eventBeginTime = intent.getLongExtra("EVENT_BEGIN_TIME", 0);
		eventEndTime = intent.getLongExtra("EVENT_END_TIME", 0);
		hasNewIntent = true;
		needsReload = true;
	}

	/**
	 * Fills every section from currentTask and sets the menu flags. onResume and onRefreshed call
	 * it after a successful lookup.
	 */
	private void showTask(EventListItem task) 
	{		
		TextView ntextView = (TextView)findViewById(ViewIds.tv_title);
		ntextView.setText(currentTask.title);
		importantCheckBox.setChecked(currentTask.alarmOn);
		completeCheckBox.setChecked(currentTask.done);
		// The checkboxes only display state and are never editable here.
		importantCheckBox.setEnabled(false);
		completeCheckBox.setEnabled(false);

		// Visibility follows the intent's calendarId. The menu logic below follows
		// currentTask.memo instead.
		if(calendarId.endsWith("GG") ){
			if (taskManager.isImportantCompleted() == true) {
				importantCheckBox.setVisibility(View.VISIBLE);
				completeCheckBox.setVisibility(View.VISIBLE);
			} else{
				importantCheckBox.setVisibility(View.GONE);
				completeCheckBox.setVisibility(View.GONE);
			}
		} else {
			importantCheckBox.setVisibility(View.VISIBLE);
			completeCheckBox.setVisibility(View.VISIBLE);
		}
		Context context = this;
		String calendarName = currentTask.memo;

		// The task's memo is passed as the calendar id for the name lookup.
		bindCalendar(context, calendarName);

		String buf = DataTypeUtils.getDataTypeName(getResources(), currentTask.dateKind);
		String dataTitle = getString(StringResourceIds.todoinfo_title) + " - " + buf;
		actionBar.setTitle(dataTitle);

		// The dateKind decides which when-format is used and whether the timezone, repeat and
		// reminder sections stay visible.
		switch (currentTask.dateKind) {
		case 1:
			bindWhenRange();
			setVisibilityById(ViewIds.timezone_title_container, View.GONE);
			setVisibilityById(ViewIds.timezone_content_container, View.GONE);
			bindRepeat(currentTask);
			bindReminders();

			break;
		// Kind 3 is the only kind whose timezone rows may show; they appear when taskTimezone
		// differs from homeTimezone.
		case 3:
			bindWhenRangeHome();
			bindTimezone(taskTimezone);
			bindHomeTimezone();
			bindRepeat(currentTask);
			bindReminders();

			break;
		case 4:
			bindWhenPlain();
			setVisibilityById(ViewIds.timezone_title_container, View.GONE);
			setVisibilityById(ViewIds.timezone_content_container, View.GONE);
			bindRepeat(currentTask);
			// Kinds 4 and 8 still bind the repeat text, but its container is hidden, along with
			// the reminders.
			repeatContainer.setVisibility(View.GONE);
			remindersContainer.setVisibility(View.GONE);

			break;
		case 8:
			bindWhenLunar();
			setVisibilityById(ViewIds.timezone_title_container, View.GONE);
			setVisibilityById(ViewIds.timezone_content_container, View.GONE);
			bindRepeat(currentTask);
			repeatContainer.setVisibility(View.GONE);
			remindersContainer.setVisibility(View.GONE);

			break;
		default:
			setVisibilityById(ViewIds.when_title_container, View.GONE);
			setVisibilityById(ViewIds.when_content_container, View.GONE);
			setVisibilityById(ViewIds.timezone_title_container, View.GONE);
			setVisibilityById(ViewIds.timezone_content_container, View.GONE);
			whenContainer.setVisibility(View.GONE);
			repeatContainer.setVisibility(View.GONE);

			break;
		}

		// bodyText feeds the where row and headerText feeds the description row; each row hides
		// when its text is empty.
		bindWhere(currentTask.bodyText);
		bindDescription(currentTask.headerText);
		// For a memo ending "GG", save is hidden and the calendar access query sets edit
		// (canEditEvent) and delete (hasFullAccess). The add-reminder button follows
		// isNotOrganizer.
		if (currentTask.memo.endsWith("GG")) {
			
			Context mcontext=getApplicationContext();
			ContentResolver cr = getContentResolver();
			CalendarAccessInfo accessInfo = CalendarAlarmHelper.queryCalendarAccess(
					mcontext, cr, currentTask);

			showSave = false;
			showEdit = accessInfo.canEditEvent;
			showDelete = accessInfo.hasFullAccess;
			showCopy = true;
			updateMenu(optionsMenu);
			
			reminderAddButton.setEnabled(accessInfo.isNotOrganizer);
		} else if(currentTask.memo.endsWith("CA")) {
			CalendarConfig calendar = taskManager.dao.getCalendarById(getApplicationContext(), currentTask.memo);

			if (calendar != null && calendar.syncEnabled) {
				showSave = false;
				showEdit = false;
				showDelete = false;
				showCopy = true;
				updateMenu(optionsMenu);

				reminderAddButton.setEnabled(true);
			} else {
				showSave = false;
				showEdit = true;
				showDelete = true;
				showCopy = true;
				updateMenu(optionsMenu);

				reminderAddButton.setEnabled(true);
			}
		}
	}

	/**
	 * Rebuilds reminder rows only for kinds 1 and 3 when the task is expanded. The children list
	 * holds minute values.
	 */
	private void bindReminders() {
		if ((currentTask.dateKind == 1 ||
				currentTask.dateKind == 3) 
				&& currentTask.expanded) {

			// Cleared first so a reload does not keep the previous load's selections.
			reminderSelections.clear();
			for (int value : (ArrayList<Integer>) currentTask.children) {
				// Each stored minute value goes through addReminderValue and then gets its own row
				// added.
				ReminderHelper.addReminderValue(this, reminderMinutes, reminderLabels, value);

				// add item view
				ReminderHelper.addReminderItem(this, this.reminderItemListener,
						this.reminderSelections, reminderMinutes, reminderLabels,
						value, this.reminderSpinnerListener);
			}
		}
	}

	/**
	 * Dispatches on the memo suffix; a memo with neither suffix leaves both repeat texts
	 * untouched.
	 */
	private void bindRepeat(EventListItem task) {
		if (task.memo.endsWith("CA")) {
			bindLocalRepeat(task);
		} else if (task.memo.endsWith("GG")) {
			bindGoogleRepeat(task);
		}
	}
	
	private void bindGoogleRepeat(EventListItem task) {
		// A non-empty rule yields a summary and an until date; an empty rule shows the "none"
		// texts.
		if (!TextUtils.isEmpty(task.extraText)) {

			setRepeatUntil(task.extraText, task.startTime);
			
		} else {
			// no repeat
			repeatTextView.setText(StringResourceIds.repeat_none);
			String value = getResources().getString(StringResourceIds.event_info_repeat_none);
			repeatEndTextView.setText(value);
		}
	}

	/**
	 * Repeat display for "CA" tasks. The end-date source depends on dateKind.
	 */
	private void bindLocalRepeat(EventListItem task) {
		String value;
		
		if (!TextUtils.isEmpty(task.extraText)) {
			
			// For kinds 1 and 3, the until text written by setRepeatUntilAlt is replaced by a date
			// from endMillis, or by "forever" when endMillis is not positive.
			if ((task.dateKind == 1) ||
					(task.dateKind == 3)) {

				setRepeatUntilAlt(task.extraText, task.startTime);
				
				if (task.endMillis > 0) {
					// endMillis is read in UTC. Time.month is zero-based and weekDay counts from
					// Sunday as 0, so January becomes 1 and Sunday becomes 1 for formatShortDate.
					Time time = new Time();
					time.timezone = Time.TIMEZONE_UTC;
					time.set(task.endMillis);
					int dayOfMonth = time.monthDay;
					int month = time.month + 1;
					int year = time.year;
					int dayOfWeek = time.weekDay + 1;

					value = DateLabelFormatter.formatShortDate(getResources(), dayOfMonth, month, year, dayOfWeek);
					repeatEndTextView.setText(value);
				} else {
					// forever repeat
					value = getResources().getString(StringResourceIds.event_info_repeat_forever);
					repeatEndTextView.setText(value);
				}
			} else if (task.dateKind == 4) {
				setRepeatRule(task.extraText);

				if (task.endMillis > 0) {
					value = DateLabelFormatter.formatYearMonth(this, getResources(), 
							EventListItem.yearOf(task.endMillis), EventListItem.dayMonthOf(task.endMillis));
					repeatEndTextView.setText(value);
				} else {
					// forever repeat
					value = getResources().getString(StringResourceIds.event_info_repeat_forever);
					repeatEndTextView.setText(value);
				}
			} else if (task.dateKind == 8) {
				setRepeatSummary(task.extraText);
				
				if (task.endMillis > 0) {
					value = DateLabelFormatter.formatWeekLabel(this, getResources(),
							EventListItem.yearOf(task.endMillis), EventListItem.monthOf(task.endMillis), false);
					repeatEndTextView.setText(value);
				} else {
					// forever repeat
					value = getResources().getString(StringResourceIds.event_info_repeat_forever);
					repeatEndTextView.setText(value);
				}
			} else {
				// no repeat
				repeatTextView.setText(StringResourceIds.repeat_none);
			}
		} else {
			// no repeat
			repeatTextView.setText(StringResourceIds.repeat_none);
			value = getResources().getString(StringResourceIds.event_info_repeat_none);
			repeatEndTextView.setText(value);
		}
	}

	/**
	 * Used for kind 4: the parsed rule becomes an interval label in the repeat view.
	 */
	private void setRepeatRule(String repeatRule) {
		RecurrenceRule rule = new RecurrenceRule();
		rule.parse(repeatRule);

		String summary = RecurrenceFormatter.intervalLabel(getResources(), rule);
		setTextById(ViewIds.repeat, summary);
	}
	
	/**
	 * Used for kind 8: same as setRepeatRule, but with the weekly interval label.
	 */
	private void setRepeatSummary(String repeatRule) {
		RecurrenceRule rule = new RecurrenceRule();
		rule.parse(repeatRule);

		String summary = RecurrenceFormatter.weeklyIntervalLabel(getResources(), rule);
		setTextById(ViewIds.repeat, summary);
	}
	
	/**
	 * Used for "GG" tasks. setRepeatUntilAlt is identical except that it calls
	 * describeRuleAlt, and it serves "CA" tasks of kinds 1 and 3.
 new Time() uses the
	 * device's default timezone, so the start is set in that zone.
	 */
	private void setRepeatUntil(String repeatRule, long startTime) {
		RecurrenceRule rule = new RecurrenceRule();
		rule.parse(repeatRule);
		Time time = new Time();
		time.set(startTime);
		rule.setStart(time);

		String summary = RecurrenceFormatter.describeRule(this, rule);
		setTextById(ViewIds.repeat, summary);

		String value;
		// A rule without an until value repeats forever.
		if (TextUtils.isEmpty(rule.until)) {
			value = getResources().getString(StringResourceIds.event_info_repeat_forever);
			repeatEndTextView.setText(value);
		} else {
			
			// The until string is parsed in UTC, then the month and weekday are shifted by one as
			// in bindLocalRepeat.
			Time time2 = new Time();
			time2.timezone = Time.TIMEZONE_UTC;
			time2.parse(rule.until);
			int dayOfMonth = time2.monthDay;
			int month = time2.month + 1;
			int year = time2.year;
			int dayOfWeek = time2.weekDay + 1;
			
			value = DateLabelFormatter.formatShortDate(getResources(), dayOfMonth, month, year, dayOfWeek);
			repeatEndTextView.setText(value);
		}
	}

	private void setRepeatUntilAlt(String repeatRule, long startTime) {
		RecurrenceRule rule = new RecurrenceRule();
		rule.parse(repeatRule);
		Time time = new Time();
		time.set(startTime);
		rule.setStart(time);

		String summary = RecurrenceFormatter.describeRuleAlt(this, rule);
		setTextById(ViewIds.repeat, summary);

		String value;
		if (TextUtils.isEmpty(rule.until)) {
			value = getResources().getString(StringResourceIds.event_info_repeat_forever);
			repeatEndTextView.setText(value);
		} else {
			
			Time time2 = new Time();
			time2.timezone = Time.TIMEZONE_UTC;
			time2.parse(rule.until);
			int dayOfMonth = time2.monthDay;
			int month = time2.month + 1;
			int year = time2.year;
			int dayOfWeek = time2.weekDay + 1;
			
			value = DateLabelFormatter.formatShortDate(getResources(), dayOfMonth, month, year, dayOfWeek);
			repeatEndTextView.setText(value);
		}
	}

	/**
	 * calendarId here is the task's memo, not the intent field. The lookup result is dereferenced
	 * without a null check, so the memo must name a known calendar.
	 */
	private void bindCalendar(Context context, String calendarId) {
		PlannerDataManager manager = taskManager;
		CalendarConfig calendar = manager.dao.getCalendarById(context, calendarId);
		// A sync-enabled calendar gets the bracketed read-only text appended to its name.
		if (calendar.syncEnabled) {
			String readonlyString = getResources().getString(StringResourceIds.readonly_string_with_brackets);
			setTextById(ViewIds.calendar, calendar.displayName + readonlyString);
		} else {
			String calendarName = calendar.displayName;
			setTextById(ViewIds.calendar, calendarName);
		}
	}
	
	private Activity getActivity() {
		return this;
	}

	/**
	 * Kind 1 when-row. API level 9 and above use formatWhenRange; older levels use
	 * formatWhenLegacy.
	 */
	private void bindWhenRange() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			formatWhenRange();
		} else {
			formatWhenLegacy();
		}
	}

	/**
	 * Kind 3 when-row; both branches format the range in taskTimezone.
	 */
	private void bindWhenRangeHome() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			formatWhenHome();
		} else {
			formatWhenLegacyHome();
		}

	}
	private void formatWhenLegacy() {
		String when;

		// UTC | date | year | weekday
		int fmtFlags = 8214;
		when = DateUtils.formatDateRange(this, currentTask.startTime, currentTask.endTime, fmtFlags);

		setTextById(ViewIds.when, when);
	}

	private void formatWhenLegacyHome() {
		String when;

		// The 24-hour flag follows the system setting.
		int fmtFlags = DateFormat.is24HourFormat(this)
				? DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
						| DateUtils.FORMAT_24HOUR
				: DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
		when = aceEditTaskContents.formatDateRange(this, currentTask.startTime, currentTask.endTime, fmtFlags, taskTimezone);

		setTextById(ViewIds.when, when);
	}
	
	/**
	 * Formats dates with weekday and year, no time, in UTC. Kind 1 values were prepared in UTC, so
	 * the shown day does not shift with the device zone.
	 */
	private void formatWhenRange() {
		Activity     activity = getActivity(); 
		StringBuilder sb = new StringBuilder(50);

		setTextById(ViewIds.when, DateUtils.formatDateRange(activity, new Formatter(sb, Locale.getDefault()),
				currentTask.startTime, currentTask.endTime,
				DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR,
				Time.TIMEZONE_UTC).toString());
	}

	private void formatWhenHome() {
		String when;

		int fmtFlags = DateFormat.is24HourFormat(this)
				? DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
						| DateUtils.FORMAT_24HOUR
				: DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
		when = aceEditTaskContents.formatDateRange(this, currentTask.startTime, currentTask.endTime, fmtFlags, taskTimezone);

		setTextById(ViewIds.when, when);
	}

	/**
	 * Kind 4 shows only a year and month from monthYear and monthValue.
	 */
	private void bindWhenPlain() {
		String when;

		String fmt2 = DateTextFormat.formatYearMonth(getResources(), currentTask.monthYear, currentTask.monthValue);
		when = fmt2;

		setTextById(ViewIds.when, when);
	}

	/**
	 * Kind 8 shows the period built from the task's year and week.
	 */
	private void bindWhenLunar() {
		String when;

		String fmt2 = DateTextFormat.formatPeriod(getActivity(), getResources(), currentTask.year, currentTask.week);
		when = fmt2;

		setTextById(ViewIds.when, when);
	}

	/**
	 * Hides the timezone rows when the task zone equals the device zone. Otherwise the label uses
	 * the start time's DST state, which normalize set in onResume.
	 */
	private void bindTimezone(String localTimezone) {
		if (homeTimezone.equals(localTimezone)) {
			setVisibilityById(ViewIds.timezone_title_container, View.GONE);
			setVisibilityById(ViewIds.timezone_content_container, View.GONE);
			
		} else {
			String value = aceEditTaskContents.formatTimezoneLabel(localTimezone,
					startTime.isDst != 0);
			setTextById(ViewIds.timezone, value);
			
			setVisibilityById(ViewIds.timezone_title_container, View.VISIBLE);
			setVisibilityById(ViewIds.timezone_content_container, View.VISIBLE);
		}
	}
	
	/**
	 * A null or empty description hides its view instead of showing a blank row.
	 */
	private void bindDescription(String description){
		if (description == null || description.length() == 0) {
			setVisibilityById(ViewIds.description, View.GONE);
		} else {
			setTextById(ViewIds.description, description);
		}
	}

	private void bindWhere(String where) {
		if (where == null || where.length() == 0) {
			setVisibilityById(ViewIds.where_textview, View.GONE);
		} else {
			setTextById(ViewIds.where_textview, where);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Views missing from the layout are skipped silently; setVisibilityById does the same.
	 */
	private void setTextById(int viewId, CharSequence text) {
		TextView textView = (TextView)findViewById(viewId);
		if (textView != null) {
			textView.setText(text);
		}
	}

	private void setVisibilityById(int viewId, int visibility) {
		View view = (View)findViewById(viewId);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * Adds one row using the preferred default, or 10 minutes when the preference is 0. It then
	 * reveals save and sets changed, so releaseResources will write alarms.
	 */
	final void addDefaultReminder() {
		if (defaultReminder == 0) {
			ReminderHelper.addReminderItem(this, reminderItemListener,
					reminderSelections, reminderMinutes, reminderLabels,
					10, reminderSpinnerListener);
		} else {
			ReminderHelper.addReminderItem(this, reminderItemListener,
					reminderSelections, reminderMinutes, reminderLabels,
					this.defaultReminder, reminderSpinnerListener);
		}

		showSave = true;
		updateMenu(optionsMenu);

		changed = true;
	}


	@Override
	protected void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override 
	protected void onPause() { 
		super.onPause(); 
	} 

	/**
	 * The main load: runs only while needsReload is set, and finishes the screen when the task
	 * cannot be found.
	 */
	@Override
	protected void onResume() {	
		super.onResume();

		if (needsReload) { 

			// Both a non-zero id and a calendar id are required; otherwise an error toast is shown
			// and the screen closes.
			if(taskId != 0 && calendarId != null) {
				EventListItem event = null;
				if (calendarId.endsWith("CA")) {

					switch (dateType) 
					{
					case 0:
						event = TaskQueries.getTaskById(getApplicationContext(), taskId);
						break;
					case 1:
					case 3:
						event = TaskQueries.getTaskForInstance(getApplicationContext(), taskId, eventBeginTime, eventEndTime);
						break;
					case 4:
						// Kind 4 instances are looked up by the key built from the targetMonthly
						// pair, with 0 as the end.
						long weekKey = EventListItem.toWeekKey(targetMonthlyYear, targetMonthlyMonth);
						event = TaskQueries.getTaskForInstance(getApplicationContext(), taskId, weekKey, 0);
						break;
					case 8:
						// Kind 8 instances are looked up by the key built from the targetData
						// pair, with 0 as the end.
						long monthKey = EventListItem.toMonthKey(targetDataYear, targetDataWeek);
						event = TaskQueries.getTaskForInstance(getApplicationContext(), taskId, monthKey, 0);
						break;
					default:
						break;
					}
				} else {
					// Calendars not ending "CA" are fetched with the instance begin and end times.
					event = CalendarAlarmHelper.fetchEventWithTimes(
							getApplicationContext(), taskId, eventBeginTime, eventEndTime);
				}

				// When the task is gone, the store is refreshed and a sync is requested before
				// closing, so the lists behind this screen drop it.
				if (event == null) {
					Toast.makeText(this, StringResourceIds.msg_task_not_exist, Toast.LENGTH_SHORT).show();

					taskManager.refreshStore();
					BaseActivity.requestDataTypeSync(getBaseContext(), 255);
					prepareForLaunch();
					finish();
				} else {
					currentTask = event;

					if(currentTask.dateKind==1) {

						homeTimezone = Time.getCurrentTimezone();
						taskTimezone = Time.TIMEZONE_UTC;
						// The zone is switched before set, so the millis are split into fields in
						// that zone. normalize(true) recomputes the fields ignoring any earlier
						// DST value.
						startTime.switchTimezone(taskTimezone);
						startTime.set(currentTask.startTime);
						startTime.normalize(true);
						endTime.switchTimezone(taskTimezone);
						endTime.set(currentTask.endTime);
						endTime.normalize(true);

					} else if(currentTask.dateKind==3) {

						homeTimezone = Time.getCurrentTimezone();
						// The stored zone id comes from location. An empty value falls back to the
						// home zone, which makes both timezone sections hide.
						taskTimezone = currentTask.location;
						if (TextUtils.isEmpty(taskTimezone)) {
							// no stored timezone, fall back to the current one
							taskTimezone = homeTimezone;
						}
						startTime.switchTimezone(taskTimezone);
						startTime.set(currentTask.startTime);
						startTime.normalize(true);
						endTime.switchTimezone(taskTimezone);
						endTime.set(currentTask.endTime);
						endTime.normalize(true);
					}

					// showTask runs after the Time and zone fields are set, because bindTimezone
					// and bindHomeTimezone read them.
					showTask(currentTask);
					needsReload = false;  
				}
			} else {
				Toast.makeText(this, StringResourceIds.msg_task_info_error, Toast.LENGTH_SHORT).show();
				prepareForLaunch();
				finish();
			}
		}
	}

	@Override
	public void onThemeChanged(String themeName) {}

	@Override
	protected void onDataTypeUpdated(int dataType, int itemCount) {}

	@Override
	protected void onPlanUpdated(int planType) {}

	/**
	 * Repeats the lookup only while needsReload is still set, using the TaskQueries getters rather
	 * than getTaskForInstance. startTime, endTime and the timezone fields keep the values
	 * onResume last set.
	 */
	@Override
	protected void onRefreshed(int dataType) {
		if (needsReload) { 
			if(taskId != 0 && calendarId != null) {
				EventListItem event = null;

				if (calendarId.endsWith("CA")) {
					switch (dateType) 
					{
					case 0:
						event = TaskQueries.getTaskById(getApplicationContext(), taskId);
						break;
					case 1:
					case 3:
						// Unlike onResume, instances are fetched by day, day-week or week getters,
						// and the kind 4 and 8 pairs are passed directly.
						event = TaskQueries.getTaskInstanceOnDay(getApplicationContext(), taskId, eventBeginTime, eventEndTime);
						break;
					case 4:
						event = TaskQueries.getTaskInstanceOnDayWeek(getApplicationContext(), taskId, targetMonthlyYear, targetMonthlyMonth);
						break;
					case 8:
						event = TaskQueries.getTaskInstanceOnWeek(getApplicationContext(), taskId, targetDataYear, targetDataWeek);
						break;
					default:
						break;
					}
				} else {
					// Calendars not ending "CA" go through the data manager's query with the
					// content resolver.
					event = taskManager.queryGoogleTask(getContentResolver(), taskId, eventBeginTime, eventEndTime);
				}

				// Unlike onResume, a missing task here closes the screen without refreshing the
				// store or requesting a sync.
				if (event == null) {
					Toast.makeText(this, StringResourceIds.msg_task_not_exist, Toast.LENGTH_SHORT).show();
					prepareForLaunch();
					finish();
				} else {
					currentTask = event;
					showTask(currentTask);
					needsReload = false;
				}
			} else {
				Toast.makeText(this, StringResourceIds.msg_task_info_error, Toast.LENGTH_SHORT).show();
				prepareForLaunch();
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Kind 3 only. When the task zone differs from the device zone, the start and end are repeated
	 * in the device zone with that zone's label.
	 */
	private void bindHomeTimezone() {
		LinearLayout whenHomeTitle = (LinearLayout) findViewById(ViewIds.when_hometimezone_title_container);
		LinearLayout whenHomeContent = (LinearLayout) findViewById(ViewIds.when_hometimezone_content_container);
		LinearLayout timezoneHomeTitle = (LinearLayout) findViewById(ViewIds.timezone_hometimezone_title_container);
		LinearLayout timezoneHomeContent = (LinearLayout) findViewById(ViewIds.timezone_hometimezone_content_container);
		if (homeTimezone.equals(taskTimezone)) {
			whenHomeTitle.setVisibility(View.GONE);
			whenHomeContent.setVisibility(View.GONE);
			timezoneHomeTitle.setVisibility(View.GONE);
			timezoneHomeContent.setVisibility(View.GONE);
		} else { 
			// mf writes into sb, so sb is cleared before each format call to keep earlier output
			// out of the next result.
			StringBuilder sb = new StringBuilder(50);
			Formatter mf=new Formatter(sb, Locale.getDefault());
			String tz = homeTimezone;

			int flags = DateUtils.FORMAT_SHOW_TIME;
			boolean use24HourFormat = DateFormat.is24HourFormat(this);
			if (use24HourFormat) {
				flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
			}
			String datePart;
			String timePart;

			// toMillis(false) uses the DST state that normalize computed, so the instants match
			// what the task-zone rows show.
			long startTimebyMillis = startTime.toMillis(false);
			long endTimebyMillis = endTime.toMillis(false);
			boolean startTimeStringSummer = startTime.isDst != 0;
			boolean endTimeStringSummer = endTime.isDst != 0;
			TimeZone.getTimeZone(tz).getDisplayName(startTimeStringSummer,
					TimeZone.SHORT, Locale.getDefault());
			StringBuilder rslt = new StringBuilder();

			sb.setLength(0);
			rslt.append(aceEditTaskContents.formatDateRangeWith(this, mf, startTimebyMillis, startTimebyMillis, flags, tz));
			timePart = rslt.toString();
			sb.setLength(0);
			datePart = aceEditTaskContents.formatDateRangeWith(this, mf, startTimebyMillis, startTimebyMillis,
					DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_SHOW_YEAR, tz);
			if (endTimeStringSummer != startTimeStringSummer) {
				TimeZone.getTimeZone(tz).getDisplayName(endTimeStringSummer,
						TimeZone.SHORT, Locale.getDefault());
			}
			// The end time uses the same 24-hour choice as the start.
			int endTimeFormatFlags = use24HourFormat
					? DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR
					: DateUtils.FORMAT_SHOW_TIME;

			rslt.setLength(0);
			sb.setLength(0);
			rslt.append(aceEditTaskContents.formatDateRangeWith(this, mf, endTimebyMillis, endTimebyMillis, endTimeFormatFlags, tz));
			String endTimeStr = rslt.toString();
			sb.setLength(0);
			// The text reads "<start date>, <start time> ~ <end date>, <end time>", each part
			// formatted in the device zone.
			String whenText = datePart + ", " + timePart + " ~ "
					+ aceEditTaskContents.formatDateRangeWith(this, mf, endTimebyMillis, endTimebyMillis,
							DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_SHOW_YEAR, tz)
					+ ", " + endTimeStr;

			TextView whenHomeText = (TextView) findViewById(ViewIds.when_hometimezone);
			whenHomeText.setText(whenText);

			// The home zone label uses the start time's DST state, even when the end falls in a
			// different DST period.
			String startTimeZone = aceEditTaskContents.formatTimezoneLabel(homeTimezone, startTime.isDst != 0);
			TextView timezoneText = (TextView) findViewById(ViewIds.timezone_hometimezone);
			timezoneText.setText(startTimeZone);

			whenHomeTitle.setVisibility(View.VISIBLE);
			whenHomeContent.setVisibility(View.VISIBLE);
			timezoneHomeTitle.setVisibility(View.VISIBLE);
			timezoneHomeContent.setVisibility(View.VISIBLE);
		} 
		
	} 

	// configure menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The flags are applied before the menu is stored, so later calls from showTask or
		// addDefaultReminder can update it.
		getMenuInflater().inflate(MenuIds.display_taskcontents_menu, menu);

		updateMenu(menu);
		optionsMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Save, copy, edit and delete map to releaseResources, destroyAd, editTask and deleteTask.
		// Home acts as back, and unknown items go to the superclass.
		int id = item.getItemId();

		if (id == ViewIds.option_save) {
			releaseResources();
		} else if (id == ViewIds.option_copy) {
			destroyAd();
		} else if (id == ViewIds.option_edit) {
			editTask();
		} else if (id == ViewIds.option_delete) {
			deleteTask();
		} else if (id==android.R.id.home) {
			onBackPressed();
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Show/hide menu item based on current state
		updateMenu(menu);
		return true;
	}

	/**
	 * A null menu is ignored, since showTask may run before the menu exists. The items are not
	 * null-checked, so the menu resource must contain all four ids.
	 */
	void updateMenu(Menu menu) {

		if (menu != null) {
			MenuItem item = menu.findItem(ViewIds.option_save);
			item.setVisible(showSave);

			item = menu.findItem(ViewIds.option_edit);
			item.setVisible(showEdit);

			item = menu.findItem(ViewIds.option_delete);
			item.setVisible(showDelete);

			item = menu.findItem(ViewIds.option_copy);
			item.setVisible(showCopy);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Both start overrides record launchedActivity after delegating to the superclass.
		super.startActivity(intent);
		launchedActivity = true;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);	
		launchedActivity = true;	
	}

}
