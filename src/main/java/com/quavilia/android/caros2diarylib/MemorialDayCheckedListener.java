package com.quavilia.android.caros2diarylib;

import android.widget.CompoundButton;

class MemorialDayCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final aceMemorialDayEditView owner;

	MemorialDayCheckedListener(aceMemorialDayEditView owner_) {
		owner = owner_;
	}

	//타입선택관련 리스너
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Acts only when checked. For solar days it resets countMode to 0, and it always unchecks
		// the count radio.
		if ( isChecked == true ) {
			if ( owner.memorialDay.solar == true ) {
				owner.memorialDay.countMode = 0;
			}
			owner.countTypeRadio.setChecked(false);
			owner.updateTypeViews(owner.memorialDay);
		}
	}
}
