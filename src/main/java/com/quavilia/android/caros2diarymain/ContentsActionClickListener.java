package com.quavilia.android.caros2diarymain;

import android.view.View;

/**
 * Opens the date picker that matches the task's dateKind.
 */
class ContentsActionClickListener implements View.OnClickListener {
	final aceEditTaskContents parent;

	ContentsActionClickListener(aceEditTaskContents parent) {
		super();
		this.parent = parent;
	}

	public void onClick(View v) {
		switch(parent.currentTask.dateKind) {
		case 1:
		case 3:
			// For dateKinds 1 and 3, the suffix of the calendar id (memo) chooses the picker. Any suffix other
			// than "CA" or "GG" opens nothing.
			if (parent.currentTask.memo.endsWith
("CA")) {
				parent.showFirstDatePicker();
			} else if (parent.currentTask.memo.endsWith
("GG")) {
				parent.showStartDatePicker();
			}
			break;
		case 4:
			parent.showMonthPicker();
			break;
		case 8:
			parent.showMonthDayPicker();
			break;

		// Other dateKinds open no picker.
		default: break;
		}
	}
}
