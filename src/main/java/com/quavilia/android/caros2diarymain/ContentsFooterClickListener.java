/*
 * Handles a click on the list footer in the timezone dialog. It removes the footer, asks
 * timezoneAdapter to show every entry, and looks up where the task's current timezone now sits.
 */
package com.quavilia.android.caros2diarymain;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

class ContentsFooterClickListener implements View.OnClickListener {

	final aceEditTaskContents parent;
	final AlertDialog dialog;
	final TextView footerView;

	ContentsFooterClickListener(aceEditTaskContents parent,
			AlertDialog dialog_new, TextView footerView) {
		super();
		this.parent = parent;
		this.dialog = dialog_new;
		this.footerView = footerView;
	}

	public void onClick(View v) {
		dialog.getListView().removeFooterView(footerView);
		parent.timezoneAdapter.showAll();

		int position = parent.timezoneAdapter.indexOfTimezone(parent.timezone);
		// Posted rather than run at once, so the check and scroll happen after this click has
		// finished and the list can reflect the full set of entries.
		dialog.getListView().post(new ContentsScrollRunnable(this, position));
	}
}
