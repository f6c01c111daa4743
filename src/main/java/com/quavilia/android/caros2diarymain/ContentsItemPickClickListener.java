/*
 * Looks up the tapped row in parent.timezoneAdapter, passes that ContentsListItem to
 * applyTimezoneChoice, and closes the dialog afterwards.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class ContentsItemPickClickListener implements
DialogInterface.OnClickListener {
	
	final aceEditTaskContents parent;

	ContentsItemPickClickListener(aceEditTaskContents parent) {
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
