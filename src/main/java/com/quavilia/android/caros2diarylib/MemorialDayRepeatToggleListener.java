package com.quavilia.android.caros2diarylib;

import android.widget.CompoundButton;

class MemorialDayRepeatToggleListener implements CompoundButton.OnCheckedChangeListener  {
	final MemorialDayEditView owner;

	MemorialDayRepeatToggleListener(MemorialDayEditView owner_) {
		owner = owner_;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Mirrors the checked listener: solar days get dateType 1, and the date radio is always
		// unchecked.
		if ( isChecked == true ) {
			if ( owner.memorialDay.gregorian == true ) {
				owner.memorialDay.dateType = 1;
			}
			owner.dateTypeRadio.setChecked(false);
			owner.updateDateTypeViews(owner.memorialDay);
		}
	}
}
