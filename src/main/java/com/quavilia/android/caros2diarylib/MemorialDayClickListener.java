package com.quavilia.android.caros2diarylib;

import android.view.View;

class MemorialDayClickListener implements View.OnClickListener {
	final aceMemorialDayEditView owner;

	MemorialDayClickListener(aceMemorialDayEditView owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(View v) {
		//먼저 타입에 따라 처리한다.
		if ( owner.memorialDay.solar == true ) {
			owner.showDatePicker(v);
		} else {
			owner.showLunarDatePicker(v);
		}
	}
}
