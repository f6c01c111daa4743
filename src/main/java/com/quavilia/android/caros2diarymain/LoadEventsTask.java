/*
 * Loads memorial calendars off the UI thread and turns them into list rows with
 * CalendarListFragment.buildCalendarItems. Back on the UI thread, it replaces the owner's
 * listItems and refreshes its adapter.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import com.quavilia.android.calendar.PlannerDataManager;

class LoadEventsTask extends AsyncTask<Void, Void, ArrayList> {
	final CalendarListFragment owner;
	private Context context;
	public LoadEventsTask(CalendarListFragment owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	protected ArrayList doInBackground(Void...params) {
		return loadEvents(params);
	}
	
	@Override
	protected void onPostExecute(ArrayList result) {
		onEventsLoaded(result);
	}
	
	protected ArrayList loadEvents(Void...params) {
		ArrayList calConfigArray = PlannerDataManager.getInstance(context.getApplicationContext())
				.dao.getMemorialCalendars(context.getApplicationContext());
		calConfigArray = CalendarListFragment.buildCalendarItems(context, calConfigArray, false, true);
		return calConfigArray;
	}
	
	protected void onEventsLoaded(ArrayList result) {
		super.onPostExecute(result);
		// The contents are replaced in place, so owner.listItems keeps referring to the same list
		// object, and notifyDataSetChanged then redraws from the new rows.
		owner.listItems.clear();
		owner.listItems.addAll(result);
		owner.calendarAdapter.notifyDataSetChanged();
	}
}
