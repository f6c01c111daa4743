package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

class MemorialDayPickerDismissListener implements  DialogInterface.OnDismissListener {
	final MemorialDayEditView owner;
	final DateSelectorDialog2 source;

	MemorialDayPickerDismissListener(MemorialDayEditView owner_, DateSelectorDialog2 source_) {
		owner = owner_;
		source = source_;
	}
	
	public void onDismiss(DialogInterface dialog) {
		//클릭에 의할 경우에만 처리한다.
		if ( source.cancelled == false ) {
			// Picking a date always switches to date mode, with dateType 0 and the date radio
			// checked.
			owner.memorialDay.year = source.year;
			owner.memorialDay.month = source.month;
			// Day 32 stores "last day of month" instead of a fixed day.
			if ( source.lastDay == true ) {
				owner.memorialDay.day = 32;
			} else {
				owner.memorialDay.day = source.day;
			}

			//type을 simple로 바꾼다.
			owner.memorialDay.dateType = 0;
			owner.dateTypeRadio.setChecked(true);
			owner.countTypeRadio.setChecked(false);
			owner.updateDateTypeViews(owner.memorialDay);
		}
	}
}
