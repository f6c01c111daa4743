/*
 * Handles OK in the add-calendar dialog. An empty name shows a toast and leaves the dialog open.
 * Otherwise, while holding CrashReporter.LOCK, it allocates a new local calendar id, fills a
 * CalendarConfig with fixed defaults, inserts it into the fragment's list below the clicked row
 * and writes it to the database. It then refreshes the data manager and adapter, closes the dialog
 * and requests a sync, and it starts the refresh thread only after leaving the lock.
 */
package com.quavilia.android.caros2diarymain;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.ColorPalette;
import com.quavilia.android.plannerbasedef.ColorSwatch;
import com.quavilia.android.plannerbasedef.CrashReporter;

class AddCalendarOkListener implements View.OnClickListener {
	final EditText edit_text;
	/**
	 * Adapter index of the row whose Add button opened the dialog; the new calendar goes in at
	 * position+1.
	 */
	final int position;
	final Dialog dialog;
	final CalendarListFragment fragment;
	AddCalendarOkListener(CalendarListFragment frag, EditText edit, int pos, Dialog dialog) {
		fragment = frag;
		edit_text = edit;
		position = pos;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		String calname = edit_text.getText().toString();
		if (TextUtils.isEmpty(calname)) {
			Toast toast = Toast.makeText(fragment.k(), StringResourceIds.configitems_warn_empty_calname, Toast.LENGTH_SHORT);
			int [] m = new int[2];
			v.getLocationInWindow(m);
			// Puts the toast at the top, offset by half the button's y in the window: a button at
			// y=800 puts the toast 400 px down.
			toast.setGravity(Gravity.TOP| Gravity.CENTER_HORIZONTAL, 0, m[1]/2);
			toast.show();
		} else {
			PlannerDataManager plannerDataManager = PlannerDataManager.getInstance(fragment.k().getApplicationContext());
			// make sure that there is no concurrent use
	    	synchronized (CrashReporter.LOCK) {
				// The same lock guards saveCalendarDisplay and removeCalendarAt, so these three
				// database sequences do not interleave.
				SQLiteDatabase db = SqlDbManager.getInstance(fragment.k().getApplicationContext(), "tasknote53.db", 22).getDatabase();
	            SqlDbManager.getInstance(fragment.k().getApplicationContext(), "tasknote53.db", 22).onCreate(db);
		        try {
		    	    CalendarConfig cal = new CalendarConfig();
		            cal.calId = plannerDataManager.nextCalendarId(db, "CA");
		            // A null id means no id could be allocated. The toast shows and the method
		            // returns, so the dialog stays open and no row is added; only the finally
		            // block still runs.
		            if (cal.calId == null) {
		    			Toast toast = Toast.makeText(fragment.k(), StringResourceIds.configitems_warn_cant_make, Toast.LENGTH_SHORT);
		    			int [] m = new int[2];
		    			v.getLocationInWindow(m);
		    			toast.setGravity(Gravity.TOP| Gravity.CENTER_HORIZONTAL, 0, m[1]/2);
		    			toast.show();
	   		           		SqlDbManager.getInstance(fragment.k().getApplicationContext(), "tasknote53.db", 22).release();
		    			return;
		            }
		    	    cal.nameOnly = calname;
		    	    cal.displayName = calname;
		    	    cal.account = "Caros Calendar";
		    	    cal.weekStartDay = 5;
		    	    cal.showWeekNumbers = true;
		    	    cal.showLunar = false;
		    	    cal.showHolidays = false;
		    	    cal.syncEnabled = false;
		    	    cal.lightColor = ColorPalette.getAccentColorA();
		            ColorSwatch colors = ColorPalette.newWarningSwatch();
		            cal.textColor = colors.color;
		            cal.fontSize = colors.kind;
		            cal.gridColor = colors.shade;
		            cal.todayColor = colors.accent;
		            ListItem item = new ListItem();
		        	item.kind = 1;
			        item.sortOrder = 1;
		        	item.color = cal;
		        	// Added before the database insert; it appears on screen only after
		        	// notifyDataSetChanged below.
		        	fragment.listItems.add(position+1, item);
			        plannerDataManager.dao.insertCalendarRow(db, cal);
		    		SqlDbManager.getInstance(fragment.k().getApplicationContext(), "tasknote53.db", 22).release();
		        } catch (Exception ex) {
		        	String errstr = String.format("Exception 100");
		            CrashReporter.reportWithTrace(fragment.k().getApplicationContext(), ex, errstr);    	
		        } finally {
		       		// Runs on success, on the early return and after an exception.
		       		SqlDbManager.getInstance(fragment.k().getApplicationContext(), "tasknote53.db", 22).onUpgrade(db);
		        }
		        // These steps also run after a caught exception, so the dialog closes and the list
		        // redraws either way.
		        plannerDataManager.onDataChanged();
		    	fragment.calendarAdapter.notifyDataSetChanged();
				dialog.dismiss();
				plannerDataManager.refreshStoreFrom(fragment.k().getApplicationContext());
	        	BaseActivity.requestDataTypeSync(fragment.k(), 255);
	    	}
		    plannerDataManager.dao.startRefreshThread(false);
		}
	}
}
