/*
 * Cancel listener with an empty body, so cancelling leaves the memorial day and its views
 * unchanged.
 */
package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

class MemorialDayDialogCancelListener implements DialogInterface.OnCancelListener {
	final MemorialDayEditView owner;

	MemorialDayDialogCancelListener(MemorialDayEditView owner_) {
		owner = owner_;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		return;
	}
}
