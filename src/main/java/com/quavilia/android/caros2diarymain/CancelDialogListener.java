/*
 * Cancels the dialog whose button was pressed, which also fires any cancel listener set on that
 * dialog.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	CalendarListFragment fragment;
	CancelDialogListener(CalendarListFragment frag) {
		fragment = frag;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
