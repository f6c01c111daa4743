/*
 * Shows the calendars as a checkable list and saves each change of a calendar's shown flag.
 * loadCalendars rebuilds the rows from the data manager's calendar list; when a data change or a
 * redraw arrives while the adapter is null or s() is false, exitAnimate or enterAnimate defers the
 * work to onShown. A check change saves the flag locally or in the device calendar provider, then
 * asks the data manager and other screens to refresh.
 */
package com.quavilia.android.caros2diarymain;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.TextSizeFragment;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.CrashReporter;

import java.util.ArrayList;

/**
 * Calendars tab of MonthWeekActivity: every calendar with its shown/hidden check box (the
 * cal_display flag, held in CalendarConfig.showWeekNumbers; for device calendars the provider's
 * visible flag), plus a row that sets all of them.
 */
public class DisplayCalendarsFragment extends TextSizeFragment implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Shared with the adapter by reference, so loadCalendars refills this list in place rather
	 * than replacing it.
	 */
	final ArrayList calendarItems = new ArrayList();
	DisplayCalendarAdapter adapter;

	public static Object newInstance() {
		return new DisplayCalendarsFragment();
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.displaycalendars_fragment, container, false);
		ListView listView = (ListView) view.findViewById(ViewIds.displaycalendars_listview);
		adapter = new DisplayCalendarAdapter(k(), this, LayoutIds.displaycalendar_list_items_layout, calendarItems);
		listView.setAdapter(adapter);
		loadCalendars();
		// The list was just filled, so flags set before the view existed are cleared to keep
		// onShown from reloading again.
		exitAnimate = false;
		enterAnimate = false;
		return view;
	}

	void loadCalendars() {
		Context context = k().getApplicationContext();
		PlannerDataManager dataManager = PlannerDataManager.getInstance(context);
		ArrayList calendars = dataManager.dao.getMemorialCalendars(context);
		calendarItems.clear();
		calendarItems.addAll(CalendarListFragment.buildCalendarItems(context, calendars, true, false));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onShown() {
		// A pending data change needs a full reload, which also covers a pending redraw; a redraw
		// alone only refreshes the rows.
		if (exitAnimate) {
			loadCalendars();
		} else if (enterAnimate) {
			adapter.notifyDataSetChanged();
		}
		exitAnimate = false;
		enterAnimate = false;
	}

	@Override
	public void onPlanUpdated(int dataType) {
		if (adapter != null && s()) {
			// Posted to the UI thread because the adapter's list is changed and redrawn there.
			k().runOnUiThread(new Runnable() { public void run() { loadCalendars(); } });
		} else {
			exitAnimate = true;
		}
	}

	@Override
	public void setupViews() {
		if (adapter != null && s()) {
			adapter.notifyDataSetChanged();
		} else {
			enterAnimate = true;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Integer position = (Integer) buttonView.getTag();
		if (position == null) return;
		ListItem item = (ListItem) adapter.getItem(position);
		// Example: with three calendars shown and the whole-selection row unchecked, each of the
		// three is saved as hidden; rows of kind 0, the whole-selection row itself and rows
		// already matching are skipped.
		if (item.kind == 1 && item.sortOrder == 0) {
			// the whole-selection row sets every calendar row
			for (Object o : calendarItems) {
				ListItem row = (ListItem) o;
				if (row.kind == 0 || row.sortOrder == 0 || row.color.showWeekNumbers == isChecked) continue;
				saveCalendarDisplay(row, isChecked);
			}
		} else if (item.color.showWeekNumbers != isChecked) {
			saveCalendarDisplay(item, isChecked);
		}
		adapter.notifyDataSetChanged();
		// After saving, the shared data is marked changed and reloaded, data type 255 is sent to
		// the other screens, and a refresh thread starts.
		PlannerDataManager dataManager = PlannerDataManager.getInstance(k().getApplicationContext());
		dataManager.onDataChanged();
		dataManager.refreshStoreFrom(k().getApplicationContext());
		BaseActivity.requestDataTypeSync(k(), 255);
		dataManager.dao.startRefreshThread(false);
	}

	private void saveCalendarDisplay(ListItem item, boolean displayed) {
		item.color.showWeekNumbers = displayed;
		Context context = k().getApplicationContext();
		PlannerDataManager dataManager = PlannerDataManager.getInstance(context);
		if (item.color.calId.endsWith("GG")) {
			// a device calendar's shown flag lives in the provider; the reload copies it back
			dataManager.calendarSyncer.updateCalendarFlags(true, displayed, dataManager.parseCalendarId(item.color.calId));
			dataManager.reloadGoogleCalendars();
			return;
		}
		// Local calendars keep the flag in cal_display; the write runs under CrashReporter.LOCK
		// with onCreate before it and onUpgrade after it, even when the update throws.
		SqlDbManager dbManager = SqlDbManager.getInstance(context, "tasknote53.db", 22);
		synchronized (CrashReporter.LOCK) {
			ContentValues values = new ContentValues();
			values.put("cal_display", displayed ? 1 : 0);
			SQLiteDatabase db = dbManager.getDatabase();
			dbManager.onCreate(db);
			try {
				dataManager.dao.updateCalendarRow(db, values, item.color.comCalId);
				dbManager.release();
			} finally {
				dbManager.onUpgrade(db);
			}
		}
	}
}
