/*
 * Applies the timezone entry at the tapped index of parent.timezoneAdapter through
 * applyTimezoneChoice, then dismisses the dialog; the index must match the adapter's current
 * contents.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class ContentsItemClickListener implements
	DialogInterface.OnClickListener {
	
	final aceEditTaskContents parent;
	
	ContentsItemClickListener(aceEditTaskContents parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		ContentsListItem item;
		item = (ContentsListItem)parent.timezoneAdapter.getItem(which);
		parent.applyTimezoneChoice(item);
		dialog.dismiss();
	}
}
