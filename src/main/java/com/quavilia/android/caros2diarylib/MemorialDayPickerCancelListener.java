package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

/**
 * Empty cancel listener, so a cancel by itself changes no memorial day field.
 */
class MemorialDayPickerCancelListener implements DialogInterface.OnCancelListener {
	final MemorialDayEditView owner;

	MemorialDayPickerCancelListener(MemorialDayEditView owner_) {
		owner = owner_;
	}

	public void onCancel(DialogInterface dialog) {
	}
}
