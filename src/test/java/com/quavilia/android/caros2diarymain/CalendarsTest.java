/*
 * Drives the calendar screens under Robolectric and checks each change twice: in the stored
 * calendar configs and in the entries a month query returns. The screens covered are the settings
 * list of calendars, the holiday import, the device-calendar sync list, the background service and
 * the Calendars tab of the main activity. setUp makes AsyncTask work run inline and saves the
 * default uncaught-exception handler, and tearDown puts it back before cleaning up. Many changes
 * arrive as notices from other threads, so the helpers idle the main looper between steps. They
 * also find list rows by kind and name rather than by fixed position.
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
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.calendar.standin.DeviceCalendarProvider;
import com.quavilia.android.cache.CalendarStoreTest;
import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.calendar.CalendarState;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diary.externallib.SingleTabWidget;
import com.quavilia.android.caros2diary.model.DayCell;
import com.quavilia.android.caros2diarylib.CarosBaseService;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.caros2diarylib.TestBradadexStaticData;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.EventRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Calendars: manage local ones, import national holidays, show and sync device calendars. */
@RunWith(RobolectricTestRunner.class)
public class CalendarsTest {
	private Application app;
	private PlannerDataManager pdm;
	/**
	 * Saved in setUp and restored in tearDown, so the crash collector that
	 * calendarsTabHidesAndShowsACalendarsEntries installs cannot leak into later tests.
	 */
	private Thread.UncaughtExceptionHandler crashHandler;

	@Before public void setUp() {
		// Runs every AsyncTask body on the calling thread, so a background load has finished
		// before the next assertion instead of racing it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		pdm = PlannerDataManager.getInstance(app);
		crashHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@After public void tearDown() throws Exception {
		// @After runs even when the test failed, so the handler is restored in every case.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		ShadowPausedAsyncTask.reset();
		// The store cleanup is shared with CalendarStoreTest by calling its tearDown on a fresh
		// instance.
		new CalendarStoreTest().tearDown();
	}

	/** Runs the main looper until the change notices (sent from their own threads) have arrived. */
	private static void idle() {
		// There are four rounds, each idling one simulated second and then sleeping 30 ms of real
		// time. A notice posted from another thread during the sleep is then run in the next
		// round; one idle alone would only run what was already queued.
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			try { Thread.sleep(30); } catch (InterruptedException e) { }
		}
	}

	/** Settings → "Manage calendars". */
	private CalendarListFragment openCalendarList() {
		// setup() takes the activity through create, start and resume, so its settings fragment
		// exists when it is looked up below.
		CarosPreferenceActivity a = Robolectric.buildActivity(CarosPreferenceActivity.class).setup().get();
		idle();
		SettingsFragment s = (SettingsFragment) a.getSupportFragmentManager().findFragmentByTag("CarosPreferenceFragment");
		// The click goes straight to the fragment's listener, with the preference found by its
		// key. The fragment it opens is then looked up under a tag built from that same key.
		s.onPreferenceClick(s.findPreference((CharSequence) "Option_CarosCal_CalMan"));
		idle();
		return (CalendarListFragment) a.getSupportFragmentManager().findFragmentByTag("PreferenceFragment_Option_CarosCal_CalMan");
	}

	/**
	 * Returns the first row of kind 1 whose colour config has that display name, or -1 if there is
	 * none. Tests use -1 to prove that a deleted calendar has left the list.
	 */
	private static int rowOf(CalendarListFragment f, String name) {
		for (int i = 0; i < f.listItems.size(); i++) {
			ListItem li = (ListItem) f.listItems.get(i);
			if (li.kind == 1 && li.color.displayName.equals(name)) return i;
		}
		return -1;
	}

	/**
	 * Finds the kind 0 row whose sortOrder equals group. The tests tap the button of group 1 to
	 * add a local calendar and the button of group 3 to choose a holiday country.
	 */
	private static int headerOf(CalendarListFragment f, int group) {
		for (int i = 0; i < f.listItems.size(); i++) {
			ListItem li = (ListItem) f.listItems.get(i);
			if (li.kind == 0 && li.sortOrder == group) return i;
		}
		return -1;
	}

