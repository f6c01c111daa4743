/*
 * Dialog button handler with an empty body, so the press does nothing beyond the dialog's own
 * handling.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final CalendarListFragment owner;
	
	NoOpClickListener(CalendarListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
