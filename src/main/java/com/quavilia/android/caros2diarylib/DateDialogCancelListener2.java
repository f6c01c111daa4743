package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

/**
 * Cancel handler for the date picker. The dismiss listener still runs afterwards and applies the
 * date.
 */
class DateDialogCancelListener2 implements DialogInterface.OnCancelListener
{
	final OpenDateDialogListener listener;

	DateDialogCancelListener2(OpenDateDialogListener openDateDialogListener) {
		listener = openDateDialogListener;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		dialogInterface.cancel();
	}
}
