/*
 * Handles the apply button of ThemeSelectorDialog by reading the checked theme and the chosen
 * range from the dialog's fields. It saves the theme for every view in that range, unless the
 * dialog was opened for a widget, and stores the range before closing.
 */
package com.quavilia.android.caros2diarylib;

import android.content.SharedPreferences;
import android.view.View;

import com.quavilia.android.calendar.FileItem;
import com.quavilia.android.plannerbasedef.PrefsHelper;

class ApplyThemeListener
implements View.OnClickListener
{
	final ThemeSelectorDialog themeSelector;

	ApplyThemeListener(ThemeSelectorDialog owner) {
		themeSelector = owner;
	}

	@Override
	public void onClick(View arg0) {
		ThemeSelectorDialog owner = themeSelector;
		int itemId = owner.themeListView.getCheckedItemPosition();
		if (itemId >= 0) {
			FileItem entry = owner.themeAdapter.getItem(itemId);
			int spinnerId = owner.rangeSpinner.getSelectedItemPosition();
			// rangeLabels and rangeValues were filled in step in onCreate, so the spinner position
			// indexes the range value directly; for example, position 1 from a list view gives 15.
			int viewType = ((Integer)owner.rangeValues.get(spinnerId)).intValue();
			// 17 is the widget view type
			if (owner.viewType != 17) {
				String name = entry.name;
				owner.saveThemeForView(viewType, name);
				BaseActivity.notifyThemeChanged(owner.getContext(), name);
			}
			// The range is saved even for widgets, so the next opening can preselect it.
			SharedPreferences sh = PrefsHelper.getPrefs(owner.getContext());
			SharedPreferences.Editor ed = sh.edit();
			ed.putInt("Theme_Apply_Range", viewType);
			ed.commit();
		}
		// The dialog closes even when no theme is checked.
		owner.dismiss();
	}
}
