package com.quavilia.android.caros2diarymain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.quavilia.android.caros2diarylib.AdBannerActivity;
import com.quavilia.android.caros2diarylib.R;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.ViewIds;

/**
 * Settings host. SettingsFragment sits in container_layout under "CarosPreferenceFragment"; each
 * sub-screen it opens is added beside it (hidden, no back stack), so Back and Home close the
 * sub-screen and show the list again before they leave the activity.
 */
public class CarosPreferenceActivity extends AdBannerActivity {

	static final String MAIN_TAG = "CarosPreferenceFragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(StringResourceIds.configitems_title);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(ViewIds.container_layout, new SettingsFragment(), MAIN_TAG).commit();
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// After the fragments resumed: each shown screen re-reads what another screen may have changed.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof BaseDiaryActivity && !fragment.isHidden()) {
				((BaseDiaryActivity) fragment).refreshOptions();
			}
		}
	}

	@Override
	protected void onPause() {
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof BaseDiaryActivity) {
				((BaseDiaryActivity) fragment).checkPendingChanges();
			}
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		if (!closeSubScreen()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Removes the open sub-screen (and what it added) and shows the list; false when none is open. */
	private boolean closeSubScreen() {
		FragmentManager fmgr = getSupportFragmentManager();
		Fragment main = fmgr.findFragmentByTag(MAIN_TAG);
		FragmentTransaction fts = fmgr.beginTransaction();
		boolean removed = false;
		for (Fragment fragment : fmgr.getFragments()) {
			if (fragment != main) {
				fts.remove(fragment);
				removed = true;
			}
		}
		if (!removed || main == null) {
			return false;
		}
		fts.show(main);
		fts.commit();
		getFragmentManager().executePendingTransactions();
		((BaseDiaryActivity) main).refreshOptions();
		((BaseDiaryActivity) main).handleChange(255);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Preferences (the ringtone picker) start their screens from this activity.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof BaseDiaryActivity && !fragment.isHidden()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onDataTypeUpdated(final int dataType, int syncCount) {
		// Called off the main thread.
		runOnUiThread(new Runnable() {
			public void run() {
				for (Fragment fragment : getSupportFragmentManager().getFragments()) {
					if (fragment instanceof BaseDiaryActivity) {
						((BaseDiaryActivity) fragment).handleChange(dataType);
					}
				}
			}
		});
	}

	@Override
	protected void onRefreshed(int syncCount) {
		runOnUiThread(new Runnable() {
			public void run() {
				for (Fragment fragment : getSupportFragmentManager().getFragments()) {
					if (fragment instanceof BaseDiaryActivity) {
						((BaseDiaryActivity) fragment).onRefreshAction();
					}
				}
			}
		});
	}
}