	/** Taps the row's add or delete button as the list draws it. */
	private static void tapButton(CalendarListFragment f, int position) {
		// The row view is built fresh from the adapter instead of taken from the screen, so the
		// button can be clicked whether or not the list has laid that row out. The idle() after
		// the click lets the resulting dialog or store change land.
		ListView list = (ListView) f.getView().findViewById(ViewIds.displaycalendars_listview);
		f.calendarAdapter.getView(position, null, list).findViewById(ViewIds.imagebutton1).performClick();
		idle();
	}

	/**
	 * Reads configs from getMemorialCalendars rather than from the fragment's list. If two configs
	 * share a name, the first one returned wins, and null means no config has that name.
	 */
	private CalendarConfig stored(String name) {
		for (Object o : pdm.dao.getMemorialCalendars(app))
			if (((CalendarConfig) o).displayName.equals(name)) return (CalendarConfig) o;
		return null;
	}

	/** Titles of the entries the month view lists for a month of the shown calendars. */
	private ArrayList<String> monthTitles(int y, int m) {
		// The range runs from the first of the month up to, but not including, the first of the
		// next month, both in UTC. m % 12 + 1 turns December into January of y + 1, so (2027, 12)
		// ends at 2028-01-01.
		long from = CalendarStoreTest.at("UTC", y, m, 1, 0), to = CalendarStoreTest.at("UTC", m == 12 ? y + 1 : y, m % 12 + 1, 1, 0);
		ArrayList<String> out = new ArrayList<String>();
		// The same bounds are passed in three pairs, two of them with an inclusive end of to - 1
		// ms. The titles are sorted afterwards so assertions do not depend on query order.
		for (Object o : TaskQueries.queryTasksInRange(app, from, to, from, to - 1, from, to - 1))
			out.add(((EventRecord) o).title);
		Collections.sort(out);
		return out;
	}

	private void addEntry(String calId, String title, int y, int m, int d) {
		EventListItem e = new EventListItem();
		e.title = title;
		// The calendar id goes in memo, as it does in every insert in these tests.
		e.memo = calId;
		e.dateKind = 1;
		e.location = "UTC";
		e.startTime = CalendarStoreTest.at("UTC", y, m, d, 0);
		// The entry starts at UTC midnight of the given day and lasts exactly one day (86,400,000
		// ms).
		e.endTime = e.startTime + 86400000L;
		pdm.insertLocalTask(e);
	}

	// add a local calendar, rename and recolour it, delete it
	@Test public void addRenameRecolourAndDeleteACalendar() {
		CalendarListFragment f = openCalendarList();
		// The add button sits on the header of group 1, and the dialog it opens takes the new name
		// in edit_text.
		tapButton(f, headerOf(f, 1));
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(ViewIds.edit_text)).setText("Work");
		add.findViewById(ViewIds.ok_bt).performClick();
		idle();
		CalendarConfig work = stored("Work");
		assertNotNull(work);
		// A new local calendar gets an id ending in "CA", the same suffix as the "1CA" calendar
		// that the entry tests use.
		assertTrue(work.calId.endsWith("CA"));
		assertTrue(rowOf(f, "Work") >= 0);

		// tap the row: the edit dialog renames it and takes a background colour
		f.onItemClick(null, null, rowOf(f, "Work"), 0);
		idle();
		CalendarEditDialog edit = (CalendarEditDialog) f.k().getSupportFragmentManager().findFragmentByTag("edit_calendar_Dialog");
		edit.nameEdit.setText("Office");
		// This is the third child of the second child of the background colour container. Its
		// ColorTag holds the back and text colours, which must end up in todayColor and gridColor.
		View swatch = ((ViewGroup) ((ViewGroup) edit.getView().findViewById(ViewIds.backcolor_container)).getChildAt(1)).getChildAt(2);
		swatch.performClick();
		edit.getView().findViewById(ViewIds.button_ok).performClick();
		idle();
		CalendarConfig office = stored("Office");
		assertNotNull(office);
		// Renaming keeps the calendar id, so the old name no longer finds a config.
		assertEquals(work.calId, office.calId);
		assertEquals(((ColorTag) swatch.getTag()).backColor, office.todayColor);
		assertEquals(((ColorTag) swatch.getTag()).textColor, office.gridColor);
		assertNull(stored("Work"));

