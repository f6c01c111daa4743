package com.quavilia.android.caros2diarylib;

import android.view.View;
import android.widget.AdapterView;

class MemorialDayOptionSelectedListener implements AdapterView.OnItemSelectedListener {
	final MemorialDayEditView owner;

	MemorialDayOptionSelectedListener(MemorialDayEditView owner_) {
		owner = owner_;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only positions 0 to 2 set an option. Any other position leaves repeatType unchanged but
		// still refreshes the views.
		switch(position) {
		case 0:
			owner.memorialDay.repeatType = 0;
			break;
		case 1:
			owner.memorialDay.repeatType = 1;
			break;
		case 2:
			owner.memorialDay.repeatType = 2;
			break;
		}
		owner.updateDateTypeViews(owner.memorialDay);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
