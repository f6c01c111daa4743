package com.quavilia.android.caros2diarylib;

import android.widget.CompoundButton;

class MemorialDayRepeatToggleListener implements CompoundButton.OnCheckedChangeListener  {
	final aceMemorialDayEditView owner;

	MemorialDayRepeatToggleListener(aceMemorialDayEditView owner_) {
		owner = owner_;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Mirrors the checked listener: solar days get countMode 1, and the date radio is always
		// unchecked.
		if ( isChecked == true ) {
			if ( owner.memorialDay.solar == true ) {
				owner.memorialDay.countMode = 1;
			}
			owner.dateTypeRadio.setChecked(false);
			owner.updateTypeViews(owner.memorialDay);
		}
	}
}
