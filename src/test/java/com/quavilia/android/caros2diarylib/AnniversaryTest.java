/*
 * Drives the anniversary screens through Robolectric activities. The list opens the editor for a
 * result, the editor's pickers set the date, and save confirms and hands the result back to the
 * list. Results are checked both as the titles the list holds and as the days queryTasksInRange
 * puts them on within a month. Change notices come from other threads, so every step that changes
 * data ends with idle().
 */
package com.quavilia.android.caros2diarylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.quavilia.android.cache.CalendarStoreTest;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.plannerbasedef.EventRecord;
import com.quavilia.android.plannerbasedef.MemorialDay;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Calendar;
import java.util.TimeZone;

/** Anniversaries: list, add, edit, copy and delete, solar and lunar. */
@RunWith(RobolectricTestRunner.class)
public class AnniversaryTest {
	private Application app;
	private MemorialDayListMan list;

	@Before public void setUp() {
		app = RuntimeEnvironment.getApplication();
		list = Robolectric.buildActivity(MemorialDayListMan.class).setup().get();
		idle();
	}

	@After public void tearDown() throws Exception {
		new CalendarStoreTest().tearDown();
	}

	/** Runs the main looper until the change notices (sent from their own threads) have arrived. */
	private static void idle() {
		// Four rounds of advancing the main looper one second, with a 30 ms sleep each time, give
		// notices posted from other threads time to land before the next assertion.
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			try { Thread.sleep(30); } catch (InterruptedException e) { }
		}
	}

	/** The editor the list starts (its add menu, or a context action on a row). */
	private MemorialDayEditView nextEditor() {
		// The list is expected to have started the editor for a result; its intent is used to
		// build that editor, so an edit or a copy opens with the chosen row.
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		MemorialDayEditView e = Robolectric.buildActivity(MemorialDayEditView.class, intent).setup().get();
		idle();
		return e;
	}

	private MemorialDayEditView add() {
		shadowOf(list).clickMenuItem(ViewIds.memorialday_add);
		return nextEditor();
	}

	private static void choose(MemorialDayEditView e, int spinnerId, int position) {
		Spinner s = (Spinner) e.findViewById(spinnerId);
		s.setSelection(position);
		// The listener is called directly after setSelection, so the editor reacts to the new
		// position before the next step instead of whenever the widget would deliver it.
		s.getOnItemSelectedListener().onItemSelected(s, null, position, position);
	}

	/** The solar picker (last day of month when day is 32) or, for a lunar day, the lunar one. */
	private static void pickDate(MemorialDayEditView e, int y, int m, int d) {
		e.findViewById(ViewIds.datetype_input_button).performClick();
		if (e.memorialDay.gregorian) {
			DateSelectorDialog2 p = (DateSelectorDialog2) ShadowDialog.getLatestDialog();
			p.year = y;
			p.month = m;
			// Day 32 stands for "last day of the month": the picker gets day 1 with the last-day
			// box checked.
			p.day = d == 32 ? 1 : d;
			p.lastDayCheckBox.setChecked(d == 32);
			p.findViewById(ViewIds.dlg_btset).performClick();
			idle();
		} else {
			DateSelectorDialog3 p = (DateSelectorDialog3) ShadowDialog.getLatestDialog();
			p.year = y;
			p.month = m;
			p.day = d;
			p.findViewById(ViewIds.dlg_btset).performClick();
			idle();
		}
	}

	/** The nth-weekday picker: week position (0 = 1st … 5 = last) and weekday position (0 = Sunday). */
	private static void pickNthWeekday(MemorialDayEditView e, int week, int weekday) {
		e.findViewById(ViewIds.counttype_input_button).performClick();
		CountDateInputDialog p = (CountDateInputDialog) ShadowDialog.getLatestDialog();
		Spinner w = (Spinner) p.findViewById(ViewIds.countweek_selection_spinner);
		w.getOnItemSelectedListener().onItemSelected(w, null, week, week);
		Spinner d = (Spinner) p.findViewById(ViewIds.weekday_selection_spinner);
		d.getOnItemSelectedListener().onItemSelected(d, null, weekday, weekday);
		p.findViewById(ViewIds.ok_bt).performClick();
		idle();
	}

	private void save(MemorialDayEditView e, String title) {
		e.titleEdit.setText(title);
		e.findViewById(ViewIds.bt1_confirm).performClick();
		assertTrue(e.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		// The editor and list are built as separate activities, so the list is handed the OK
		// result by hand and then idles.
		shadowOf(list).receiveResult(new Intent(app, MemorialDayEditView.class), Activity.RESULT_OK, new Intent());
		idle();
	}

	/** "title@day" of the anniversaries the month view lists for a month. */
	private ArrayList<String> month(int y, int m) {
		// The range runs from the first of the month to the first of the next, and m % 12 + 1
		// wraps December to January of y + 1. Sorting makes the comparison independent of query
		// order.
		long from = CalendarStoreTest.at("UTC", y, m, 1, 0), to = CalendarStoreTest.at("UTC", m == 12 ? y + 1 : y, m % 12 + 1, 1, 0);
		ArrayList<String> out = new ArrayList<String>();
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		for (Object o : TaskQueries.queryTasksInRange(app, from, to, from, to - 1, from, to - 1)) {
			c.setTimeInMillis(((EventRecord) o).startTime);
			out.add(((EventRecord) o).title + "@" + c.get(Calendar.DAY_OF_MONTH));
		}
		Collections.sort(out);
		return out;
	}

	private ArrayList<String> listed() {
		ArrayList<String> out = new ArrayList<String>();
		for (Object o : list.items)
			if (((MemorialDay) o).id >= 0) out.add(((MemorialDay) o).title);
		return out;
	}

	private void contextAction(int itemId, String title) {
		final int position = listed().indexOf(title);
		// The menu item reports the row position of the title among the listed() names, which
		// onContextItemSelected uses to pick the anniversary.
		list.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		});
	}

	// one anniversary of each repeat and date kind, one lunar, lands on its days
	@Test public void anniversariesOfEachKindShowOnTheirDays() {
		MemorialDayEditView e = add();
		pickDate(e, 2020, 3, 14);
		save(e, "Wedding");                                   // yearly, fixed date

		e = add();
		choose(e, ViewIds.repeattype_spinner, 1);
		pickDate(e, 2027, 1, 32);
		save(e, "Rent");                                      // monthly, last day of the month

		e = add();
		choose(e, ViewIds.repeattype_spinner, 2);
		pickDate(e, 2027, 2, 1);
		// Week position 1 is the 2nd week and weekday position 1 is Monday. 1 February 2027 is a
		// Monday, so the 2nd Monday is the 8th.
		pickNthWeekday(e, 1, 1);
		save(e, "Meetup");                                    // once, 2nd Monday

		e = add();
		choose(e, ViewIds.calendartype_spinner, 1);
		pickDate(e, 2020, 8, 15);
		save(e, "Chuseok");                                   // lunar 8/15, yearly

		// Titles were saved as Wedding, Rent, Meetup, Chuseok, but the list holds them in title
		// order.
		assertEquals(Arrays.asList("Chuseok", "Meetup", "Rent", "Wedding"), listed());
		// Rent falls on each month's last day: 28 in February (2027 is not a leap year), 31 in
		// March, 30 in April. Chuseok, saved as lunar 8/15, falls on 17 September in 2024.
		assertEquals(Arrays.asList("Meetup@8", "Rent@28"), month(2027, 2));
		assertEquals(Arrays.asList("Rent@31", "Wedding@14"), month(2027, 3));
		assertEquals(Arrays.asList("Rent@30"), month(2027, 4));
		assertEquals(Arrays.asList("Chuseok@17"), month(2024, 9));
	}

	// edit, copy and delete from a row's menu
	@Test public void editCopyAndDelete() {
		MemorialDayEditView e = add();
		pickDate(e, 2020, 5, 20);
		save(e, "Graduation");

		contextAction(ViewIds.edit_memorialday, "Graduation");
		e = nextEditor();
		assertEquals("Graduation", e.titleEdit.getText().toString());
		pickDate(e, 2020, 5, 21);
		// Editing replaces the row instead of adding one, and the default repeat is yearly, so May
		// 2027 shows the new day 21.
		save(e, "Graduated");
		assertEquals(Arrays.asList("Graduated"), listed());
		assertEquals(Arrays.asList("Graduated@21"), month(2027, 5));

		contextAction(ViewIds.copy_memorialday, "Graduated");
		e = nextEditor();
		pickDate(e, 2020, 6, 2);
		save(e, "Prom");
		assertEquals(Arrays.asList("Graduated", "Prom"), listed());
		assertEquals(Arrays.asList("Prom@2"), month(2027, 6));

		contextAction(ViewIds.delete_memorialday, "Graduated");
		// Delete asks for confirmation first, and only the positive button removes the row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("Prom"), listed());
		assertTrue(month(2027, 5).isEmpty());
	}

	// cancel keeps the date the pickers showed (lunar date, nth-weekday month); Set applies the pick
	@Test public void cancelledPicksKeepTheDate() {
		MemorialDayEditView e = add();
		choose(e, ViewIds.calendartype_spinner, 1);
		pickDate(e, 2020, 8, 15);
		e.findViewById(ViewIds.datetype_input_button).performClick();
		DateSelectorDialog3 lunar = (DateSelectorDialog3) ShadowDialog.getLatestDialog();
		lunar.year = 2030;
		// Cancel on the lunar picker must leave the year picked earlier, 2020, instead of the 2030
		// set on the dialog.
		lunar.findViewById(ViewIds.dlg_btcancel).performClick();
		idle();
		assertEquals(2020, e.memorialDay.year);

		e = add();
		choose(e, ViewIds.repeattype_spinner, 2);
		pickDate(e, 2027, 2, 1);
		e.findViewById(ViewIds.counttype_input_button).performClick();
		CountDateInputDialog p = (CountDateInputDialog) ShadowDialog.getLatestDialog();
		p.findViewById(ViewIds.yearmonth_input).performClick();
		DateSelectorDialog d = (DateSelectorDialog) ShadowDialog.getLatestDialog();
		d.year = 2030;
		d.month = 7;
		d.findViewById(ViewIds.dlg_btcancel).performClick();
		idle();
		// Cancelling the year-month picker inside the nth-weekday dialog keeps February 2027. Set
		// on a fresh picker then applies 2030.
		assertEquals(2027, p.memorialDay.year);
		assertEquals(2, p.memorialDay.month);

		// Set still applies the picked month
		p.findViewById(ViewIds.yearmonth_input).performClick();
		d = (DateSelectorDialog) ShadowDialog.getLatestDialog();
		d.year = 2030;
		d.findViewById(ViewIds.dlg_btset).performClick();
		idle();
		assertEquals(2030, p.memorialDay.year);
	}

	// saving without a title shows the message and stores nothing
	@Test public void missingTitleStoresNothing() {
		MemorialDayEditView e = add();
		e.findViewById(ViewIds.bt1_confirm).performClick();
		// With an empty title, the editor stays open and shows the title message, and
		// loadMemorialDays stays empty.
		assertFalse(e.isFinishing());
		assertEquals(app.getString(StringResourceIds.msg_memo_input_title), ShadowToast.getTextOfLatestToast());
		assertTrue(PlannerDataManager.getInstance(app).loadMemorialDays().isEmpty());
	}
}
