/*
 * Manages the reminder rows of an event editor. rv holds reminder offsets in minutes, and rl holds
 * the matching labels at the same indices. addReminderValue inserts into both; addReminderItem
 * inflates a spinner row over rl, preselected at the offset's index; getReminderValues maps each
 * row's spinner position back through rv. Rows are kept in reminder_views and in the activity's
 * reminder container, which clearReminderItems empties while leaving reminder_views to the caller.
 */
package com.quavilia.android.caros2diarylib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.quavilia.android.plannerbasedef.EventListItem;

import java.util.ArrayList;

public class ReminderHelper {

	public static boolean addReminderItem(Activity owner, View.OnClickListener removeClick, 
			ArrayList reminder_views, 
			ArrayList rv, ArrayList rl, int rv_add, AdapterView.OnItemSelectedListener listener) {
		// Returns false without adding a row once the cap is reached.
		if (reminder_views.size() >= EventListItem.MAX_REMINDERS) return false;
		Resources al = owner.getResources();
		LayoutInflater inflater = owner.getLayoutInflater();
		LinearLayout container = (LinearLayout) owner.findViewById(ViewIds.reminder_items_container);
		// Inflated with no parent and then added to the container explicitly.
		LinearLayout item = (LinearLayout) inflater.inflate(LayoutIds.edit_reminder_item, null);
		container.addView(item);
		Spinner spinner = (Spinner) item.findViewById(ViewIds.reminder_value);
		spinner.setPrompt(al.getString(StringResourceIds.event_info_reminders_label));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(owner, android.R.layout.simple_spinner_item, rl);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		ImageButton btn = (ImageButton) item.findViewById(ViewIds.reminder_remove);
		btn.setOnClickListener(removeClick);

		// An offset that is not in rv falls back to position 0.
		int index = indexOfReminder(rv, rv_add);
		spinner.setSelection(index);
		reminder_views.add(item);

		if (listener != null) {
			// The tag records the starting position for the listener. Without a listener, neither
			// the tag nor the listener is set.
			spinner.setTag(Integer.valueOf(index));
			spinner.setOnItemSelectedListener(listener);
		}
		return true;
	}


	public static void clearReminderItems(Activity owner) {
		LayoutInflater inflater = owner.getLayoutInflater();
		LinearLayout container = (LinearLayout) owner.findViewById(ViewIds.reminder_items_container);
		container.removeAllViews();
	}

	public static void addReminderValue(Context context, 
			ArrayList rv, ArrayList rl, int rv_add) {
		// An offset already in rv is ignored, so neither list gets a duplicate.
		int j = rv.indexOf(Integer.valueOf(rv_add));
		if (j == -1) {
			String r = formatReminderTime(context, rv_add, false);
			// Keep the values in ascending order
			int n = rv.size();
			// Example: with rv [10, 30, 60] and rv_add 15, 15 < 30 at i = 1. Both lists get the
			// new entry at index 1, and n becomes -1 to skip the append.
			for (int i=0; i<n; i++) {
				if (rv_add < ((Integer) rv.get(i)).intValue()) {
					rv.add(i, Integer.valueOf(rv_add));
					rl.add(i, r);
					n = -1;
					break;
				}
			}
			// No larger value was found. n still holds the old size, which is the new last index
			// once rv has grown, so the label lands at the same end position.
			if (n >= 0) {
				rv.add(Integer.valueOf(rv_add));
				rl.add(n, r);
			}
		}
	}
	/**
	 * Picks the largest whole unit: 90 gives minutes with n 90, 120 gives hours with n 2, and 2880
	 * gives days with n 2. A value of 0 falls through to days with n 0. The abbreviation flag only
	 * affects the minutes form.
	 */
	public static String formatReminderTime(Context context, int minutes, boolean abbreviation) {
		Resources res = context.getResources();
		int id;
		int n;

		if ((minutes % 60) != 0) {
			n = minutes;
			if (abbreviation) {
				id = ListRow.Nmins;
			} else {
				id = ListRow.Nminutes;
			}
		} else if ((minutes % 1440) != 0) {
			n = minutes / 60;
			id = ListRow.Nhours;
		} else {
			n = minutes / 1440;
			id = ListRow.Ndays;
		}

		// n picks the plural form, then fills the format specifier in that form.
		String txt = res.getQuantityString(id, n);
		String rstr = String.format(txt, Integer.valueOf(n));
		return rstr;		 
	}

	private static int indexOfReminder(ArrayList rv, int rv_add) {
		int j = rv.indexOf(Integer.valueOf(rv_add));
		if (j == -1) {
			j = 0;
		} 
		return j;	
	}

	public static ArrayList getReminderValues(
			ArrayList reminder_views, 
			ArrayList rv) {
		int n = reminder_views.size();
		ArrayList ret = new ArrayList(n);
		for (int i=0; i<n; i++) {
			LinearLayout item = (LinearLayout) reminder_views.get(i);
			Spinner sp = (Spinner) item.findViewById(ViewIds.reminder_value);
			int k = sp.getSelectedItemPosition();
			// The spinner position indexes rv because the spinner's adapter was built over rl,
			// which is kept parallel to rv.
			Integer val = (Integer) rv.get(k);
			ret.add(Integer.valueOf(val.intValue()));
		}
		return ret;
	}
}
