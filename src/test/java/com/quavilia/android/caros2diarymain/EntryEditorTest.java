/*
 * Exercises the entry editor (aceEditTaskContents) and the entry display (aceDisplayTask) through
 * intents whose extras say what to open: ActionType, DateType, TaskId, CalendarId, occurrence
 * begin and end, and target year, month or week. Saved entries are read back straight from
 * calendar "1CA" with CalendarStore.readTaskRow, not through the screens. The helpers build
 * intents, pick spinner items by label, fill the text fields and press save, idling the main
 * looper after each step so dialogs and results land. Repeating entries are seeded as a weekly
 * Friday rule and then edited, copied or deleted with each scope choice, checking how the series,
 * its exceptions and new rows change.
 */
package com.quavilia.android.caros2diarymain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.calendar.standin.DeviceCalendarProvider;
import com.quavilia.android.cache.CalendarStore;
import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.calendar.DateLabelFormatter;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.DateSelectorDialog;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.PrefsHelper;
import com.quavilia.android.recurrence.RecurrenceRule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/** Entries: create, show, edit, copy, delete, colours, repeats, reminders and pickers. */
@RunWith(RobolectricTestRunner.class)
public class EntryEditorTest {
	/**
	 * One day in milliseconds, used both as an all-day entry's length and as a step between
	 * occurrences.
	 */
	private static final long DAY = 86400000L;
	private Application app;
	private PlannerDataManager pdm;

	@Before public void setUp() {
		app = RuntimeEnvironment.getApplication();
		pdm = PlannerDataManager.getInstance(app);
	}

	private static void idle() {
		// Runs only what is already queued on the main looper and does not advance the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long utc(int y, int m, int d) {
		// clear() drops the current time of day so only the date is set. Calendar months start at
		// 0, hence m - 1, so utc(2026, 5, 15) is midnight UTC on 15 May 2026.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(y, m - 1, d);
		return cal.getTimeInMillis();
	}

	/** Every row of the local calendar, as the store reads it. */
	private ArrayList<EventListItem> rows() {
		// The cursor is walked to its end and then closed. Each row is decoded into a new
		// EventListItem.
		Cursor c = pdm.dao.queryLatestTasks(0, "1CA", 100, SqlDbManager.getInstance(app, "tasknote53.db", 22).getDatabase());
		ArrayList<EventListItem> list = new ArrayList<EventListItem>();
		while (c.moveToNext()) {
			EventListItem e = new EventListItem();
			CalendarStore.readTaskRow(c, e);
			list.add(e);
		}
		c.close();
		return list;
	}

	private EventListItem row(String title) {
		// Returns the first row with that title, or null. Each test picks distinct titles so that
		// the intended row is found.
		for (EventListItem e : rows()) if (title.equals(e.title)) return e;
		return null;
	}

	private aceEditTaskContents editor(Intent extras) {
		// The extras are copied onto an explicit intent for the editor, so an intent captured from
		// the display can be replayed here.
		Intent intent = new Intent(app, aceEditTaskContents.class).putExtras(extras);
		aceEditTaskContents a = Robolectric.buildActivity(aceEditTaskContents.class, intent).setup().get();
		idle();
		return a;
	}

