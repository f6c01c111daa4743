/*
 * Exercises the settings activity and its sub-screens, the password keypad and the app lock, under
 * Robolectric. Sub-screens are opened by calling the settings fragment's click handler with a
 * keyed preference. Each choice goes through the preference's own change listener before the value
 * is stored, as its dialog or checkbox would do. Keypad digits are clicked by button id. Results
 * are read back from SharedPreferences, from the BradadexStaticData instance's password key and
 * unlocked flag, and from what the main views and the editor read. Each step that posts work is
 * followed by a one-second idle, so transactions and transitions finish first.
 */
package com.quavilia.android.caros2diarymain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.BradadexStaticData;
import com.quavilia.android.caros2diarylib.PasswordServiceActivity;
import com.quavilia.android.caros2diarylib.R;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/** Settings, alarm settings, password lock and about, from the settings screen on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Application app;
	/**
	 * The shared preferences as PrefsHelper returns them; the screens under test store their
	 * values here.
	 */
	private SharedPreferences prefs;

	@Before public void setUp() {
		// Background tasks run on the calling thread, so loads finish within the step that starts
		// them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		prefs = PrefsHelper.getPrefs(app);
	}

	@After public void tearDown() {
		// Undoes the executor override so it does not reach other test classes.
		ShadowPausedAsyncTask.reset();
	}

	private static void idle() {
		// Advances the looper clock a full second, so posts delayed by transitions also run, not
		// only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Settings as the main menu opens it. */
	private ActivityController<CarosPreferenceActivity> openSettings() {
		// setup() takes the activity through resume. A lock check there may already have started
		// the keypad, which lockedAppAsksOnResume reads from the shadow.
		ActivityController<CarosPreferenceActivity> c =
				Robolectric.buildActivity(CarosPreferenceActivity.class, new Intent(app, CarosPreferenceActivity.class)).setup();
		idle();
		return c;
	}

	private static Fragment fragment(CarosPreferenceActivity a, String tag) {
		return a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Opens a sub-screen by its item on the settings list. */
	private static Fragment open(CarosPreferenceActivity a, String key, String tag) {
		// Calls the handler that a row tap reaches, with the preference of that key; the cast
		// selects the CharSequence overload of findPreference. Returns null when no fragment has
		// the tag.
		SettingsFragment settings = (SettingsFragment) fragment(a, "CarosPreferenceFragment");
		settings.onPreferenceClick(settings.findPreference((CharSequence) key));
		idle();
		return fragment(a, tag);
	}

	/** What a ListPreference dialog or a checkbox does with the user's choice. */
	private static void choose(Preference pref, Object value) {
		// A listener returning false vetoes the change, so nothing is stored, as on the platform.
		// A preference without a listener throws here. The value must be a String for a
		// ListPreference and a Boolean for a checkbox, or the cast fails.
		if (!pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value)) return;
		if (pref instanceof ListPreference) ((ListPreference) pref).setValue((String) value);
		else ((CheckBoxPreference) pref).setChecked((Boolean) value);
	}

	/** Taps the digits on the password keypad. */
	private static void tap(PasswordServiceActivity p, String digits) {
		// The ids are in digit order, so ids[ch - '0'] maps '0' to index 0 and '7' to index 7; a
		// non-digit gives an index outside 0..9 and throws.
		int[] ids = {R.id.bt_0_container, R.id.bt_1_container, R.id.bt_2_container, R.id.bt_3_container,
				R.id.bt_4_container, R.id.bt_5_container, R.id.bt_6_container, R.id.bt_7_container,
				R.id.bt_8_container, R.id.bt_9_container};
		for (char ch : digits.toCharArray()) p.findViewById(ids[ch - '0']).performClick();
		// One idle after the whole code, so the keypad has reacted to all the digits before the
		// test checks it.
		idle();
	}

	private static PasswordServiceActivity keypad(Intent intent) {
		PasswordServiceActivity p = Robolectric.buildActivity(PasswordServiceActivity.class, intent).setup().get();
		idle();
		return p;
	}

	/** A preference with an intent starts it from the settings activity. */
	private static PasswordServiceActivity click(CarosPreferenceActivity a, Preference pref) {
		a.startActivity(pref.getIntent());
		// The shadow only records the started intent; getNextStartedActivity takes it off the
		// queue, and the keypad is built from it.
		return keypad(shadowOf(a).getNextStartedActivity());
	}

	private boolean locked() {
		// True once a password is set, false again after it is removed.
		return BradadexStaticData.getInstance(app).checkPasswordState(app);
	}

	// the whole list lays out and draws down to its last row; a change on it is stored and reaches what the views read
	@Config(qualifiers = "w411dp-h731dp-xhdpi")
	@Test public void settingChangesReachTheViews() {
		MonthWeekActivity main = Robolectric.buildActivity(MonthWeekActivity.class).setup().get();
		idle();
		// True means the activity handled the settings item; the intent it started is taken from
		// the shadow below.
		assertTrue(main.onOptionsItemSelected(new RoboMenuItem(ViewIds.option_item_settings)));
		CarosPreferenceActivity a = Robolectric.buildActivity(CarosPreferenceActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		SettingsFragment s = (SettingsFragment) fragment(a, "CarosPreferenceFragment");
		ListView list = (ListView) s.getView().findViewById(android.R.id.list);
		// One bitmap of the list's size is reused for every page.
		Bitmap bitmap = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
		int last = list.getCount() - 1;
		// Steps a page at a time. With 30 rows and 9 children shown, it visits rows 0, 9, 18 and
		// 27, each time selecting, measuring exactly to the current size, laying out and drawing,
		// so every row's view is bound and drawn.
		for (int row = 0; row <= last; row += list.getChildCount()) {
			list.setSelection(row);
			list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
			list.draw(new Canvas(bitmap));
		}
		// After the last page, the final row is on screen and is the about item.
		assertEquals(last, list.getLastVisiblePosition());
		assertEquals("Option_Caros_App", ((Preference) list.getItemAtPosition(last)).getKey());
		ListPreference textSize = (ListPreference) s.findPreference((CharSequence) "Display_TextSize");
		choose(textSize, textSize.getEntryValues()[0].toString());
		// The summary shows the chosen entry followed by a percent sign.
		assertEquals(textSize.getEntries()[0] + "%", textSize.getSummary().toString());
		for (int row = 0; row <= last; row++)
			if ("Option_Caros_Item_Store".equals(((Preference) list.getItemAtPosition(row)).getKey()))
				list.performItemClick(null, row, row);
		idle();
		assertNotNull(fragment(a, "PreferenceFragment_Option_Caros_Item_Store"));
		ListPreference firstDay = (ListPreference) s.findPreference((CharSequence) "FirstDayOfWeek");
		// The stored "2" matches java.util.Calendar, where SUNDAY is 1 and MONDAY is 2.
		choose(firstDay, "2");
		assertEquals("2", prefs.getString("FirstDayOfWeek", null));
		assertEquals("Monday", firstDay.getSummary().toString());
		// A calendar configured after the change already starts weeks on Monday, with no restart.
		assertEquals(Calendar.MONDAY, PlannerDataManager.getInstance(app).newConfiguredCalendar().getFirstDayOfWeek());

		choose(s.findPreference((CharSequence) "CompletedTaskDisplayColor_Key_Preference"), "Black");
		// 0xff000000 is opaque black; the default 0 makes a missing key fail.
		assertEquals(0xff000000, prefs.getInt("CompletedTaskDisplayColor_Key", 0));

		// the default calendar list offers the local calendar; choosing it flags that calendar
		ListPreference defaultCal = (ListPreference) s.findPreference((CharSequence) "Option_CalSync_SelCalendarForDefault");
		assertEquals("PC4Default", defaultCal.getEntryValues()[0]);
		// Index 1 is the first calendar after the fixed entry at index 0.
		String calId = defaultCal.getEntryValues()[1].toString();
		choose(defaultCal, calId);
		assertEquals(calId, prefs.getString("Option_CalSync_SelCalendarForDefault", null));
		ArrayList<CalendarConfig> calendars = PlannerDataManager.getInstance(app).dao.getMemorialCalendars(app);
		// showLunar must be true for exactly the chosen calendar. The calId is the failure
		// message, so a failure names the calendar that differs.
		for (CalendarConfig cc : calendars) assertEquals(cc.calId, cc.calId.equals(calId), cc.showLunar);

		// the sync option opens the device calendar screen
		Intent sync = s.findPreference((CharSequence) "Option_CalSync_SelCalendarForShow").getIntent();
		// Only the target is checked; the intent is not started.
		assertEquals(SyncCalendarActivity.class.getName(), sync.getComponent().getClassName());
	}

	// a sub-screen opens over the list, Back returns to the list, Back again leaves
	@Test public void backClosesTheSubScreenFirst() {
		CarosPreferenceActivity a = openSettings().get();
		assertNotNull(open(a, "Option_CarosCal_CarosAlarm", "PreferenceFragment_Option_CarosCal_CarosAlarm"));
		// The list stays added but hidden under the sub-screen, which is what lets Back show it
		// again.
		assertTrue(fragment(a, "CarosPreferenceFragment").isHidden());
		assertEquals("Alarms and reminders", a.getActionBar().getTitle().toString());
		// The first Back pops the sub-screen and restores the title; the idle lets the pop finish.
		a.onBackPressed();
		idle();
		assertFalse(a.isFinishing());
		assertNull(fragment(a, "PreferenceFragment_Option_CarosCal_CarosAlarm"));
		assertFalse(fragment(a, "CarosPreferenceFragment").isHidden());
		assertEquals("Settings", a.getActionBar().getTitle().toString());
		// With only the list left, the second Back finishes the activity.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	// the default reminder chosen in the alarm settings is the one a new entry gets
	@Test public void alarmSettingsReachTheEditor() {
		CarosPreferenceActivity a = openSettings().get();
		Fragment alarms = open(a, "Option_CarosCal_CarosAlarm", "PreferenceFragment_Option_CarosCal_CarosAlarm");
		// The sub-screen is a support-library PreferenceFragment, which provides findPreference.
		ListPreference reminder = (ListPreference) ((android.support.v4.preference.PreferenceFragment) alarms).findPreference((CharSequence) "preferences_default_reminder");
		choose(reminder, "30");
		assertEquals("30 minutes", reminder.getSummary().toString());

		Intent intent = new Intent(app, aceEditTaskContents.class).putExtra("ActionType", 0).putExtra("DateType", 1);
		aceEditTaskContents e = Robolectric.buildActivity(aceEditTaskContents.class, intent).setup().get();
		idle();
		// Adding a reminder creates a row whose spinner starts on the stored default.
		e.findViewById(ViewIds.reminder_add).performClick();
		Spinner spinner = (Spinner) e.findViewById(ViewIds.reminder_value);
		assertEquals("30 minutes", spinner.getSelectedItem().toString());
	}

	// set, change and remove a password from the password screen
	@Test public void setChangeAndRemovePassword() {
		ActivityController<CarosPreferenceActivity> c = openSettings();
		CarosPreferenceActivity a = c.get();
		Fragment screen = open(a, "Option_Password", "PreferenceFragment_Option_Password");
		Preference input = ((android.support.v4.preference.PreferenceFragment) screen).findPreference((CharSequence) "Option_Security_Input_Password");
		Preference change = ((android.support.v4.preference.PreferenceFragment) screen).findPreference((CharSequence) "Option_Security_Change_Password");
		// With no password yet, only setting one is offered.
		assertTrue(input.isEnabled());
		assertFalse(change.isEnabled());

		// a confirmation that differs sets nothing and is asked again
		PasswordServiceActivity p = click(a, input);
		tap(p, "1234");
		tap(p, "4321");
		assertFalse(p.isFinishing());
		assertFalse(locked());
		// After the mismatch, only the confirmation is asked again: this entry matches the first
		// 1234 and closes the keypad.
		tap(p, "1234");
		assertTrue(p.isFinishing());
		assertTrue(locked());
		assertEquals("1234", BradadexStaticData.getInstance(app).getPasswordKey(app));

		// back on the screen, the state is read again
		c.pause().resume().postResume();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(input.isEnabled());
		assertTrue(change.isEnabled());
		assertTrue(((CheckBoxPreference) ((android.support.v4.preference.PreferenceFragment) screen).findPreference((CharSequence) "Option_Security_Password")).isChecked());

		// change: a wrong current password is refused, then current, new, new again
		p = click(a, change);
		// After a wrong current code, the next two entries are not taken as a new password: the
		// key stays 1234 and the keypad stays open.
		tap(p, "9999");
		tap(p, "5678");
		tap(p, "5678");
		assertFalse(p.isFinishing());
		assertEquals("1234", BradadexStaticData.getInstance(app).getPasswordKey(app));
		tap(p, "1234");
		tap(p, "5678");
		tap(p, "5678");
		assertTrue(p.isFinishing());
		assertEquals("5678", BradadexStaticData.getInstance(app).getPasswordKey(app));

		// remove
		choose(((android.support.v4.preference.PreferenceFragment) screen).findPreference((CharSequence) "Option_Security_Password"), false);
		assertFalse(locked());
		assertTrue(input.isEnabled());
	}

	// a locked app asks for the password on resume; only the right one opens it
	@Test public void lockedAppAsksOnResume() {
		PasswordServiceActivity set = keypad(new Intent(app, PasswordServiceActivity.class)
				.setAction(PasswordServiceActivity.getInputServiceAction()));
		tap(set, "4321");
		tap(set, "4321");
		// Marks the app as locked again, as if it had been left.
		BradadexStaticData.getInstance(app).unlocked = false;

		ActivityController<CarosPreferenceActivity> c = openSettings();
		CarosPreferenceActivity a = c.get();
		// Opening settings while locked starts the keypad at once, with the confirm action.
		Intent asked = shadowOf(a).getNextStartedActivity();
		assertEquals(PasswordServiceActivity.class.getName(), asked.getComponent().getClassName());
		assertEquals(PasswordServiceActivity.getConfirmServiceAction(), asked.getAction());

		PasswordServiceActivity p = keypad(asked);
		// A wrong code keeps the keypad open and the app locked.
		tap(p, "1234");
		assertFalse(p.isFinishing());
		assertFalse(BradadexStaticData.getInstance(app).unlocked);
		tap(p, "4321");
		assertTrue(p.isFinishing());
		assertTrue(BradadexStaticData.getInstance(app).unlocked);

		// back from the password screen nothing is asked; leaving the app and coming back asks again
		c.pause().resume();
		assertNull(shadowOf(a).getNextStartedActivity());
		// Unlike the bare pause and resume above, a stop and restart asks again.
		c.pause().stop().restart().start().resume();
		asked = shadowOf(a).getNextStartedActivity();
		assertNotNull(asked);
		assertEquals(PasswordServiceActivity.getConfirmServiceAction(), asked.getAction());
	}

	// a configuration change the screen handles itself does not keep the app unlocked after leaving it
	@Test public void lockAsksAgainAfterAHandledConfigurationChange() {
		PasswordServiceActivity set = keypad(new Intent(app, PasswordServiceActivity.class)
				.setAction(PasswordServiceActivity.getInputServiceAction()));
		tap(set, "4321");
		tap(set, "4321");
		// Starts unlocked, so opening settings asks nothing.
		BradadexStaticData.getInstance(app).unlocked = true;

		ActivityController<CarosPreferenceActivity> c = openSettings();
		CarosPreferenceActivity a = c.get();
		assertNull(shadowOf(a).getNextStartedActivity());
		// A copy of the current configuration is sent through the controller; then the app is left
		// and reopened, and the unlocked flag set above must not carry over.
		c.configurationChange(new android.content.res.Configuration(a.getResources().getConfiguration()));
		c.pause().stop().restart().start().resume();
		Intent asked = shadowOf(a).getNextStartedActivity();
		assertNotNull(asked);
		assertEquals(PasswordServiceActivity.getConfirmServiceAction(), asked.getAction());
	}

	// about shows the app's version; tapping it shows the device id
	@Test public void aboutShowsTheVersion() {
		CarosPreferenceActivity a = openSettings().get();
		Fragment about = open(a, "Option_Caros_App", "PreferenceFragment_Option_Caros_App");
		TextView version = (TextView) about.getView().findViewById(R.id.current_version_data);
		assertEquals("1.0", version.getText().toString());
		View id = about.getView().findViewById(R.id.android_id_data);
		// The device id stays hidden until the version is tapped.
		assertEquals(View.GONE, id.getVisibility());
		version.performClick();
		assertEquals(View.VISIBLE, id.getVisibility());
	}
}
