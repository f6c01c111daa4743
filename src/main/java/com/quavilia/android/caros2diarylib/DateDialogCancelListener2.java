package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

/**
 * Cancel handler for the date picker. The dismiss listener still runs afterwards and leaves the
 * date as it was.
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