		// delete it: an empty calendar gets the plain confirmation
		tapButton(f, rowOf(f, "Office"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(stored("Office"));
		assertEquals(-1, rowOf(f, "Office"));
	}

	// Rules: a calendar with entries warns with their count and takes them along; the last local one stays
	@Test public void deleteWarnsWithEntryCountAndKeepsTheLastLocalCalendar() {
		// Takes the first local calendar the data layer lists and puts two March 2027 entries into
		// it.
		CalendarConfig local = (CalendarConfig) pdm.dao.getLocalCalendars(app).get(0);
		addEntry(local.calId, "Dentist", 2027, 3, 4);
		addEntry(local.calId, "Trip", 2027, 3, 9);
		CalendarListFragment f = openCalendarList();
		// A second local calendar is added first. Without it the first calendar would be the last
		// local one, and its delete would be refused instead of warned about.
		tapButton(f, headerOf(f, 1));
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(ViewIds.edit_text)).setText("Spare");
		add.findViewById(ViewIds.ok_bt).performClick();
		idle();

		tapButton(f, rowOf(f, local.displayName));
		AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
		// The warning names the calendar and its entry count, which is 2 here.
		assertTrue(shadowOf(warn).getMessage().toString().contains(local.displayName + " holds 2 entries"));
		warn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(stored(local.displayName));
		// Deleting takes the entries along: none are left under the id, and the March month no
		// longer lists Dentist.
		assertEquals(0, pdm.countTasks(local.calId));
		assertFalse(monthTitles(2027, 3).contains("Dentist"));

		// "Spare" is now the only local calendar (the anniversary calendar does not count)
		tapButton(f, rowOf(f, "Spare"));
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		// The refusal is a message-only alert, and pressing its positive button must leave Spare
		// stored.
		assertEquals("Spare is the last local calendar and cannot be deleted.", shadowOf(refused).getMessage().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(stored("Spare"));
	}

	// after the refusal for the last local calendar is confirmed, its delete button works again
	@Test public void refusedDeleteLeavesTheButtonEnabled() {
		CalendarConfig local = (CalendarConfig) pdm.dao.getLocalCalendars(app).get(0);
		CalendarListFragment f = openCalendarList();
		ListView list = (ListView) f.getView().findViewById(ViewIds.displaycalendars_listview);
		// The same button view is kept in a variable so its enabled state can be read after the
		// refusal is dismissed.
		View delete = f.calendarAdapter.getView(rowOf(f, local.displayName), null, list).findViewById(ViewIds.imagebutton1);
		delete.performClick();
		idle();
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(refused).getMessage().toString().endsWith("cannot be deleted."));
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(delete.isEnabled());
	}

