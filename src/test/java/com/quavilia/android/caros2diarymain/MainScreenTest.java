/*
 * Drives the month and week activity the way a user would, under Robolectric with native graphics.
 * Each test writes entries into the local calendar through PlannerDataManager and commits any
 * preference the activity reads at creation. It then starts MonthWeekActivity with a start-tab
 * extra and idles the main looper so queued loads deliver their results. Assertions read the
 * fragments' day grids, count pixels of an entry's own colour in a bitmap of the drawn view, or
 * tap a cell's centre and check the intent the activity started. The executor override in setUp
 * must come before every start, and tearDown undoes it.
 */
package com.quavilia.android.caros2diarymain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.bradadex.android.kerosplanner.BradadexMainStarter;
import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.cache.YearWeek;
import com.quavilia.android.calendar.CalendarState;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diary.model.DayCell;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.EventRecord;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** Start, main shell, month and week tabs, from the launcher activity on (the calendars tab: CalendarsTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
	private Application app;
	/**
	 * The planner's current date, read once per test. Expected months below are derived from its
	 * 1-based month, so a run in December expects January after one forward swipe.
	 */
	private CalendarState today;

	@Before public void setUp() {
		// loads run on the calling thread; their results arrive through the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		today = PlannerDataManager.getInstance(app).getCurrentDate();
	}

	@After public void tearDown() {
		// Restores the default executor so the synchronous override does not reach other test
		// classes run in the same process.
		ShadowPausedAsyncTask.reset();
	}

	private MonthWeekActivity start(int tab) {
		// The extra uses the same key as the stored preference, so any int, including one outside
		// the three tabs, can be passed.
		Intent intent = new Intent(app, MonthWeekActivity.class).putExtra("StartViewPosition", tab);
		MonthWeekActivity activity = Robolectric.buildActivity(MonthWeekActivity.class, intent).setup().get();
		// setup() has already run create, start and resume; this idle delivers the load results
		// posted to the main looper before the test reads the grids.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** An all-day entry with its own colours in the local calendar, on the 10th, months from now. */
	private void addEntryOnThe10th(String title, int months) {
		// Green 0xFF00C000 is the colour the month test counts in the drawn cell. An out-of-range
		// month is left to the lenient calendar: today.month 2 with months -3 gives month -1,
		// which resolves to November of the previous year.
		addEntry(title, today.year, today.month + months, 10, 1, 0xFF00C000, false, false);
	}

	/** An all-day entry of the given days with its own colours in the local calendar. */
	private void addEntry(String title, int year, int month, int day, int days, int color, boolean alarmOn, boolean done) {
		GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// clear() zeroes the time fields so startTime is exactly midnight UTC of that day;
		// Calendar months are 0-based, hence month - 1.
		utc.clear();
		utc.set(year, month - 1, day);
		EventListItem item = new EventListItem();
		item.title = title;
		item.memo = "1CA";
		item.dateKind = 1;
		item.location = "UTC";
		item.startTime = utc.getTimeInMillis();
		// The long literal keeps the product in long arithmetic. A 5-day entry from the 15th ends
		// exactly at midnight starting the 20th.
		item.endTime = item.startTime + days * 86400000L;
		item.important = true;
		item.lineColor = color;
		item.textColor = 0xFF000000;
		item.alarmOn = alarmOn;
		item.done = done;
		// A negative insert result fails the test at the seeding step rather than later as a
		// missing entry.
		assertTrue(PlannerDataManager.getInstance(app).insertLocalTask(item) >= 0);
	}

	private static Bitmap draw(View view) {
		// ARGB_8888 keeps colours exact, so getPixel can be compared with an entry's colour. The
		// view must already be laid out, since a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void tap(View view, Rect bounds) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart, sent through dispatchTouchEvent, reach
		// the view's own touch handling as one short tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
	}

	/** The cell of the given day of the month the page shows. */
	private static DayCell monthCell(MonthViewFragment month, int day) {
		// Only rows below weekCount are searched, and column 0 is skipped, so columns 1 to 7 are
		// the days. Matching curMonth as well keeps a leading day of the previous month, such as a
		// 30th in the first row, from being returned for day 30.
		for (int row = 0; row < month.weekCount; row++)
			for (int col = 1; col < 8; col++) {
				DayCell cell = month.dayGrid[row][col];
				if (cell.month == month.curMonth && cell.day == day) return cell;
			}
		throw new AssertionError("no cell for day " + day);
	}

	private static boolean hasTitle(DayCell cell, String title) {
		// Calling equals on the wanted title keeps a record with a null title from throwing.
		for (EventRecord r : cell.tasks) if (title.equals(r.title)) return true;
		return false;
	}

	@Test public void launcherOpensTheStoredTab() {
		// commit() writes synchronously, so the starter sees tab 1 when it reads the preference
		// during setup.
		PrefsHelper.getPrefs(app).edit().putInt("StartViewPosition", 1).commit();
		BradadexMainStarter starter = Robolectric.buildActivity(BradadexMainStarter.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(starter).getNextStartedActivity();
		assertEquals(MonthWeekActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(starter.isFinishing());

		// The forwarded intent is reused, so the main activity gets exactly the extras the starter
		// put.
		MonthWeekActivity main = Robolectric.buildActivity(MonthWeekActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, main.currentView);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("WeekMainFragment_0").isVisible());
	}

	// a start view outside 0..2 falls back to the month tab instead of showing nothing
	@Test public void unknownStartViewShowsTheMonth() {
		MonthWeekActivity main = start(7);
		assertEquals(0, main.currentView);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("MonthMainFragment_0").isVisible());
	}

	@Test public void menuOpensSearchAndBackTwiceSavesTheTab() {
		MonthWeekActivity main = start(1);
		main.onOptionsItemSelected(new RoboMenuItem(ViewIds.search_tasks));
		assertEquals(Search_ListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The first Back leaves the activity running. Only the second finishes it and stores the
		// current tab, here the week tab 1.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertEquals(1, PrefsHelper.getPrefs(app).getInt("StartViewPosition", -1));
	}

	@Test public void monthShowsTheEntryOnItsDayAndTapsOpenEditorOrList() {
		addEntryOnThe10th("Dentist", 0);
		MonthWeekActivity main = start(0);
		MonthViewFragment month = (MonthViewFragment) main.getSupportFragmentManager().findFragmentByTag("MonthMainFragment_0");
		assertEquals(today.month, month.curMonth);
		assertTrue(hasTitle(monthCell(month, 10), "Dentist"));
		assertFalse(hasTitle(monthCell(month, 11), "Dentist"));

		Bitmap drawn = draw(month.monthView);
		// the boxed entry is filled with its own colour
		Rect r10 = monthCell(month, 10).bounds;
		// Only pixels exactly equal to the entry's colour count, so blended edge pixels are left
		// out.
		int filled = 0;
		for (int x = r10.left; x < r10.right; x++)
			for (int y = r10.top; y < r10.bottom; y++) if (drawn.getPixel(x, y) == 0xFF00C000) filled++;
		assertTrue(filled > 0);

		// The 11th has no entry, so a tap there opens the editor for that day. The 10th has one,
		// so a tap there opens the list instead, with the day inside a ContentValues extra.
		tap(month.monthView, monthCell(month, 11).bounds);
		Intent editor = shadowOf(main).getNextStartedActivity();
		assertEquals(aceEditTaskContents.class.getName(), editor.getComponent().getClassName());
		assertEquals(1, editor.getIntExtra("DateType", -1));
		assertEquals(11, editor.getIntExtra("targetDay", -1));

		tap(month.monthView, monthCell(month, 10).bounds);
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(aceListViewFrame.class.getName(), list.getComponent().getClassName());
		assertEquals(2, list.getIntExtra("ListViewType", -1));
		assertEquals(Integer.valueOf(10), ((ContentValues) list.getParcelableExtra("ContentValues")).getAsInteger("targetDay"));
	}

	// a span placed in a later pass takes a lower line than an entry placed to its right in between
	@Test public void laterSpanDoesNotCoverAnEntryToItsRight() {
		// Eight alarm-on entries fill the 18th. The insertion order here differs from the
		// placement order the trailing comments give by pass.
		for (int i = 0; i < 8; i++)
			addEntry("Call " + i, 2027, 3, 18, 1, 0xFF0000C0, true, false);  // alarm pass: every line of the 18th
		addEntry("Trip", 2027, 3, 15, 5, 0xFF00C000, false, false);     // 15th-19th: no line has room
		addEntry("Lunch", 2027, 3, 16, 1, 0xFFC0C000, false, false);    // line 0 of the 16th
		addEntry("Move", 2027, 3, 15, 2, 0xFFC00000, false, true);      // done pass: 15th-16th, line 1
		MonthWeekActivity main = start(0);
		// Moves the month page to March 2027, where the fixed dates lie; the idle delivers that
		// page's load.
		main.onDateSelected(2027, 3);
		shadowOf(Looper.getMainLooper()).idle();
		MonthViewFragment month = (MonthViewFragment) main.getSupportFragmentManager().findFragmentByTag("MonthMainFragment_0");
		Bitmap drawn = draw(month.monthView);
		Rect r16 = monthCell(month, 16).bounds;
		int lunch = 0, move = 0;
		for (int x = r16.left; x < r16.right; x++)
			for (int y = r16.top; y < r16.bottom; y++) {
				if (drawn.getPixel(x, y) == 0xFFC0C000) lunch++;
				if (drawn.getPixel(x, y) == 0xFFC00000) move++;
			}
		// More matching pixels than the cell is wide means each bar covers more than one pixel row
		// of the 16th. For example, a cell 140 px wide needs at least 141 pixels of each colour.
		assertTrue(lunch > r16.width());
		assertTrue(move > r16.width());
	}

	// swipe moves to the next month
	@Test public void swipeShowsTheNextMonth() {
		MonthWeekActivity main = start(0);
		// Right moves forward a month, and the new page is the fragment in slot 1.
		main.onSwipe(SwipeDirection.Right);
		shadowOf(Looper.getMainLooper()).idle();
		MonthViewFragment next = (MonthViewFragment) main.getSupportFragmentManager().findFragmentByTag("MonthMainFragment_1");
		// The modulo wraps December (12) to January (1).
		assertEquals(today.month % 12 + 1, next.curMonth);
	}

	// a page slot reused by swiping back loads its month when its slide-in ends
	@Test public void reusedMonthPageShowsItsEntries() {
		addEntryOnThe10th("Dentist", -3);
		MonthWeekActivity main = start(0);
		// Two swipes forward, then five back, leave the page three months before today, where the
		// entry was added. With today.month 5, the expected month is (5 + 8) % 12 + 1 = 2.
		for (int i = 0; i < 7; i++) {
			main.onSwipe(i < 2 ? SwipeDirection.Right : SwipeDirection.Left);
			// Advancing a full second of looper clock lets each slide-in end before the next
			// swipe.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		MonthViewFragment month = (MonthViewFragment) main.getSupportFragmentManager().findFragmentByTag("MonthMainFragment_2");
		assertEquals((today.month + 8) % 12 + 1, month.curMonth);
		assertTrue(hasTitle(monthCell(month, 10), "Dentist"));
	}

	// after lunar 10/30 (12/8/2026) the month and week views mark lunar 11/1 on 12/9
	@Test public void lunarDayOneFollowsA30DayMonth() {
		PrefsHelper.getPrefs(app).edit().putString("DisplayLunarCalendar", "10DaysOnLunar").commit();
		MonthWeekActivity main = start(0);
		main.onDateSelected(2026, 12);
		shadowOf(Looper.getMainLooper()).idle();
		MonthViewFragment month = (MonthViewFragment) main.getSupportFragmentManager().findFragmentByTag("MonthMainFragment_0");
		DayCell dec9 = monthCell(month, 9);
		assertEquals(1, dec9.lunarDay);

		// The week tab is a fresh activity. fillYearWeek finds the year and week number that
		// contain 9 December 2026, and onRangeChanged moves the page there.
		main = start(1);
		YearWeek week = new YearWeek();
		WeekCalendarUtils.fillYearWeek(2026, 12, 9, week);
		main.onRangeChanged(week.year, week.week);
		shadowOf(Looper.getMainLooper()).idle();
		// Picks the 9th among the shown week's day cells; if none matched, dec9 would still hold
		// the month cell from above.
		for (DayCell c : ((WeekFragment) main.getSupportFragmentManager().findFragmentByTag("WeekMainFragment_0")).weekDays) if (c.day == 9) dec9 = c;
		assertEquals(11, dec9.lunarMonth);
		assertEquals(1, dec9.lunarDay);
	}

	@Test public void weekShowsTheEntryInTheChosenColumns() {
		addEntryOnThe10th("Dentist", 0);
		// Stored before start, so the week tab is created with three columns.
		PrefsHelper.getPrefs(app).edit().putInt("Option_Display_ColumnCount", 3).commit();
		MonthWeekActivity main = start(1);
		YearWeek week10 = new YearWeek();
		// The week of the 10th of the current month, so the entry added above falls on that page.
		WeekCalendarUtils.fillYearWeek(today.year, today.month, 10, week10);
		main.onRangeChanged(week10.year, week10.week);
		shadowOf(Looper.getMainLooper()).idle();

		WeekFragment week = (WeekFragment) main.getSupportFragmentManager().findFragmentByTag("WeekMainFragment_0");
		DayCell cell = null;
		for (DayCell c : week.weekDays) if (c.day == 10) cell = c;
		assertNotNull(cell);
		assertTrue(hasTitle(cell, "Dentist"));

		// The bitmap is discarded; the draw pass is run before the cell bounds are compared.
		draw(week.weekView);
		// three columns: the first three days share the top row
		assertEquals(week.weekDays[0].bounds.top, week.weekDays[2].bounds.top);
		assertTrue(week.weekDays[3].bounds.top > week.weekDays[0].bounds.top);

		// the menu offers only options that change the view
		Menu menu = new RoboMenu(main);
		// Fills the RoboMenu as the framework would for the options panel, so items that were
		// never added come back null from findItem.
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertNotNull(menu.findItem(ViewIds.show_threecolumns));
		assertNull(menu.findItem(ViewIds.way_right_or_down));
		assertNull(menu.findItem(ViewIds.column_change));
	}
}
