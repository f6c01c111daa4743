/*
 * Handles the dialog's delete button. When a theme is checked and has a file, it passes that entry
 * and its position to ThemeSelectorDialog.confirmDelete; otherwise it does nothing.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;

import com.quavilia.android.calendar.FileItem;

class DeleteThemeListener
implements View.OnClickListener
{
	final ThemeSelectorDialog themeSelector;

	DeleteThemeListener(ThemeSelectorDialog owner) {
		themeSelector = owner;
	}

	@Override
	public void onClick(View arg0) {
		int itemId = themeSelector.themeListView.getCheckedItemPosition();
		if (itemId >= 0) {
			FileItem entry = themeSelector.themeAdapter.getItem(itemId);
			if (entry.file != null) {
				themeSelector.confirmDelete(entry, itemId);
			}
		}
	}
}
