package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

import com.quavilia.android.calendar.FileItem;

class DeleteConfirmListener
implements DialogInterface.OnClickListener
{
	final ThemeSelectorDialog themeSelector;
	final FileItem entry;
	final int position;

	DeleteConfirmListener(ThemeSelectorDialog owner, FileItem a1, int a2) {
		themeSelector = owner;
		entry = a1;
		position = a2;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		entry.file.delete();
		themeSelector.themeAdapter.remove(entry);
		themeSelector.themeAdapter.notifyDataSetChanged();
		int n = themeSelector.themeAdapter.getCount();
		if (n > 0) {
			// Keeps the same position checked, which now holds the next theme. If the last item
			// was deleted, the new last item is checked instead. For example, deleting position 2
			// of 3 checks position 1.
			int res = position;
			if (position >= n) {
				res--;
				if (res < 0) {
					res = 0;
				}
			}
			themeSelector.themeListView.setItemChecked(res, true);
			themeSelector.updateDeleteEnabled(res);
		}
	}
}
