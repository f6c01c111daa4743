/*
 * When the picker closes, turns its date into midnight UTC millis for the repeat end and refreshes
 * the year-style end text, unless cancelled. Clear stores 0.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;
import android.text.format.Time;

import com.quavilia.android.caros2diarylib.DateSelectorDialog;

class ContentsMonthDismissListener implements DialogInterface.OnDismissListener {
	final aceEditTaskContents parent;
	final DateSelectorDialog picker;

	ContentsMonthDismissListener(aceEditTaskContents parent,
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
				// The three-argument Time.set takes a zero-based month and leaves the time at
				// 00:00:00, so picker month 12, day 31 gives December 31 at midnight UTC.
				etime.set(picker.day,picker.month-1,picker.year);
				long millis = etime.toMillis(true);
				if (millis >= parent.currentTask.startMillis) {
					parent.currentTask.endMillis = millis;
					parent.setRepeatEndYearText(parent.currentTask.endMillis);

				}
			} else {
				parent.currentTask.endMillis = 0;
				parent.setRepeatEndYearText(parent.currentTask.endMillis);

			}
		}
	}
}
