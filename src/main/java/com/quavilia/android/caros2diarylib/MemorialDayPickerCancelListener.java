package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

class MemorialDayPickerCancelListener implements DialogInterface.OnCancelListener {
	final aceMemorialDayEditView owner;

	MemorialDayPickerCancelListener(aceMemorialDayEditView owner_) {
		owner = owner_;
	}

	/**
	 * Does nothing, so the owner's state is unchanged on cancel.
	 */
	public void onCancel(DialogInterface dialog) {
	}
}
