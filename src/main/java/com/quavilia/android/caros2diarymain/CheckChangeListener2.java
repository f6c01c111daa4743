/*
 * Forwards a checkbox toggle to ScheduleAdapter.setItemChecked, using the list position that
 * getView stored as the button's Integer tag.
 */
package com.quavilia.android.caros2diarymain;

import android.widget.CompoundButton;

class CheckChangeListener2 implements CompoundButton.OnCheckedChangeListener {

	final ScheduleAdapter owner;

	CheckChangeListener2(ScheduleAdapter owner0) {
		owner = owner0;
	}

	@Override
	public void onCheckedChanged(CompoundButton aView, boolean isChecked) {
		int iPos = (Integer) aView.getTag();
		owner.setItemChecked(iPos, isChecked);
	}
}
