/*
 * Writes a batch of calendar sync changes in the background and then refreshes the planner data.
 * applySyncChanges reads the list in params[0], which applyGroupSync fills with copies of flipped
 * rows, and writes only calendar rows whose enabled flag is set. CA and MD calendars get cal_sync
 * set to 1 or 0 for their comCalId, and GG calendars get their flags set through calendarSyncer.
 * The database field is assigned in the background step and read again in finishSync, which
 * AsyncTask runs only after doInBackground returns.
 */
package com.quavilia.android.caros2diarymain;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.calendar.PlannerDataManager;

class SyncCalendarsTask extends AsyncTask<ArrayList, Void, Boolean> {

    final CalendarSyncFragment fragment;
    PlannerDataManager database;
    private Context context;

    public SyncCalendarsTask(CalendarSyncFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.context = context;
    }

    protected Boolean applySyncChanges(ArrayList... params) {

        database = PlannerDataManager.getInstance(context.getApplicationContext());
        // changed becomes true only when a GG row is written, so finishSync calls
        // reloadGoogleCalendars only then; CA and MD writes leave it false.
        boolean changed = false;

        ArrayList items = params[0];

        for (Iterator iter = items.iterator(); iter.hasNext(); ) {
            ListItem element = (ListItem) iter.next();

            if (element.kind == 1 && element.sortOrder != 0) {
                if (element.color.calId.endsWith("CA") || element.color.calId.endsWith("MD")) {
                    if (element.enabled) {
                        ContentValues values = new ContentValues();
                        int syncValue = 0;
                        if (element.color.visible) {
                            syncValue = 1;
                        }
                        values.put("cal_sync", syncValue);
                        database.dao.updateCalendarLocked(values, element.color.comCalId);
                    }
                }
                else if(element.color.calId.endsWith("GG")) { //google
                    if (element.enabled) {
                        boolean visible = element.color.visible;
                        long idVal = database.parseCalendarId(element.color.calId);
                        database.calendarSyncer.updateCalendarFlags(visible, visible, idVal);
                        changed = true;
                    }
                }
            }

		}

        return changed;
    }

    @Override
    protected Boolean doInBackground(ArrayList... params) {
        return applySyncChanges(params);
    }

    protected void finishSync(Boolean changed) {
        super.onPostExecute(changed);

        if (changed) database.reloadGoogleCalendars();
        // These steps run after every batch, whether or not a GG row was written.
        database.onDataChanged();

        database.refreshStore();
        BaseActivity.requestDataTypeSync(context, 255);
    }

    @Override
	protected void onPostExecute(Boolean changed) {
        finishSync(changed);
	}

}
