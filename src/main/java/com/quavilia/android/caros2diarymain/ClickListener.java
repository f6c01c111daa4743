/*
 * Opens the row whose position getView stored as the clicked view's Integer tag, by calling
 * ScheduleAdapter.openItem.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

class ClickListener implements View.OnClickListener {

	final ScheduleAdapter owner;

	ClickListener(ScheduleAdapter owner0) {
		owner = owner0;
	}

	@Override
	public void onClick(View aView) {
		int iPos = (Integer) aView.getTag();

		owner.openItem(iPos);
	}
}