	private aceEditTaskContents newEntry(int dateType, String... extras) {
		// ActionType 0 with the given DateType. The varargs are name/value pairs whose values are
		// parsed as ints, so ("targetYear", "2026") puts the int 2026.
		Intent i = new Intent().putExtra("ActionType", 0).putExtra("DateType", dateType);
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], Integer.parseInt(extras[k + 1]));
		return editor(i);
	}

	private Intent occurrence(int action, long id, int dateType, long begin, long end) {
		// Action 1 opens entry id of calendar "1CA" at one occurrence, given by its begin and end
		// millis.
		return new Intent().putExtra("ActionType", action).putExtra("TaskId", id).putExtra("DateType", dateType)
				.putExtra("CalendarId", "1CA").putExtra("EVENT_BEGIN_TIME", begin).putExtra("EVENT_END_TIME", end);
	}

	/** The display of an occurrence, then the editor that its visible menu item opens. */
	private aceEditTaskContents fromDisplay(Intent occ, int item) {
		aceDisplayTask d = Robolectric.buildActivity(aceDisplayTask.class, new Intent(app, aceDisplayTask.class).putExtras(occ)).setup().get();
		idle();
		// The item must be visible before it is selected. The intent the display then starts is
		// replayed into a new editor.
		assertTrue(d.optionsMenu.findItem(item).isVisible());
		d.onOptionsItemSelected(d.optionsMenu.findItem(item));
		return editor(shadowOf(d).getNextStartedActivity());
	}

	private static void select(Spinner spinner, String label) {
		Adapter adapter = spinner.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Matches on toString of each adapter item, selects it and idles so the selection
			// listener runs. An unknown label fails with that label in the message.
			if (label.equals(adapter.getItem(i).toString())) {
				spinner.setSelection(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no choice " + label);
	}

	private static void fill(aceEditTaskContents a, String title) {
		((EditText) a.findViewById(ViewIds.edittext_todotitle)).setText(title);
		((EditText) a.findViewById(ViewIds.et_todolocation)).setText("Hall 2");
		((EditText) a.findViewById(ViewIds.et_tododescription)).setText("Bring slides");
	}

	private static void save(aceEditTaskContents a) {
		// The idle lets the save and finish complete before rows are read.
		a.findViewById(ViewIds.bt_confirm).performClick();
		idle();
	}

	/** A weekly all-day series on Fridays from 2026-05-01, stored in the local calendar. */
	private long fridaySeries() {
		EventListItem e = new EventListItem();
		e.title = "Review";
		e.memo = "1CA";
		e.dateKind = 1;
		e.location = "UTC";
		e.startTime = utc(2026, 5, 1);
		e.endTime = e.startTime + DAY;
		// startMillis equals startTime and anchors the series. 1 May 2026 is a Friday, so 15 May,
		// the begin used by the tests, is the third occurrence.
		e.startMillis = e.startTime;
		e.extraText = "FREQ=WEEKLY;WKST=SU;BYDAY=FR";
		// Returns the stored row's id, which is used as TaskId and for matching exceptions.
		return pdm.insertLocalTask(e);
	}

	private static void choose(int item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks an item of the latest alert. Scope lists are used in the order 0 this, 1 this and
		// following, 2 all.
		shadowOf(dialog).clickOnItem(item);
		idle();
	}

	// each kind through the editor's own save path, read back from the database
	@Test public void createsAnEntryOfEachKind() {
		// DateType 1 with a target day opens a day entry on 15 May 2026.
		aceEditTaskContents a = newEntry(1, "targetYear", "2026", "targetMonth", "5", "targetDay", "15");
		fill(a, "All day");
		select((Spinner) a.findViewById(ViewIds.repeat_spinner), "Weekly on Friday");
		// Adding one reminder gives a reminder of 10 minutes, as read back below.
		a.findViewById(ViewIds.reminder_add).performClick();
		save(a);
		assertTrue(a.isFinishing());
		// A new entry reports DlgAction 2, the same as the copies below, while edits of an
		// existing entry report 4.
		assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("DlgAction", 0));
		EventListItem e = row("All day");
		assertEquals(1, e.dateKind);
		assertEquals(utc(2026, 5, 15), e.startTime);
		// The stored end is the next UTC midnight, one day after the start.
		assertEquals(utc(2026, 5, 16), e.endTime);
		// The location field is stored in bodyText and the description field in headerText.
		assertEquals("Hall 2", e.bodyText);
		assertEquals("Bring slides", e.headerText);
		RecurrenceRule rule = new RecurrenceRule();
		rule.parse(e.extraText);
		assertEquals(RecurrenceRule.WEEKLY, rule.frequency);
		// weekdayMask(5) is the mask the Friday choice stores, matching BYDAY=FR.
		assertEquals(RecurrenceRule.weekdayMask(5), rule.weekdayMasks[0]);
		assertEquals(Arrays.asList(10), pdm.dao.queryReminderMinutes(SqlDbManager.getInstance(app, "tasknote53.db", 22).getDatabase(), e.id));

		// a time picked on a date-only entry makes it a timed one in the device zone
		a = newEntry(1, "targetYear", "2026", "targetMonth", "5", "targetDay", "15");
		fill(a, "Timed");
		// The listener is fed 9:30 directly, without a picker.
		new StartTimePickerListener(a).onTimeSet(null, 9, 30, false);
		save(a);
		e = row("Timed");
		// The entry becomes dateKind 3 in the device zone. The start is read in that zone to check
		// that it is 9:30 local time.
		assertEquals(3, e.dateKind);
		Time start = new Time(e.location);
		start.set(e.startTime);
		assertEquals(9, start.hour);
		assertEquals(30, start.minute);
		assertEquals(Time.getCurrentTimezone(), e.location);

		// DateType 4 takes a year and a month and stores the month key as startTime.
		a = newEntry(4, "targetMonthlyYear", "2026", "targetMonthlyMonth", "5");
		fill(a, "Monthly plan");
		select((Spinner) a.findViewById(ViewIds.repeat_spinner), "Every month");
		save(a);
		e = row("Monthly plan");
		assertEquals(4, e.dateKind);
		assertEquals(EventListItem.toMonthKey(2026, 5), e.startTime);
		rule.parse(e.extraText);
		assertEquals(RecurrenceRule.MONTHLY, rule.frequency);
		// "Every month" is stored with interval 0.
		assertEquals(0, rule.interval);

		// DateType 8 takes a year and a week number, stored as toWeekKey(2026, 20).
		a = newEntry(8, "targetDataYear", "2026", "targetDataWeek", "20");
		fill(a, "Weekly plan");
		save(a);
		e = row("Weekly plan");
		assertEquals(8, e.dateKind);
		assertEquals(EventListItem.toWeekKey(2026, 20), e.startTime);

		// DateType 0 without date extras gives dateKind 0.
		a = newEntry(0);
		fill(a, "To-do");
		save(a);
		assertEquals(0, row("To-do").dateKind);
	}

	// a tap on an empty day of the month view offers only the calendars a save stores into
	@Test public void emptyDayOffersOnlyCalendarsThatStore() {
		MonthWeekActivity main = Robolectric.buildActivity(MonthWeekActivity.class).setup().get();
		idle();
		MonthViewFragment month = (MonthViewFragment) main.getSupportFragmentManager().findFragmentByTag("MonthMainFragment_0");
		MonthCanvasView grid = month.monthView;
		// The grid is drawn into a bitmap of the view's size before the cell bounds are read, so
		// the touch lands on a drawn cell.
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		Rect day = month.dayGrid[2][3].bounds;
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the centre of cell [2][3] form a tap, and the tap starts
		// the editor.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, day.centerX(), day.centerY(), 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, day.centerX(), day.centerY(), 0));
		aceEditTaskContents a = editor(shadowOf(main).getNextStartedActivity());
		assertTrue(a.calendarIds.contains("1CA"));
		// Every offered id must end in "CA" or "GG", the suffixes of the local and device
		// calendars in these tests.
		for (Object id : a.calendarIds) assertTrue(id + " stores nothing", ((String) id).endsWith("CA") || ((String) id).endsWith("GG"));
	}

	// no title → message, nothing stored, the editor stays open
	@Test public void savingWithoutTitleStoresNothing() {
		aceEditTaskContents a = newEntry(0);
		((EditText) a.findViewById(ViewIds.edittext_todotitle)).setText("");
		// The row count is taken before the save to prove that nothing was added.
		int before = rows().size();
		save(a);
		// The expected toast is the empty-text message format filled with the title label.
		assertEquals(String.format(a.getString(StringResourceIds.msg_TaskText_Empty), a.getString(StringResourceIds.event_info_content_label)),
				ShadowToast.getTextOfLatestToast());
		assertEquals(before, rows().size());
		assertFalse(a.isFinishing());
	}

	// the repeat choice is stored as RRULE text with the picked repeat end and read back into the same choice
	@Test public void repeatAndRepeatEndRoundTrip() {
		aceEditTaskContents a = newEntry(1, "targetYear", "2026", "targetMonth", "5", "targetDay", "15");
		fill(a, "Until June");
		Spinner repeat = (Spinner) a.findViewById(ViewIds.repeat_spinner);
		select(repeat, "Weekly on Friday");
		a.findViewById(ViewIds.todoin_repeat_end_date).performClick();
		DateSelectorDialog picker = (DateSelectorDialog) ShadowDialog.getLatestDialog();
		// The fields are set directly before pressing set. The month is 1-based here, so 6 is
		// June.
		picker.year = 2026;
		picker.month = 6;
		picker.day = 26;
		picker.findViewById(ViewIds.dlg_btset).performClick();
		idle();
		// a CA date-only repeat end is labelled as a date
		assertEquals(DateLabelFormatter.formatShortDate(a.getResources(), 26, 6, 2026, 6),
				((Button) a.findViewById(ViewIds.todoin_repeat_end_date)).getText().toString());
		save(a);
		EventListItem e = row("Until June");
		// endMillis holds 26 June at UTC midnight, and the rule's UNTIL is the bare date 20260626.
		assertEquals(utc(2026, 6, 26), e.endMillis);
		RecurrenceRule rule = new RecurrenceRule();
		rule.parse(e.extraText);
		assertEquals("20260626", rule.until);

		// Reopened as an edit of its first occurrence, the spinner shows the same choice again.
		aceEditTaskContents edit = editor(occurrence(1, e.id, 1, e.startTime, e.endTime));
		assertEquals("Weekly on Friday", ((Spinner) edit.findViewById(ViewIds.repeat_spinner)).getSelectedItem());
	}

	// a weekly plan changed from "yearly in week 20" to "every week" repeats every week
	@Test public void weeklyPlanChangedToEveryWeekDropsTheWeekNumber() {
		aceEditTaskContents a = newEntry(8, "targetDataYear", "2026", "targetDataWeek", "20");
		fill(a, "Week plan");
		select((Spinner) a.findViewById(ViewIds.repeat_spinner), "Yearly in week 20");
		save(a);
		EventListItem e = row("Week plan");
		Intent occ = new Intent().putExtra("ActionType", 1).putExtra("TaskId", e.id).putExtra("DateType", 8)
				.putExtra("CalendarId", "1CA").putExtra("targetDataYear", 2026).putExtra("targetDataWeek", 20);
		aceEditTaskContents edit = editor(occ);
		// The last scope is picked by index, whatever the dialog's count is.
		choose(ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() - 1);
		select((Spinner) edit.findViewById(ViewIds.repeat_spinner), "Every week");
		save(edit);
		RecurrenceRule rule = new RecurrenceRule();
		rule.parse(row("Week plan").extraText);
		assertEquals(RecurrenceRule.WEEKLY, rule.frequency);
		// No week number is left in the stored rule.
		assertEquals(0, rule.weekNumberCount);
	}

	// the display shows what was entered and saves changed reminders
	@Test public void displayShowsEntryAndChangesReminders() {
		EventListItem e = new EventListItem();
		e.title = "Dentist";
		e.memo = "1CA";
		e.dateKind = 1;
		e.location = "UTC";
		e.startTime = utc(2026, 5, 15);
		e.endTime = e.startTime + DAY;
		e.bodyText = "Main St";
		e.headerText = "Check-up";
		// expanded, with children holding 10, carries one 10-minute reminder, which the display
		// shows as one item below.
		e.expanded = true;
		e.children = new ArrayList(Arrays.asList(10));
		long id = pdm.insertLocalTask(e);

		Intent intent = new Intent(app, aceDisplayTask.class).putExtras(occurrence(1, id, 1, e.startTime, e.endTime));
		aceDisplayTask d = Robolectric.buildActivity(aceDisplayTask.class, intent).setup().get();
		idle();
		assertEquals("Dentist", ((TextView) d.findViewById(ViewIds.tv_title)).getText().toString());
		assertEquals("Main St", ((TextView) d.findViewById(ViewIds.where_textview)).getText().toString());
		assertEquals("Check-up", ((TextView) d.findViewById(ViewIds.description)).getText().toString());
		LinearLayout items = (LinearLayout) d.findViewById(ViewIds.reminder_items_container);
		assertEquals(1, items.getChildCount());

		d.findViewById(ViewIds.reminder_add).performClick();
		// The added reminder is the second child. Its spinner is set to 1 hour, which is stored as
		// 60 minutes after the existing 10.
		select((Spinner) items.getChildAt(1).findViewById(ViewIds.reminder_value), "1 hour");
		// This save goes through the options menu, not a button.
		d.onOptionsItemSelected(new RoboMenuItem(ViewIds.option_save));
		assertTrue(d.isFinishing());
		assertEquals(Arrays.asList(10, 60), pdm.dao.queryReminderMinutes(SqlDbManager.getInstance(app, "tasknote53.db", 22).getDatabase(), id));
	}

	// monthly and weekly plans open in the display and are found again on a data refresh
	@Test public void displayOpensMonthlyAndWeeklyPlans() {
		for (int kind : new int[] {4, 8}) {
			EventListItem e = new EventListItem();
			e.title = "Plan " + kind;
			e.memo = "1CA";
			e.dateKind = kind;
			e.location = "UTC";
			e.startTime = kind == 4 ? EventListItem.toMonthKey(2026, 5) : EventListItem.toWeekKey(2026, 20);
			long id = pdm.insertLocalTask(e);
			// Both the month and the week extras go into each intent, whichever kind is being
			// opened.
			Intent intent = new Intent(app, aceDisplayTask.class).putExtra("TaskId", id).putExtra("DateType", kind)
					.putExtra("CalendarId", "1CA").putExtra("targetMonthlyYear", 2026).putExtra("targetMonthlyMonth", 5)
					.putExtra("targetDataYear", 2026).putExtra("targetDataWeek", 20);
			aceDisplayTask d = Robolectric.buildActivity(aceDisplayTask.class, intent).setup().get();
			idle();
			assertEquals("Plan " + kind, ((TextView) d.findViewById(ViewIds.tv_title)).getText().toString());
			// Forcing needsReload and calling onRefreshed(0) acts as a data refresh. The display
			// must find the plan again and stay open.
			d.needsReload = true;
			d.onRefreshed(0);
			assertFalse(d.isFinishing());

		}
	}

	// editing one occurrence of a repeating entry, with this / this and following / all
	@Test public void editRepeatingEntryChangesTheSeries() {
		long begin = utc(2026, 5, 15);
		String[] titles = {"This one", "From here", "Every one"};
		for (int choice = 0; choice < 3; choice++) {
			// Each round seeds a new series and deletes it at the end. The titles differ per
			// round, so leftover rows do not clash.
			long id = fridaySeries();
			aceEditTaskContents a = editor(occurrence(1, id, 1, begin, begin + DAY));
			choose(choice);
			// editMode is the chosen index plus one.
			assertEquals(choice + 1, a.editMode);
			((EditText) a.findViewById(ViewIds.edittext_todotitle)).setText(titles[choice]);
			save(a);
			assertEquals(4, shadowOf(a).getResultIntent().getIntExtra("DlgAction", 0));
			EventListItem changed = row(titles[choice]);
			assertNotNull(changed);
			EventListItem series = null;
			for (EventListItem r : rows()) if (r.id == id) series = r;
			if (choice == 0) {
				// the occurrence is an exception of the unchanged series and a single entry of its own
				assertEquals("Review", series.title);
				assertNull(changed.extraText);
				assertEquals(begin, changed.startTime);
				boolean exception = false;
				// The exception is the row with childCount 2 whose startKey is the series id, at
				// the occurrence start.
				for (EventListItem r : rows()) exception |= r.childCount == 2 && r.startKey == id && r.startTime == begin;
				assertTrue(exception);
			} else if (choice == 1) {
				// the old series ends before the occurrence, a new one starts there
				assertEquals(begin - 1, series.endMillis);
				assertEquals(begin, changed.startTime);
				assertTrue(changed.id != id);
				assertNotNull(changed.extraText);
			} else {
				// the whole series keeps its start and takes the change
				assertEquals(id, changed.id);
				assertEquals(utc(2026, 5, 1), changed.startTime);
			}
			// Only the series row is removed, so earlier rounds' changed rows stay but are found
			// by their own titles.
			pdm.deleteLocalTask(series);
		}
	}

	// copying an occurrence of a repeating entry, with this / this and following / all
	@Test public void copyRepeatingEntry() {
		long id = fridaySeries();
		long begin = utc(2026, 5, 15);
		for (int choice = 0; choice < 3; choice++) {
			aceEditTaskContents a = fromDisplay(occurrence(1, id, 1, begin, begin + DAY), ViewIds.option_copy);
			choose(choice);
			((EditText) a.findViewById(ViewIds.edittext_todotitle)).setText("Copy " + choice);
			save(a);
			assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("DlgAction", 0));
			EventListItem copy = row("Copy " + choice);
			assertTrue(copy.id != id);
			// Copies of "this" and "this and following" start on the chosen day, while a copy of
			// "all" keeps the series start. Only the single copy has no rule.
			assertEquals(choice == 2 ? utc(2026, 5, 1) : begin, copy.startTime);
			assertEquals(choice == 0, copy.extraText == null);
		}
		assertEquals("Review", row("Review").title);
		// The series and three copies make four rows, so copying left the series alone.
		assertEquals(4, rows().size());
		// the "this and following" copy repeats from the chosen day, also after an edit of all its events
		aceEditTaskContents a = fromDisplay(occurrence(1, row("Copy 1").id, 1, begin + 7 * DAY, begin + 8 * DAY), ViewIds.option_edit);
		choose(2);
		save(a);
		assertEquals(begin, row("Copy 1").startTime);
	}

	// a "this and following" copy of a monthly plan series repeats from the chosen month
	@Test public void copyMonthlySeriesFromAMonth() {
		EventListItem e = new EventListItem();
		e.title = "Budget";
		e.memo = "1CA";
		e.dateKind = 4;
		e.location = "UTC";
		// startTime and startMillis both hold the month key of January 2026.
		e.startTime = e.startMillis = EventListItem.toMonthKey(2026, 1);
		e.extraText = "FREQ=MONTHLY;WKST=SU";
		Intent occ = new Intent().putExtra("ActionType", 1).putExtra("TaskId", pdm.insertLocalTask(e)).putExtra("DateType", 4)
				.putExtra("CalendarId", "1CA").putExtra("targetMonthlyYear", 2026).putExtra("targetMonthlyMonth", 3);
		aceEditTaskContents a = fromDisplay(occ, ViewIds.option_copy);
		choose(1);
		((EditText) a.findViewById(ViewIds.edittext_todotitle)).setText("Copy");
		save(a);
		// The copy's series starts at March, the month opened, not at January.
		assertEquals(EventListItem.toMonthKey(2026, 3), row("Copy").startMillis);
	}

	// deleting an occurrence of a repeating entry from the display; OK waits for a choice
	@Test public void deleteRepeatingEntry() {
		long begin = utc(2026, 5, 15);
		for (int choice = 0; choice < 3; choice++) {
			long id = fridaySeries();
			Intent intent = new Intent(app, aceDisplayTask.class).putExtras(occurrence(1, id, 1, begin, begin + DAY));
			aceDisplayTask d = Robolectric.buildActivity(aceDisplayTask.class, intent).setup().get();
			idle();
			d.onOptionsItemSelected(new RoboMenuItem(ViewIds.option_delete));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The positive button stays disabled until a scope is picked.
			assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
			shadowOf(dialog).clickOnItem(choice);
			assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(d.isFinishing());
			EventListItem series = null;
			EventListItem exception = null;
			for (EventListItem r : rows()) {
				if (r.id == id) series = r;
				else if (r.childCount == 2 && r.startKey == id) exception = r;
			}
			if (choice == 0) {
				// "This" keeps the rule and adds an exception row at the deleted occurrence.
				assertNotNull(series.extraText);
				assertEquals(begin, exception.startMillis);
			} else if (choice == 1) {
				RecurrenceRule rule = new RecurrenceRule();
				rule.parse(series.extraText);
				// "This and following" gives the rule an UNTIL and ends the series before the
				// occurrence.
				assertNotNull(rule.until);
				assertTrue(series.endMillis < begin);
			} else {
				assertNull(series);
			}
			// Every row is cleared, so the next round starts empty.
			for (EventListItem r : rows()) pdm.deleteLocalTask(r);
		}
	}

	// a colour picked in ColorPickerDialog is stored with the entry
	@Test public void pickedColourIsStored() {
		aceEditTaskContents a = newEntry(0);
		fill(a, "Coloured");
		a.findViewById(ViewIds.button_color).performClick();
		idle();
		DialogFragment picker = (DialogFragment) a.getFragmentManager().findFragmentByTag("edit_eventcolor_dialog");
		View view = picker.getView();
		// The first swatch of the first row in the text colour container. It is expected to set
		// opaque red, 0xffff0000, and the important flag.
		LinearLayout firstRow = (LinearLayout) ((LinearLayout) view.findViewById(ViewIds.textcolor_container)).getChildAt(0);
		firstRow.getChildAt(0).performClick();
		view.findViewById(ViewIds.button_ok).performClick();
		idle();
		// The pick is held on currentTask before the save and is then persisted.
		assertTrue(a.currentTask.important);
		assertEquals(0xffff0000, a.currentTask.textColor);
		save(a);
		EventListItem e = row("Coloured");
		assertTrue(e.important);
		assertEquals(0xffff0000, e.textColor);
	}

	// week picked with "set", then cleared with "not use"
	@Test public void weekPickerSetsAndClears() {
		aceEditTaskContents a = newEntry(0);
		a.findViewById(ViewIds.todoin_week).performClick();
		DateSelectorDialog picker = (DateSelectorDialog) ShadowDialog.getLatestDialog();
		picker.year = 2026;
		// In the week picker the month field carries the week number, here 20.
		picker.month = 20;
		picker.findViewById(ViewIds.dlg_btset).performClick();
		idle();
		assertEquals(8, a.currentTask.dateKind);
		assertEquals(20, a.currentTask.week);
		// The button then shows year-week.
		assertEquals("2026-20", ((Button) a.findViewById(ViewIds.todoin_week)).getText().toString());

		a.findViewById(ViewIds.todoin_week).performClick();
		picker = (DateSelectorDialog) ShadowDialog.getLatestDialog();
		// "not use" turns the entry back to dateKind 0 and restores the set-week label.
		picker.findViewById(ViewIds.dlg_btnotuse).performClick();
		idle();
		assertEquals(0, a.currentTask.dateKind);
		assertEquals(a.getString(StringResourceIds.todoin_set_week), ((Button) a.findViewById(ViewIds.todoin_week)).getText().toString());
	}

	// the time zone list opens short and "show all" lists every zone with the current one checked
	@Test public void timezoneShowAllKeepsTheList() {
		aceEditTaskContents a = newEntry(1, "targetYear", "2026", "targetMonth", "5", "targetDay", "15");
		// A time is set first, which makes the entry timed.
		new StartTimePickerListener(a).onTimeSet(null, 9, 0, false);
		a.findViewById(ViewIds.timezone_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		// The last row of the short list expands it when clicked, so the adapter count grows.
		int shortCount = a.timezoneAdapter.getCount();
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		idle();
		assertTrue(a.timezoneAdapter.getCount() > shortCount);
		// The index comes from the expanded adapter and is used for the item click.
		int tokyo = a.timezoneAdapter.indexOfTimezone("Asia/Tokyo");
		assertTrue(tokyo >= 0);
		shadowOf(dialog).clickOnItem(tokyo);
		idle();
		assertEquals("Asia/Tokyo", a.currentTask.location);
	}

	// the end time of a timed entry is shown and picked in the entry's zone, as its button shows it
	@Test public void endTimeIsPickedInTheEntryZone() {
		aceEditTaskContents a = newEntry(1, "targetYear", "2026", "targetMonth", "5", "targetDay", "15");
		fill(a, "Call Tokyo");
		new StartTimePickerListener(a).onTimeSet(null, 9, 0, false);
		// A zone different from the device zone is chosen so that a picker showing device time
		// would fail.
		String zone = "Asia/Tokyo".equals(Time.getCurrentTimezone()) ? "America/New_York" : "Asia/Tokyo";
		a.findViewById(ViewIds.timezone_button).performClick();
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(a.timezoneAdapter.indexOfTimezone(zone));
		idle();
		// The current end converted to the chosen zone is the hour the picker must open at.
		Time shown = new Time(zone);
		shown.set(a.endTime.toMillis(true));
		a.findViewById(ViewIds.todoend_time).performClick();
		idle();
		android.app.TimePickerDialog picker = (android.app.TimePickerDialog)
				((DialogFragment) a.getFragmentManager().findFragmentByTag("timepicker")).getDialog();
		assertEquals(shown.hour, shadowOf(picker).getHourOfDay());
		picker.updateTime(shown.hour + 1, 0);
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		save(a);
		Time end = new Time(zone);
		// The stored end is read back in the same zone, one hour later and on the hour.
		end.set(row("Call Tokyo").endTime);
		assertEquals(shown.hour + 1, end.hour);
		assertEquals(0, end.minute);
	}

	// a hold on the day "+" of a date picker stops when the touch is cancelled
	@Test public void cancelledHoldStopsTheDayCount() {
		aceEditTaskContents a = newEntry(1, "targetYear", "2026", "targetMonth", "5", "targetDay", "15");
		select((Spinner) a.findViewById(ViewIds.repeat_spinner), "Weekly on Friday");
		a.findViewById(ViewIds.todoin_repeat_end_date).performClick();
		DateSelectorDialog picker = (DateSelectorDialog) ShadowDialog.getLatestDialog();
		int day = picker.day;
		// English puts the day in the first column
		View plus = picker.findViewById(ViewIds.dlg_bt1plus);
		long t = SystemClock.uptimeMillis();
		// Down and then cancel 50 ms later, followed by one simulated second. A count left running
		// after the cancel would change day.
		plus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		plus.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(day, picker.day);
	}

	// In a calendar of the device: edit all occurrences, then delete all from the display
	@Test public void deviceCalendarSeriesIsEditedAndDeleted() {
		Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
		ContentResolver resolver = app.getContentResolver();
		ContentValues cal = new ContentValues();
		cal.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
		cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
		cal.put(CalendarContract.Calendars.NAME, "Work");
		cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
		cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
		String calendarId = ContentUris.parseId(resolver.insert(CalendarContract.Calendars.CONTENT_URI, cal)) + "GG";
		// Sync is switched on in the preferences and reloaded before the device calendars are
		// reloaded.
		PrefsHelper.getPrefs(app).edit().putBoolean("Option_CalSync_State", true).commit();
		pdm.reloadPreferences();
		pdm.reloadGoogleCalendars();
		EventListItem e = new EventListItem();
		e.title = "Standup";
		e.memo = calendarId;
		e.dateKind = 1;
		e.location = "UTC";
		e.startTime = utc(2026, 5, 1);
		e.endTime = e.startTime + DAY;
		e.extraText = "FREQ=WEEKLY;WKST=SU;BYDAY=FR";
		pdm.insertGoogleEvent(e);
		long begin = utc(2026, 5, 15);
		Intent occ = occurrence(1, e.id, 1, begin, begin + DAY).putExtra("CalendarId", calendarId);

		aceEditTaskContents a = fromDisplay(occ, ViewIds.option_edit);
		AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
		// The last choice is "all", which is editMode 3.
		choose(modes.getListView().getCount() - 1);
		assertEquals(3, a.editMode);
		((EditText) a.findViewById(ViewIds.edittext_todotitle)).setText("Daily standup");
		save(a);
		// Read back from the provider within the occurrence's window.
		assertEquals("Daily standup", pdm.queryGoogleTask(resolver, e.id, begin, begin + DAY).title);

		aceDisplayTask d = Robolectric.buildActivity(aceDisplayTask.class, new Intent(app, aceDisplayTask.class).putExtras(occ)).setup().get();
		idle();
		d.onOptionsItemSelected(new RoboMenuItem(ViewIds.option_delete));
		AlertDialog scopes = ShadowAlertDialog.getLatestAlertDialog();
		// Deleting "all" leaves nothing at that occurrence.
		shadowOf(scopes).clickOnItem(scopes.getListView().getCount() - 1);
		scopes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(pdm.queryGoogleTask(resolver, e.id, begin, begin + DAY));
	}
}
