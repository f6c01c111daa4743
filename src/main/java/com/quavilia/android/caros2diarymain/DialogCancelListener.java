/*
 * Button click handler that cancels the given dialog. This runs any cancel listener set on that
 * dialog, just as a back press would.
 */
package com.quavilia.android.caros2diarymain;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	final CalendarListFragment owner;
	final Dialog dialog;
	
	DialogCancelListener(CalendarListFragment owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
