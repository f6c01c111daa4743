/*
 * Shows the calendars in a list whose checkboxes turn syncing on or off, and saves each change.
 * LoadCalendarsTask2 fills calendarItems, the same list the CalendarListAdapter was built on, and
 * the adapter passes checkbox changes to onCheckedChanged. A calendar row is saved at once
 * according to the suffix of its calId: CA and MD calendars through their cal_sync column, GG
 * calendars through calendarSyncer. The whole-selection row instead flips every differing calendar
 * row and hands copies of them to SyncCalendarsTask. The exitAnimate flag holds back a reload
 * requested while s() is false until the next onShown.
 */
package com.quavilia.android.caros2diarymain;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;

import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.MenuIds;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.TextSizeFragment;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.plannerbasedef.CalendarConfig;

public class CalendarSyncFragment extends TextSizeFragment
	implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Must stay the same object for the adapter's lifetime, because LoadCalendarsTask2 clears and
	 * refills it in place instead of replacing it.
	 */
	ArrayList calendarItems = new ArrayList();
	CalendarListAdapter adapter;
	private ListView listView;

	@Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        c(true);
    }

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((android.support.v7.app.AppCompatActivity)k()).getSupportActionBar().setTitle(StringResourceIds.button_sync_calendars);
		View rootView = inflater.inflate(LayoutIds.synccalendars_fragment, container, false);

		this.listView = (ListView) rootView.findViewById(ViewIds.displaycalendars_listview);

        this.adapter = new CalendarListAdapter(k(), this,
                                    LayoutIds.displaycalendar_list_items_layout, this.calendarItems);
        this.listView.setAdapter(this.adapter);
		// The list starts empty and is filled when the load task finishes.
		new LoadCalendarsTask2(this, k().getApplicationContext()).execute();

        // Both flags are cleared, so the onShown call from v() after creation neither reloads nor
        // redraws.
        exitAnimate = false;
        enterAnimate = false;

		return rootView;
	}

    @Override
    public void v() {
        super.v();
		onShown();
    }

	@Override
	public void onRefreshed() {

	}

	@Override
	public void setupViews() {

	}

    @Override
    public void onPlanUpdated(int updateType) {
        // A plan update while s() is false only sets exitAnimate, and onShown runs the reload
        // later.
        boolean isVisible = s();
		if (isVisible) {
            new LoadCalendarsTask2(this, k().getApplicationContext()).execute();
		}
		else{
            exitAnimate = true;
		}
    }

    @Override
    public void onShown() {
        // exitAnimate takes precedence: a reload replaces the items and notifies the adapter
        // itself, so a plain notify is used only when enterAnimate alone is set.
        if (exitAnimate) {
            new LoadCalendarsTask2(this, k().getApplicationContext()).execute();
        }
        else if (enterAnimate) {
            adapter.notifyDataSetChanged();
        }

        exitAnimate = false;
        enterAnimate = false;
    }

	private void setCalendarSync(CalendarConfig ccnfig, boolean onOff) {
		// The in-memory flag is set first so the adapter draws the new state, then 1 for on or 0
		// for off is stored in cal_sync for the row keyed by comCalId.
		ccnfig.visible = onOff;
		PlannerDataManager dataManager = PlannerDataManager.getInstance(k().getApplicationContext());

		ContentValues values = new ContentValues();
		int syncValue = 0;
		if (ccnfig.visible) {
			syncValue = 1;
		}
		values.put("cal_sync", syncValue);
		dataManager.dao.updateCalendarLocked(values, ccnfig.comCalId);
		// Notification follows the update call, then refreshStore and the data-type sync request
		// with 255, the same sequence that SyncCalendarsTask.finishSync uses.
		dataManager.onDataChanged();
        dataManager.refreshStore();

		BaseActivity.requestDataTypeSync(k(), 255);
	}

	private void setCalendarDisplayed(CalendarConfig ccnfig, boolean onOff) {
		// Unlike setCalendarSync, this does not touch ccnfig.visible; onCheckedChanged sets it
		// before calling here.
		PlannerDataManager dataManager = PlannerDataManager.getInstance(k().getApplicationContext());

		// GG calendars are keyed by the parsed calId, not comCalId. Sync and visibility change
		// together through calendarSyncer, so the reloaded row (cal_sync) shows the same choice.
		long idVal = dataManager.parseCalendarId(ccnfig.calId);
		dataManager.calendarSyncer.updateCalendarFlags(onOff, onOff, idVal);
        // The GG calendars are reloaded before onDataChanged, matching finishSync when a GG row
        // has changed.
        dataManager.reloadGoogleCalendars();
		dataManager.onDataChanged();

        dataManager.refreshStore();
		BaseActivity.requestDataTypeSync(k(), 255);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checkboxes carry their row position as a tag set in CalendarListAdapter.getView; with no
        // tag there is no row to act on, so the change is ignored.
        Integer position = (Integer) buttonView.getTag();
        if (position != null) {
            ListItem item = (ListItem) this.adapter.getItem(position);

            // Only sortOrder is tested here, since kind 0 rows never reach this method: the
            // adapter sets no listener on their views.
            if (item.sortOrder == 0) {
                item.color.showWeekNumbers = isChecked;
                this.applyGroupSync(isChecked);
            }
            else {
                item.color.visible = isChecked;
                // Example: a calId ending in MD is saved through cal_sync, one ending in GG
                // through setCalendarDisplayed, and any other suffix changes only the in-memory
                // flag.
                if (item.color.calId.endsWith("CA") || item.color.calId.endsWith("MD")) {
                    this.setCalendarSync(item.color, isChecked);
                }
                else if(item.color.calId.endsWith("GG")) {
                    this.setCalendarDisplayed(item.color, isChecked);
                }
            }
        }
	}

    private void applyGroupSync(boolean onOff) {
		ArrayList changedItems = new ArrayList();

		PlannerDataManager dataManager = PlannerDataManager.getInstance(k().getApplicationContext());

		for (Iterator iter = this.calendarItems.iterator(); iter.hasNext(); ) {
			ListItem element = (ListItem) iter.next();
			ListItem newItem;

			// Only calendar rows take part. enabled is reset on each one so that it marks exactly
			// the rows flipped in this pass, and SyncCalendarsTask writes only rows with that
			// mark.
			if (element.kind == 1 && element.sortOrder != 0) {
				element.enabled = false;
				if (element.color != null) {
					if (element.color.visible != onOff) {
						element.color.visible = onOff;
						element.enabled = true;
						// Example: with calendar rows visible, hidden, hidden and onOff true, the
						// two hidden rows are flipped and two copies are queued, while the visible
						// row keeps enabled false.
						newItem = element.copy();
						changedItems.add(newItem);
					}
				}
			}
		}

		// Redraws before the background write starts, so the boxes show the new states, including
		// the whole-selection box recomputed in getView; no task is started when no row changed.
		adapter.notifyDataSetChanged();

		if (changedItems.size() > 0) {
			new SyncCalendarsTask(this, k()).execute(changedItems);
		}
	}

	@Override
    public void a(Menu menu, MenuInflater menuInflater)
    {
        super.a(menu, menuInflater);
        menuInflater.inflate(MenuIds.display_calendar_menu, menu);
    }

	@Override
	public boolean a(MenuItem item) {
		return this.handleEditItem(item);
	}

    public boolean handleEditItem(MenuItem item) {
		// Handle menu actions here
		int itemId = item.getItemId();

		boolean result = false;

		// Only option_edit is handled, by opening EditCalendarActivity; every other item returns
		// false.
		if (itemId == ViewIds.option_edit) {
			Intent intent = null;

			intent = new Intent(k(), EditCalendarActivity.class);
			a(intent);
			result = true;
		}

		return result;
	}

    @Override
	public void a(Menu menu)
    {
        super.a(menu);
    }
}
