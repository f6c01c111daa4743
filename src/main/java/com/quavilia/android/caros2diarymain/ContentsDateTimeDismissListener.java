/*
 * On dismissal of the picker, stores its day, month and year as midnight UTC in
 * currentTask.endMillis and refreshes the week-style end text. Cancel leaves everything unchanged,
 * and clear sets the end to 0.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;
import android.text.format.Time;

import com.quavilia.android.caros2diarylib.DateSelectorDialog;

class ContentsDateTimeDismissListener implements DialogInterface.OnDismissListener {
	final aceEditTaskContents parent;
	final DateSelectorDialog picker;

	ContentsDateTimeDismissListener(aceEditTaskContents parent,
			DateSelectorDialog picker) {
		super();
		this.parent = parent;
		this.picker = picker;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		DateSelectorDialog dlgParent = (DateSelectorDialog)dialog;
		if (! dlgParent.cancelled) {
			if (! dlgParent.cleared) {
				Time etime = new Time();
				etime.timezone = "UTC";
				// Time.set takes a zero-based month, so the picker month is treated as one-based:
				// month 3, day 15 becomes March 15, 00:00:00 UTC.
				etime.set(0,0,0,picker.day,picker.month-1,picker.year);
				long millis = etime.toMillis(true);
				// Ends before startMillis are ignored without feedback.
				if (millis >= parent.currentTask.startMillis) {
					parent.currentTask.endMillis = millis;
					parent.setRepeatEndWeekText(parent.currentTask.endMillis);

				}
			} else {
				parent.currentTask.endMillis = 0;
				parent.setRepeatEndWeekText(parent.currentTask.endMillis);

			}
		}
	}

}
