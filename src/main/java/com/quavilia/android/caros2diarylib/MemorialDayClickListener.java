/*
 * Opens the date picker for solar (gregorian) memorial days and the count picker for all others,
 * passing along the clicked view.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;

class MemorialDayClickListener implements View.OnClickListener {
	final MemorialDayEditView owner;

	MemorialDayClickListener(MemorialDayEditView owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(View v) {
		//먼저 타입에 따라 처리한다.
		if ( owner.memorialDay.gregorian == true ) {
			owner.showDatePicker(v);
		} else {
			owner.showCountPicker(v);
		}
	}
}
