package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

class MemorialDayDismissListener implements DialogInterface.OnDismissListener {
	final MemorialDayEditView owner;
	final CountDateInputDialog source;
	
	MemorialDayDismissListener(MemorialDayEditView owner_, CountDateInputDialog source_) {
		owner = owner_;
		source = source_;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only an uncancelled dialog applies its result. dateType is then forced to 1 for any day
		// type, and the count radio is checked.
		if ( source.isCancelled() == false ) {
			owner.memorialDay = source.getMemorialDay();
			//개수가 있을 경우는 타입을 바꾸어준다.
			owner.memorialDay.dateType = 1;
			owner.dateTypeRadio.setChecked(false);
			owner.countTypeRadio.setChecked(true);
			owner.updateDateTypeViews(owner.memorialDay);
		}
	}
}
