/*
 * On confirm, resets the dialog's cleared flag and copies the leap-month checkbox state into it
 * before dismissing.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;

class ConfirmClickListener3 implements android.view.View.OnClickListener {

	ConfirmClickListener3(DateSelectorDialog3 dateSelector) {
		this.dialog = dateSelector;
	}

	@Override
	public void onClick(View v) {
		dialog.cleared = false;
		dialog.leapMonth = dialog.leapMonthCheckBox.isChecked();
		dialog.dismiss();
	}

	final DateSelectorDialog3 dialog;
}