	// the plain delete prompt keeps the space between the name and the text
	@Test public void deletePromptReadsNameWillBeDeleted() {
		// Family is created straight in the database, skipping the add dialog. With two local
		// calendars the delete is confirmed rather than refused, so the plain prompt appears.
		pdm.getOrCreateLocalCalendar(SqlDbManager.getInstance(app, "tasknote53.db", 22).getDatabase(), "Family", false);
		CalendarListFragment f = openCalendarList();
		tapButton(f, rowOf(f, "Family"));
		assertEquals("Family will be deleted.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	// a country's holidays are imported from its asset file into a new holiday calendar
	@Test public void holidaysAreImportedIntoAHolidayCalendar() {
		CalendarListFragment f = openCalendarList();
		// The header button of group 3 opens a single-choice list of three countries. Item 1 is
		// picked and then confirmed.
		tapButton(f, headerOf(f, 3));
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, choose.getListView().getAdapter().getCount());
		shadowOf(choose).clickOnItem(1);
		choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		CalendarConfig uk = stored("United Kingdom bank holidays");
		assertNotNull(uk);
		// The number parsed from the holiday calendar's id must fall between 1001 and 1999.
		int number = pdm.parseCalendarId(uk.calId);
		assertTrue(number >= 1001 && number <= 1999);
		// 24 entries are expected from the asset file for this calendar.
		assertEquals(24, pdm.countTasks(uk.calId));
		assertTrue(rowOf(f, "United Kingdom bank holidays") >= 0);
		// August 2027 holds one holiday and December two substitute days. monthTitles sorts its
		// output, so the December pair is in alphabetical order.
		assertEquals(Arrays.asList("Summer bank holiday"), monthTitles(2027, 8));
		assertEquals(Arrays.asList("Boxing Day (substitute day)", "Christmas Day (substitute day)"), monthTitles(2027, 12));
	}

	// device calendars are listed; hiding one (or a local one) is stored and its entries leave the views
	@Test public void deviceCalendarsCanBeHiddenAndShown() {
		// Registers DeviceCalendarProvider under the CalendarContract authority, so the resolver
		// calls below reach it.
		Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
		ContentResolver resolver = app.getContentResolver();
		ContentValues cal = new ContentValues();
		cal.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
		cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
		cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Team");
		cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
		// The provider's row id, with "GG" appended, becomes the calendar id the event below is
		// stored under.
		long providerId = ContentUris.parseId(resolver.insert(CalendarContract.Calendars.CONTENT_URI, cal));
		// device-calendar sync is on (the default): the account's calendars are mirrored
		assertTrue(pdm.calSyncEnabled);
		// Called after the provider insert, so the new calendar is among those reloaded.
		pdm.reloadGoogleCalendars();
		EventListItem e = new EventListItem();
		e.title = "Kickoff";
		e.memo = providerId + "GG";
		e.dateKind = 1;
		e.location = "UTC";
		e.startTime = CalendarStoreTest.at("UTC", 2027, 5, 3, 0);
		e.endTime = e.startTime + 86400000L;
		pdm.insertGoogleEvent(e);
		assertTrue(monthTitles(2027, 5).contains("Kickoff"));

		SyncCalendarActivity a = Robolectric.buildActivity(SyncCalendarActivity.class).setup().get();
		idle();
		CalendarSyncFragment f = (CalendarSyncFragment) a.getSupportFragmentManager().findFragmentByTag("MainFragment");
		// Keeps the last kind 1 row named Team. The assertion row > 0 also fails when no such row
		// is found and row stays -1.
		int row = -1;
		for (int i = 0; i < f.calendarItems.size(); i++) {
			ListItem li = (ListItem) f.calendarItems.get(i);
			if (li.kind == 1 && li.color != null && "Team".equals(li.color.displayName)) row = i;
		}
		assertTrue(row > 0);
		ListView list = (ListView) f.getView().findViewById(ViewIds.displaycalendars_listview);
		View rowView = f.adapter.getView(row, null, list);
		// A row of a synced device calendar shows "Synced" in text2.
		assertEquals("Synced", ((TextView) rowView.findViewById(ViewIds.text2)).getText().toString());
		((CheckBox) rowView.findViewById(ViewIds.checkbox1)).performClick();
		idle();
		// VISIBLE is read back from the provider to show that hiding is written to the device
		// calendar itself.
		Cursor c = resolver.query(ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, providerId),
				new String[] {CalendarContract.Calendars.VISIBLE}, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(0, c.getInt(0));
		c.close();
		assertFalse(monthTitles(2027, 5).contains("Kickoff"));
		((CheckBox) f.adapter.getView(row, null, list).findViewById(ViewIds.checkbox1)).performClick();
		idle();
		assertTrue(monthTitles(2027, 5).contains("Kickoff"));

		// the menu opens the calendar editor
		f.a(new RoboMenuItem(ViewIds.option_edit));
		// getNextStartedActivity returns the intent Robolectric captured when the menu item was
		// handled.
		assertEquals(EditCalendarActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// while sync is on, CarosBaseService takes in a calendar added on the device
	@Test public void serviceFollowsDeviceCalendarChanges() {
		Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
		assertTrue(pdm.calSyncEnabled);
		// The service is created and sent one start command before the calendar is inserted, so
		// the change happens while it runs.
		Robolectric.buildService(CarosBaseService.class).create().startCommand(0, 1);
		ContentValues cal = new ContentValues();
		cal.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
		cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
		cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Family");
		app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, cal);
		// The config is missing right after the insert and present after idle(), so the change
		// reaches the store through work run on the main looper, not inside insert.
		assertNull(stored("Family"));
		idle();
		assertNotNull(stored("Family"));
	}

	/** Taps the view; the main looper runs (and lays out) before the worker threads it starts reach the database. */
	private static void tapAndSettle(View view) {
		// Holding CrashReporter.LOCK during the click and the first idle keeps any worker that
		// takes the same lock waiting until the main looper is done.
		synchronized (CrashReporter.LOCK) {
			view.performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Polls workerBusy every 10 ms, then idles once more to run whatever the workers posted
		// back.
		while (TestBradadexStaticData.workerBusy()) try { Thread.sleep(10); } catch (InterruptedException e) { }
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean holds(DayCell[] cells, String title) {
		// True if any record in any cell has that title. Calling title.equals means a record with
		// a null title simply does not match.
		for (DayCell c : cells) for (EventRecord r : c.tasks) if (title.equals(r.title)) return true;
		return false;
	}

	// ticking and unticking a calendar in the Calendars tab shows the new state in the list,
	// hides and shows its entries in the month and week views and never crashes
	@Test public void calendarsTabHidesAndShowsACalendarsEntries() {
		CalendarState today = pdm.getCurrentDate();
		// The entry is dated today, so it falls in the month and week that open first.
		addEntry("1CA", "Dentist", today.year, today.month, today.day);
		MonthWeekActivity main = Robolectric.buildActivity(MonthWeekActivity.class).setup().get();
		ArrayList<Throwable> crashes = new ArrayList<Throwable>();
		// Exceptions from any thread are collected instead of ending the run, and tearDown
		// restores the saved handler.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		SingleTabWidget tabs = (SingleTabWidget) main.findViewById(ViewIds.tabs);
		// Four rounds alternate. Rounds 0 and 2 untick the calendar and expect it hidden, rounds 1
		// and 3 tick it and expect it shown, so the calendar starts out ticked.
		for (int i = 0; i < 4; i++) {
			boolean shown = i % 2 == 1;
			// Tab 2 shows the calendar list, tab 0 the month fragment and tab 1 the week fragment,
			// as the lookups after each tap show.
			tapAndSettle(tabs.getChildTabViewAt(2));
			ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("CalendarMainFragment").getView().findViewById(ViewIds.displaycalendars_listview);
			int row = 0;
			while (((ListItem) list.getItemAtPosition(row)).color == null || !"1CA".equals(((ListItem) list.getItemAtPosition(row)).color.calId)) row++;
			// getChildAt(row) treats the adapter position as the on-screen child index, which
			// holds while the list is scrolled to the top.
			tapAndSettle(list.getChildAt(row).findViewById(ViewIds.checkbox1));
			// Compared as text, so a failure prints the collected exceptions.
			assertEquals("[]", crashes.toString());
			assertEquals(shown, ((CheckBox) list.getChildAt(row).findViewById(ViewIds.checkbox1)).isChecked());
			tapAndSettle(tabs.getChildTabViewAt(0));
			MonthViewFragment month = (MonthViewFragment) main.getSupportFragmentManager().findFragmentByTag("MonthMainFragment_0");
			boolean inMonth = false;
			// Columns 1 to 7 of each week row are checked; the end index of copyOfRange is
			// exclusive, and column 0 is skipped.
			for (int w = 0; w < month.weekCount; w++) inMonth |= holds(Arrays.copyOfRange(month.dayGrid[w], 1, 8), "Dentist");
			assertEquals(shown, inMonth);
			tapAndSettle(tabs.getChildTabViewAt(1));
			assertEquals(shown, holds(((WeekFragment) main.getSupportFragmentManager().findFragmentByTag("WeekMainFragment_0")).weekDays, "Dentist"));
		}
	}
}
