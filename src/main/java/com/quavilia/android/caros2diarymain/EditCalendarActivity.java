package com.quavilia.android.caros2diarymain;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.quavilia.android.caros2diarylib.AdBannerActivity;

/**
 * Opened from the option_edit menu of CalendarSyncFragment. Hosts one CalendarListFragment (add,
 * edit and delete calendars) on android.R.id.content, like SyncCalendarActivity hosts its list.
 */
public class EditCalendarActivity extends AdBannerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CalendarListFragment(), "MainFragment").commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Called off the main thread; the list reloads (or marks itself for reload when hidden). */
	@Override
	protected void onDataTypeUpdated(final int dataType, int syncCount) {
		runOnUiThread(new Runnable() {
			public void run() {
				Fragment fragment = getSupportFragmentManager().findFragmentByTag("MainFragment");
				if (fragment instanceof BaseDiaryActivity) {
					((BaseDiaryActivity) fragment).handleChange(dataType);
				}
			}
		});
	}
}
