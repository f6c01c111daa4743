/*
 * On every dismiss, cancelled or not, copies the lunar picker's year, month, day and leap-month
 * flag into the memorial day, then refreshes the edit view.
 */
package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

class MemorialDayLunarDismissListener implements DialogInterface.OnDismissListener {
	final MemorialDayEditView owner;
	final DateSelectorDialog3 source;

	MemorialDayLunarDismissListener(MemorialDayEditView owner_, DateSelectorDialog3 source_) {
		owner = owner_;
		source = source_;
	}

	public void onDismiss(DialogInterface dialog) {
		owner.memorialDay.year = source.year;
		owner.memorialDay.month = source.month;
		owner.memorialDay.day = source.day;
		owner.memorialDay.leapMonth = source.leapMonth;
		owner.updateDateTypeViews(owner.memorialDay);
	}
}
