package com.quavilia.android.caros2diarylib;

import android.view.View;
import android.widget.AdapterView;

class MemorialDayOptionSelectedListener implements AdapterView.OnItemSelectedListener {
	final aceMemorialDayEditView owner;

	MemorialDayOptionSelectedListener(aceMemorialDayEditView owner_) {
		owner = owner_;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only positions 0 to 2 set an option. Any other position leaves option unchanged but
		// still refreshes the views.
		switch(position) {
		case 0:
			owner.memorialDay.option = 0;
			break;
		case 1:
			owner.memorialDay.option = 1;
			break;
		case 2:
			owner.memorialDay.option = 2;
			break;
		}
		owner.updateTypeViews(owner.memorialDay);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
