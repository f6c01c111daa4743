package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Remove button of an editor reminder row: takes the row out of the layout and of the editor's
 * reminder list.
 */
class ReminderItemClickListener implements View.OnClickListener {
	final aceEditTaskContents owner;

	ReminderItemClickListener(aceEditTaskContents owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		LinearLayout row = (LinearLayout) view.getParent();
		((LinearLayout) row.getParent()).removeView(row);
		owner.reminders.remove(row);
	}
}
