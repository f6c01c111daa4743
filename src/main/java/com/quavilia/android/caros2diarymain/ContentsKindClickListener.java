/*
 * Applies the mode picked from a choice dialog. The values array maps each list position to an
 * edit mode, so it must line up with the shown entries.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class ContentsKindClickListener implements
		android.content.DialogInterface.OnClickListener {

final aceEditTaskContents parent;
final int[] values;

	ContentsKindClickListener(aceEditTaskContents parent, int[] values) {
		super();
		this.parent = parent;
		this.values = values;
	}

	public void onClick(DialogInterface dialog, int position) {
		parent.editMode = values[position];
		// Mode 3 re-selects the spinner row of the task's current calendar when indexOfCalendar
		// finds it (a result of 0 or more). Mode 1 resets the repeat spinner to its first entry.
		// Every mode then redraws through applyDisplayMode.
		if (parent.editMode == 3) {
			int calid = parent.indexOfCalendar(parent.currentTask.memo
, parent.calendarIds, parent.calendarNames);
			if (calid >= 0) {
				parent.calendarSpinner.setSelection(calid);
			}
			parent.spinnerAdapter.notifyDataSetChanged();
		} else if (parent.editMode == 1) {
			parent.repeatSpinner.setSelection(0);
		} else if (parent.editMode == 2) {
			// nothing to do
		}
		parent.applyDisplayMode(parent.currentTask.memo
, parent.editMode, parent.currentTask.dateKind);
	}

}
