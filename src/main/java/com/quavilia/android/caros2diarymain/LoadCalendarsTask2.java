/*
 * Loads calendar rows off the main thread and swaps them into CalendarSyncFragment's list.
 * doInBackground reads calendars through PlannerDataManager's dao and turns them into list items
 * with CalendarListFragment.buildCalendarItems. onPostExecute puts the items into
 * fragment.calendarItems and notifies the adapter. Both steps stop early when fragment.p() is
 * true.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import com.quavilia.android.calendar.PlannerDataManager;

class LoadCalendarsTask2 extends AsyncTask<Void, Void, ArrayList> {

    final CalendarSyncFragment fragment;
    private Context context;

    public LoadCalendarsTask2(CalendarSyncFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.context = context;
    }

    protected ArrayList loadCalendars(Void... times) {

        ArrayList result = null;
        if (fragment.p()) return null;

        PlannerDataManager dataManager = PlannerDataManager.getInstance(context.getApplicationContext());
        ArrayList clist = dataManager.dao.getMemorialCalendars(context.getApplicationContext());

        result = CalendarListFragment.buildCalendarItems(context, clist, true, false);

        return result;
    }

    @Override
    protected ArrayList doInBackground(Void... times) {
        return loadCalendars(times);
    }

    protected void showCalendars(ArrayList items) {

        if (items != null) {
            super.onPostExecute(items);
            if (fragment.p()) {
                return;
            }

            // The existing list is cleared and refilled, not reassigned, because the adapter holds
            // this object; a null result leaves the old rows in place.
            fragment.calendarItems.clear();

            ArrayList list = fragment.calendarItems;
            list.addAll(items);
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
	protected void onPostExecute(ArrayList ievent) {
        showCalendars(ievent);
	}

}
