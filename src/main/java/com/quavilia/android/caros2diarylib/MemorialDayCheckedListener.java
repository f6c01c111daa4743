package com.quavilia.android.caros2diarylib;

import android.widget.CompoundButton;

class MemorialDayCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final MemorialDayEditView owner;

	MemorialDayCheckedListener(MemorialDayEditView owner_) {
		owner = owner_;
	}

	//타입선택관련 리스너
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Acts only when checked. For solar days it resets dateType to 0, and it always unchecks
		// the count radio.
		if ( isChecked == true ) {
			if ( owner.memorialDay.gregorian == true ) {
				owner.memorialDay.dateType = 0;
			}
			owner.countTypeRadio.setChecked(false);
			owner.updateDateTypeViews(owner.memorialDay);
		}
	}
}
