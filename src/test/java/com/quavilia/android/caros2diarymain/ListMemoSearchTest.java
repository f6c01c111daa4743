/*
 * Robolectric tests for the planner's list view tabs, memo screen and task search, each driven
 * through the real activities and their adapters. Each test seeds data through PlannerDataManager
 * or direct SQL, then opens a screen from the main activity's options menu or an explicit intent.
 * It waits for background loads with await and inspects the fragment's entries list or adapter
 * rows. Clicks go to checkboxes, rows and dialog buttons, and stored state is checked back through
 * TaskQueries, reloadMemos or loadMemos. Rows are DatedEventRecord objects whose viewType the
 * tests read as item (0), header (1) and read-more rows (6 and 7).
 */
package com.quavilia.android.caros2diarymain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.cache.YearWeek;
import com.quavilia.android.calendar.CalendarState;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diary.externallib.SingleTabWidget;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.DatedEventRecord;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.MemoInfo;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** List view, memos and search, each opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class ListMemoSearchTest {
	private Application app;
	private PlannerDataManager pdm;
	/**
	 * The planner's current date; month keys, week keys and day offsets are derived from it, so
	 * the expectations follow whatever date the planner reports rather than a fixed one.
	 */
	private CalendarState today;

	@Before public void setUp() {
		app = RuntimeEnvironment.getApplication();
		pdm = PlannerDataManager.getInstance(app);
		today = pdm.getCurrentDate();
	}

	/** Loads run on worker threads and answer through the main looper. */
	private static void await(BooleanSupplier done) {
		// Polls up to 300 times, running pending main-looper work and then sleeping 10 ms, so a
		// load gets roughly three seconds of wall time before the test gives up.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// An interrupt fails the test instead of cutting the wait short silently.
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
		// A last idle delivers results posted during the final sleep, and the assertion turns a
		// timeout into a failure rather than a pass.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	/** The main screen, then the activity its options menu item starts. */
	private <T extends Activity> T openFromMenu(int itemId, Class<T> type) {
		MonthWeekActivity main = Robolectric.buildActivity(MonthWeekActivity.class).setup().get();
		// Idling lets the main screen finish its posted startup work before the menu item is
		// handled.
		shadowOf(Looper.getMainLooper()).idle();
		main.onOptionsItemSelected(new RoboMenuItem(itemId));
		Intent next = shadowOf(main).getNextStartedActivity();
		// The started intent is checked for the expected class and then reused to build the
		// screen, so its extras reach the new activity.
		assertEquals(type.getName(), next.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private long addLocal(String title, String calId, int kind, long start) {
		EventListItem item = new EventListItem();
		item.title = title;
		item.memo = calId;
		item.dateKind = kind;
		item.startTime = start;
		item.endTime = start;
		item.location = "";
		long id = pdm.insertLocalTask(item);
		assertTrue(id > 0);
		return id;
	}

	/**
	 * Only item rows (viewType 0) match, so a header never counts; -1 means absent. Dated tabs put
	 * a header first, which is why callers wait for a position above 0.
	 */
	private static int rowOf(ArrayList rows, String title) {
		for (int i = 0; i < rows.size(); i++) {
			DatedEventRecord r = (DatedEventRecord) rows.get(i);
			if (r.viewType == 0 && title.equals(r.title)) return i;
		}
		return -1;
	}

	private aceListViewFrame openListTab(int tab) {
		aceListViewFrame frame = openFromMenu(ViewIds.option_item_listview, aceListViewFrame.class);
		((SingleTabWidget) frame.findViewById(ViewIds.tabs)).getChildTabViewAt(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return frame;
	}

	private static void setReadOnly(String calId) {
		// Writes straight into combinedcalendars in the same database name and version the search
		// test opens, so it must run before the list is loaded.
		SQLiteDatabase db = SqlDbManager.getInstance(RuntimeEnvironment.getApplication(), "tasknote53.db", 22).getDatabase();
		ContentValues v = new ContentValues();
		v.put("cal_readonly", 1);
		db.update("combinedcalendars", v, "cal_id = ?", new String[] {calId});
	}

	@Test public void monthlyTabShowsPlanUnderItsMonthAndCheckboxMarksItDone() {
		long id = addLocal("Pay rent", "1CA", 4, DatedEventRecord.toMonthKey(today.year, today.month));
		aceListViewFrame frame = openListTab(0);
		DiaryListFragment list = (DiaryListFragment) frame.getSupportFragmentManager().findFragmentByTag("ListMainFragment_0");
		// The item must sit below its month header, so its position is at least 1 and pos - 1 is
		// safe to read.
		await(() -> rowOf(list.entries, "Pay rent") > 0);
		int pos = rowOf(list.entries, "Pay rent");
		DatedEventRecord header = (DatedEventRecord) list.entries.get(pos - 1);
		assertEquals(1, header.viewType);
		assertEquals(today.month, header.monthValue);

		// A fresh adapter view for the row is enough, because clicking its checkbox writes the
		// done flag to storage, which is then read back by id.
		View row = list.listAdapter.getView(pos, null, list.listView);
		((CheckBox) row.findViewById(ViewIds.todorow_chk)).performClick();
		assertTrue(TaskQueries.getTaskById(app, id).done);
	}

	@Test public void weeklyTabShowsWeekPlanUnderItsWeek() {
		addLocal("Review goals", "1CA", 8, DatedEventRecord.toWeekKey(today.dataYear, today.dataWeek));
		aceListViewFrame frame = openListTab(1);
		PlannerListFragment list = (PlannerListFragment) frame.getSupportFragmentManager().findFragmentByTag("ListMainFragment_1");
		await(() -> rowOf(list.entries, "Review goals") > 0);
		// The row just above a weekly plan is its week header, which carries the data week the
		// plan was keyed to.
		DatedEventRecord header = (DatedEventRecord) list.entries.get(rowOf(list.entries, "Review goals") - 1);
		assertEquals(today.dataWeek, header.week);
	}

	/** An all-day entry in the local calendar, days after today (negative: before). */
	private void addAllDay(String title, int days) {
		// clear() zeroes every field, so the result is midnight UTC; today.month is treated as
		// 1-based and shifted to Calendar's 0-based month.
		GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(today.year, today.month - 1, today.day);
		// add() rolls across month ends, so for example the 5th minus 14 days lands in the
		// previous month.
		utc.add(Calendar.DAY_OF_MONTH, days);
		EventListItem item = new EventListItem();
		item.title = title;
		item.memo = "1CA";
		item.dateKind = 1;
		item.location = "UTC";
		item.startTime = utc.getTimeInMillis();
		// The entry covers one full day: 86400000 ms is 24 hours after its UTC midnight start.
		item.endTime = item.startTime + 86400000L;
		assertTrue(pdm.insertLocalTask(item) > 0);
	}

	@Test public void dailyTabShowsEntryUnderItsDayAndReadMoreAddsEarlierDays() {
		addAllDay("Dentist", 0);
		addAllDay("Old appointment", -14);
		// the list view opens on its daily tab
		aceListViewFrame frame = openFromMenu(ViewIds.option_item_listview, aceListViewFrame.class);
		PlannerListFragment2 list = (PlannerListFragment2) frame.getSupportFragmentManager().findFragmentByTag("ListMainFragment_2");
		await(() -> rowOf(list.entries, "Dentist") > 0);
		int pos = rowOf(list.entries, "Dentist");
		DatedEventRecord header = null;
		// Several entries can share one day, so the nearest header above the entry is found by
		// walking back to the first viewType 1 row.
		for (int i = pos - 1; header == null && i >= 0; i--) {
			DatedEventRecord r = (DatedEventRecord) list.entries.get(i);
			if (r.viewType == 1) header = r;
		}
		assertEquals(today.day, header.dayValue);
		assertEquals(-1, rowOf(list.entries, "Old appointment"));

		// Row 0 is the read-more row for earlier days; clicking it loads the older range, and the
		// row stays at the top afterwards.
		assertEquals(6, ((DatedEventRecord) list.entries.get(0)).viewType);
		list.listView.performItemClick(null, 0, 0);
		await(() -> rowOf(list.entries, "Old appointment") > 0);
		assertEquals(6, ((DatedEventRecord) list.entries.get(0)).viewType);
	}

	/** The day row of the daily tab for that date, or null while it is not loaded. */
	private static DatedEventRecord dayRow(PlannerListFragment2 list, int y, int m, int d) {
		// Iterates a copy of entries rather than the live list while loading may still add rows.
		for (Object o : new ArrayList(list.entries)) {
			DatedEventRecord r = (DatedEventRecord) o;
			if (r.viewType == 1 && r.dayYear == y && r.dayMonth == m && r.dayValue == d) return r;
		}
		return null;
	}

	// lunar 11/1 is 12/9/2026 (after a 30-day month); the days counted forward restart at 1, not 31
	@Test public void dailyTabLunarDaysRestartAfterTheMonthEnds() {
		// The preference makes day rows carry lunar values, which the test reads from extraInt2
		// (lunar month) and extraInt3 (lunar day).
		PrefsHelper.getPrefs(app).edit().putString("DisplayLunarCalendar", "EveryDays").commit();
		YearWeek week = new YearWeek();
		// Fills in the data year and week for 12/9/2026, which the intent passes as targets
		// together with the calendar date.
		WeekCalendarUtils.fillYearWeek(2026, 12, 9, week);
		ContentValues cv = new ContentValues();
		cv.put("targetYear", 2026);
		cv.put("targetMonth", 12);
		cv.put("targetDay", 9);
		cv.put("targetDataYear", week.year);
		cv.put("targetDataWeek", week.week);
		// as a tap on 12/9 in the month view opens it
		Intent intent = new Intent(app, aceListViewFrame.class).putExtra("ListViewType", 2).putExtra("ContentValues", cv);
		aceListViewFrame frame = Robolectric.buildActivity(aceListViewFrame.class, intent).setup().get();
		PlannerListFragment2 list = (PlannerListFragment2) frame.getSupportFragmentManager().findFragmentByTag("ListMainFragment_2");
		// Waiting for the 12/12 row makes sure 12/9 and 12/10 are loaded before their lunar values
		// are read.
		await(() -> dayRow(list, 2026, 12, 12) != null);
		assertEquals(11, dayRow(list, 2026, 12, 9).extraInt2);
		assertEquals(1, dayRow(list, 2026, 12, 9).extraInt3);
		assertEquals(2, dayRow(list, 2026, 12, 10).extraInt3);
	}

	@Test public void readMoreAddsTheFollowingYear() {
		// January two years ahead lies outside the first load, so the entry only appears after the
		// footer is used.
		addLocal("Far away", "1CA", 4, DatedEventRecord.toMonthKey(today.year + 2, 1));
		aceListViewFrame frame = openListTab(0);
		DiaryListFragment list = (DiaryListFragment) frame.getSupportFragmentManager().findFragmentByTag("ListMainFragment_0");
		// The footer's extraInt1 reaching 1 is taken as the sign that the first load is complete.
		await(() -> !list.entries.isEmpty()
				&& ((DatedEventRecord) list.entries.get(list.entries.size() - 1)).extraInt1 == 1);
		assertEquals(-1, rowOf(list.entries, "Far away"));
		int footer = list.entries.size() - 1;
		// The last row is the read-more footer (viewType 7); clicking it appends the following
		// year's rows.
		assertEquals(7, ((DatedEventRecord) list.entries.get(footer)).viewType);
		list.listView.performItemClick(null, footer, 0);
		await(() -> rowOf(list.entries, "Far away") > 0);
	}

	@Test public void readOnlyCalendarRefusesTheCheckWithItsMessage() {
		setReadOnly("1CA");
		long id = addLocal("Locked plan", "1CA", 4, DatedEventRecord.toMonthKey(today.year, today.month));
		aceListViewFrame frame = openListTab(0);
		DiaryListFragment list = (DiaryListFragment) frame.getSupportFragmentManager().findFragmentByTag("ListMainFragment_0");
		await(() -> rowOf(list.entries, "Locked plan") > 0);
		int pos = rowOf(list.entries, "Locked plan");
		View row = list.listAdapter.getView(pos, null, list.listView);
		// A read-only calendar shows its row's checkbox disabled, so the check is forced through
		// setItemChecked to reach the refusal path.
		assertFalse(row.findViewById(ViewIds.todorow_chk).isEnabled());
		list.listAdapter.setItemChecked(pos, true);
		// The refusal shows a toast and leaves the stored task undone.
		assertEquals(app.getString(StringResourceIds.msg_task_noteditable_calendar), ShadowToast.getTextOfLatestToast());
		assertFalse(TaskQueries.getTaskById(app, id).done);
	}

	@Test public void todoTabListsUndatedTasksAndAddRowOpensTheEditor() {
		long id = addLocal("Call plumber", "1CA", 0, 0);
		aceListViewFrame frame = openListTab(3);
		TaskListFragment list = (TaskListFragment) frame.getSupportFragmentManager().findFragmentByTag("ListMainFragment_3");
		// Undated tasks have no header, so the row can be at position 0 and the test asserts only
		// that it is present.
		int pos = rowOf(list.entries, "Call plumber");
		assertTrue(pos >= 0);
		View row = list.adapter.getView(pos, null, list.listView);
		((CheckBox) row.findViewById(ViewIds.todorow_chk)).performClick();
		assertTrue(TaskQueries.getTaskById(app, id).done);

		// Waiting for more than one entry ensures the trailing add row is there; it is the last
		// entry.
		await(() -> list.entries.size() > 1);
		View add = list.adapter.getView(list.entries.size() - 1, null, list.listView);
		add.findViewById(ViewIds.ll_todorow_right_listener).performClick();
		Intent editor = shadowOf(frame).getNextStartedActivity();
		assertEquals(aceEditTaskContents.class.getName(), editor.getComponent().getClassName());
		// The editor opens with DateType 0, the undated kind the task was inserted with.
		assertEquals(0, editor.getIntExtra("DateType", -1));
	}

	private static MemoInfo memo(aceMemoViewFrame frame, String title) {
		// First memo with that exact title, or null; position() then gets -1 from indexOf(null)
		// when none matches.
		for (Object o : frame.memoList) if (title.equals(((MemoInfo) o).title)) return (MemoInfo) o;
		return null;
	}

	private static int position(aceMemoViewFrame frame, String title) {
		return frame.memoList.indexOf(memo(frame, title));
	}

	private static View row(aceMemoViewFrame frame, int pos) {
		// A detached view built by the adapter, good for clicks whose effects are stored but not
		// for a context menu.
		return frame.adapter.getView(pos, null, frame.listView);
	}

	/** The row as the list shows it (attached, so it can open its context menu). */
	private static View shown(aceMemoViewFrame frame, int pos) {
		// Idles so the list has laid out its children, then maps the adapter position to a child;
		// it is null when the row is not on screen.
		shadowOf(Looper.getMainLooper()).idle();
		return frame.listView.getChildAt(pos - frame.listView.getFirstVisiblePosition());
	}

	/** The add row opens the editor; its save returns RESULT_OK to the list. */
	private void addMemo(aceMemoViewFrame frame, String title, String content) {
		// The last memoList entry is the add row; clicking its title container starts the memo
		// editor.
		row(frame, frame.memoList.size() - 1).findViewById(ViewIds.title_container).performClick();
		Intent intent = shadowOf(frame).getNextStartedActivity();
		aceEditMemoContents editor = Robolectric.buildActivity(aceEditMemoContents.class, intent).setup().get();
		((EditText) editor.findViewById(ViewIds.Title_EditText)).setText(title);
		((EditText) editor.findViewById(ViewIds.Content_EditText)).setText(content);
		editor.findViewById(ViewIds.bt_confirm).performClick();
		assertTrue(editor.isFinishing());
		// The editor's result code and intent are handed back to the list by hand, which is how
		// the new memo reaches it.
		shadowOf(frame).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test public void memosAreAddedEditedCheckedExpandedReorderedAndDeleted() {
		aceMemoViewFrame frame = openFromMenu(ViewIds.option_item_memo, aceMemoViewFrame.class);
		addMemo(frame, "Groceries", "milk");
		addMemo(frame, "Books", "novel");
		assertNotNull(memo(frame, "Groceries"));

		// edit from the context menu
		View title = shown(frame, position(frame, "Groceries")).findViewById(ViewIds.memo_title);
		// The long click opens the row's context menu, so the following edit selection applies to
		// that memo.
		title.performLongClick();
		frame.onContextItemSelected(new RoboMenuItem(ViewIds.memo_edit));
		Intent intent = shadowOf(frame).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("Intent_Action_Edit", false));
		aceEditMemoContents editor = Robolectric.buildActivity(aceEditMemoContents.class, intent).setup().get();
		((EditText) editor.findViewById(ViewIds.Content_EditText)).setText("milk, eggs");
		editor.findViewById(ViewIds.bt_confirm).performClick();
		shadowOf(frame).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("milk, eggs", memo(frame, "Groceries").content);

		// check and expand are stored
		boolean done = memo(frame, "Groceries").done;
		((CheckBox) row(frame, position(frame, "Groceries")).findViewById(ViewIds.gray_checkbox)).performClick();
		row(frame, position(frame, "Groceries")).findViewById(ViewIds.memo_title).performClick();
		// Reloading rereads storage, so these assertions check saved values, not just the rows in
		// memory.
		frame.reloadMemos();
		assertEquals(!done, memo(frame, "Groceries").done);
		// After the title click expands the memo, the test expects alarmOn set and the contents
		// container visible.
		assertTrue(memo(frame, "Groceries").alarmOn);
		assertEquals(View.VISIBLE, row(frame, position(frame, "Groceries")).findViewById(ViewIds.contents_container).getVisibility());

		// reorder: drag the first memo's handle onto the second row
		frame.onOptionsItemSelected(new RoboMenuItem(ViewIds.memo_display_order_mode));
		shadowOf(Looper.getMainLooper()).idle();
		// An exact 480 by 800 measure and layout gives the list real children with positions,
		// which the drag needs.
		frame.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		frame.listView.layout(0, 0, 480, 800);
		String first = ((MemoInfo) frame.memoList.get(0)).title;
		String second = ((MemoInfo) frame.memoList.get(1)).title;
		View handle = frame.listView.getChildAt(0).findViewById(ViewIds.move_image);
		assertEquals(View.VISIBLE, handle.getVisibility());
		int[] at = new int[2];
		int[] list = new int[2];
		handle.getLocationInWindow(at);
		frame.listView.getLocationInWindow(list);
		// Touch coordinates are relative to the list: the handle's window position minus the
		// list's, plus half the handle's size, gives its centre.
		float x = at[0] - list[0] + handle.getWidth() / 2f;
		float y = at[1] - list[1] + handle.getHeight() / 2f;
		View target = frame.listView.getChildAt(1);
		float y2 = target.getTop() + target.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down on the first row's handle, move to the second row's centre, then up, spaced 100 ms
		// apart, drags the first memo below the second.
		frame.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frame.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y2, 0));
		frame.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y2, 0));
		frame.reloadMemos();
		// After reloading, the first two titles are swapped, showing the new order was saved.
		assertEquals(second, ((MemoInfo) frame.memoList.get(0)).title);
		assertEquals(first, ((MemoInfo) frame.memoList.get(1)).title);

		// delete asks first
		title = shown(frame, position(frame, "Books")).findViewById(ViewIds.memo_title);
		title.performLongClick();
		frame.onContextItemSelected(new RoboMenuItem(ViewIds.memo_delete));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The memo stays until the dialog's positive button is clicked.
		assertNotNull(memo(frame, "Books"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The memo is gone from the list at once and still gone after a reload from storage.
		assertEquals(null, memo(frame, "Books"));
		frame.reloadMemos();
		assertEquals(null, memo(frame, "Books"));
	}

	@Test public void memoWithoutTitleIsRefused() {
		// The editor is built without an intent, as a new memo.
		aceEditMemoContents editor = Robolectric.buildActivity(aceEditMemoContents.class).setup().get();
		((EditText) editor.findViewById(ViewIds.Title_EditText)).setText("");
		((EditText) editor.findViewById(ViewIds.Content_EditText)).setText("orphan text");
		editor.findViewById(ViewIds.bt_confirm).performClick();
		// A memo with no title is refused with a toast, the editor stays open and no memo with
		// that content is saved.
		assertEquals(app.getString(StringResourceIds.msg_memo_input_title), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		for (Object o : pdm.loadMemos()) assertFalse("orphan text".equals(((MemoInfo) o).content));
	}

	@Test public void searchFindsTitlesOnlyInTheChosenCalendars() {
		CalendarConfig work = new CalendarConfig();
		work.calId = "2CA";
		work.nameOnly = work.displayName = "Work";
		// Adds a second calendar row directly so a task can belong to a calendar other than the
		// local one.
		pdm.dao.insertCalendarRow(SqlDbManager.getInstance(app, "tasknote53.db", 22).getDatabase(), work);
		long home = addLocal("Buy milk", "1CA", 0, 0);
		addLocal("Milk supplier call", "2CA", 0, 0);
		addLocal("Pay bills", "1CA", 0, 0);

		Search_ListActivity search = openFromMenu(ViewIds.search_tasks, Search_ListActivity.class);
		// choose only the first local calendar in the dialog
		search.findViewById(ViewIds.calendersel_button).performClick();
		CalendarSelectorDialog dialog = (CalendarSelectorDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		ListView calendars = (ListView) dialog.findViewById(ViewIds.Calender_ListView);
		for (int i = 0; i < dialog.allCalendars.size(); i++) {
			// Checks exactly the rows whose calendar id is "1CA" and unchecks all others.
			calendars.setItemChecked(i, "1CA".equals(((CalendarConfig) dialog.allCalendars.get(i)).calId));
		}
		dialog.findViewById(ViewIds.apply_bt).performClick();
		// Applying the dialog leaves one calendar in the search's file list.
		assertEquals(1, search.searchData.fileList.size());

		((EditText) search.findViewById(ViewIds.search_edittext)).setText("milk");
		search.findViewById(ViewIds.search_button).performClick();
		ListView results = (ListView) search.findViewById(ViewIds.search_listview);
		assertEquals(1, results.getAdapter().getCount());
		// The only result is the local "Buy milk" task; the adapter's item id is the task id.
		assertEquals(home, results.getAdapter().getItemId(0));

		// tapping the result opens it
		View item = results.getAdapter().getView(0, null, results);
		results.performItemClick(item, 0, home);
		Intent display = shadowOf(search).getNextStartedActivity();
		assertEquals(aceDisplayTask.class.getName(), display.getComponent().getClassName());
		// Clicking the result opens the task display screen with that task's id as TaskId.
		assertEquals(home, display.getLongExtra("TaskId", -1));
	}
}
