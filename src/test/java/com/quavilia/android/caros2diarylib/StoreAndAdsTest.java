/*
 * Runs the item store and the ad banner through real activities. openStore() opens settings and
 * clicks its item store preference to reach InAppStoreFragment. adbarAfterStart() launches a fresh
 * MonthWeekActivity on each call, so its banner bar is decided from the current preferences.
 * AsyncTasks run inline and the main looper is idled a second after each step, so results can be
 * checked right away.
 */
package com.quavilia.android.caros2diarylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.quavilia.android.caros2diarymain.CarosPreferenceActivity;
import com.quavilia.android.caros2diarymain.MonthWeekActivity;
import com.quavilia.android.caros2diarymain.SettingsFragment;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** Item store and ad banner. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndAdsTest {
	private static final long DAY = 86400000L;
	private Application app;
	private SharedPreferences prefs;

	@Before public void setUp() {
		// AsyncTasks run on the calling thread until tearDown resets the executor, so a tap's
		// background work finishes before the next line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		prefs = PrefsHelper.getPrefs(app);
	}

	@After public void tearDown() {
		ShadowPausedAsyncTask.reset();
	}

	/**
	 * Advances the main looper clock by one second, running posted and delayed work that falls due
	 * within it.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	// the store lists its item; buying it fails and changes nothing
	private InAppStoreFragment openStore() {
		CarosPreferenceActivity a = Robolectric.buildActivity(CarosPreferenceActivity.class,
				new Intent(app, CarosPreferenceActivity.class)).setup().get();
		idle();
		// Both fragments are found by the tags the settings screen gives them; a null store below
		// means the preference click did not open it.
		SettingsFragment settings = (SettingsFragment) a.getSupportFragmentManager().findFragmentByTag("CarosPreferenceFragment");
		settings.onPreferenceClick(settings.findPreference((CharSequence) "Option_Caros_Item_Store"));
		idle();
		return (InAppStoreFragment) a.getSupportFragmentManager().findFragmentByTag("PreferenceFragment_Option_Caros_Item_Store");
	}

	@Test public void purchaseAnswersNotPurchasedAndAdsStayOn() {
		InAppStoreFragment store = openStore();
		// A snapshot of the ad preferences, compared after the failed purchase to show that it
		// left them unchanged.
		String adItem = prefs.getString("Item_AdCt", null);
		String adSetup = prefs.getString("AdSetup_ListView", null);

		ListView items = (ListView) store.u().findViewById(R.id.store_item_list);
		assertEquals(1, items.getCount());
		// The row is built from the adapter directly, so it exists even if the list was never laid
		// out.
		View row = items.getAdapter().getView(0, null, items);
		Button buy = (Button) row.findViewById(ViewIds.purchase_button);
		assertEquals("Buy", buy.getText().toString());
		assertTrue(buy.isEnabled());

		buy.performClick();
		idle();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertTrue(shadowOf(error).getMessage().toString().startsWith("Error purchasing"));
		assertEquals(1, InAppStoreFragment.products.get(0).status);
		assertEquals(0, ((ListView) store.u().findViewById(R.id.store_owned_list)).getCount());
		assertEquals(adItem, prefs.getString("Item_AdCt", null));
		assertEquals(adSetup, prefs.getString("AdSetup_ListView", null));
	}

	private LinearLayout adbarAfterStart() {
		MonthWeekActivity m = Robolectric.buildActivity(MonthWeekActivity.class, new Intent(app, MonthWeekActivity.class)).setup().get();
		idle();
		return (LinearLayout) m.findViewById(ViewIds.adbar);
	}

	private static boolean showsBanner(LinearLayout bar) {
		// A shown banner means the bar is visible and holds exactly two children, the second of
		// them an AdView.
		return bar.getVisibility() == View.VISIBLE && bar.getChildCount() == 2 && bar.getChildAt(1) instanceof AdView;
	}

	// the banner shows after enough saves and days since the first run, not before
	@Test public void bannerFollowsLaunchCountAndDaysSinceFirstRun() {
		// Two counters decide the banner. With 20 days since the first run, a count of 14 gives
		// none and 15 gives one; at 15 but only 14 days, none again.
		prefs.edit().putLong("DateTime_Word_Since_3770", System.currentTimeMillis() - 20 * DAY)
				.putLong("Calendar_Public_Value", 14).commit();
		assertFalse(showsBanner(adbarAfterStart()));

		prefs.edit().putLong("Calendar_Public_Value", 15).commit();
		assertTrue(showsBanner(adbarAfterStart()));

		prefs.edit().putLong("DateTime_Word_Since_3770", System.currentTimeMillis() - 14 * DAY).commit();
		assertFalse(showsBanner(adbarAfterStart()));
	}

	// an owner of the ad item (set here by the test alone) sees the banner only when chosen
	@Test public void ownedAdItemFollowsTheBannerOption() {
		prefs.edit().putString("Item_AdCt", "MeeGooItemStrongLine").commit();
		InAppStoreFragment store = openStore();
		chooseBanner(store, false);
		assertFalse(showsBanner(adbarAfterStart()));
		chooseBanner(store, true);
		assertTrue(showsBanner(adbarAfterStart()));
	}

	/** The banner option dialog of the store, as an owner's tap on the owned ad item opens it. */
	private static void chooseBanner(InAppStoreFragment store, boolean show) {
		// showAdOption() is called on the store, and the dialog it shows is taken as the latest
		// AlertDialog the shadow recorded.
		store.showAdOption();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) d.findViewById(ViewIds.adbanner_option)).setChecked(show);
		// OK applies the checkbox and closes the dialog; the next adbarAfterStart() shows whether
		// the choice took hold.
		d.findViewById(ViewIds.button_ok).performClick();
		assertFalse(d.isShowing());
	}
}
