/*
 * Applies the chosen edit mode from a dialog, with values mapping positions to modes. Mode 6 moves
 * the task start onto startMillis in a way that depends on dateKind, mode 4 resets the repeat
 * spinner, and every mode ends with applyDisplayMode to redraw the screen.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;
import android.text.format.Time;

import com.quavilia.android.plannerbasedef.EventListItem;

class ContentsTypeClickListener implements
		android.content.DialogInterface.OnClickListener {

final aceEditTaskContents parent;
final int[] values;
ContentsTypeClickListener(aceEditTaskContents parent, int[] values) {
	super();
	this.parent = parent;
	this.values = values;
}

public void onClick(DialogInterface dialog, int position) {
	parent.editMode = values[position];
	if (parent.editMode == 6) {
		switch(parent.currentTask.dateKind) {
		case 1:
			// The end moves by the same amount as the start, so the duration is kept: start 1000,
			// end 4600 and startMillis 8000 give end 11600 and start 8000. This must run before
			// startTime is overwritten.
			parent.currentTask.endTime = parent.currentTask.endTime - parent.currentTask.startTime + parent.currentTask.startMillis;
			parent.currentTask.startTime = parent.currentTask.startMillis;
			// Date kind 1 reads both times in UTC, while kind 3 below uses the device's current
			// timezone. The day fields add 1 because Time months are zero-based.
			parent.startTime.switchTimezone("UTC");
			parent.startTime.set(parent.currentTask.startTime);
			parent.startTime.normalize(true);
			parent.currentTask.dayYear = parent.startTime.year;
			parent.currentTask.dayMonth = parent.startTime.month + 1;
			parent.currentTask.dayValue = parent.startTime.monthDay;
			parent.endTime.switchTimezone("UTC");
			parent.endTime.set(parent.currentTask.endTime);
			parent.endTime.normalize(true);
			parent.initTimeZones();
			break;
		case 3:
			parent.currentTask.endTime = parent.currentTask.endTime - parent.currentTask.startTime + parent.currentTask.startMillis;
			parent.currentTask.startTime = parent.currentTask.startMillis;
			parent.startTime.timezone = Time.getCurrentTimezone();
			parent.startTime.set(parent.currentTask.startTime);
			parent.startTime.normalize(true);
			parent.currentTask.dayYear = parent.startTime.year;
			parent.currentTask.dayMonth = parent.startTime.month + 1;
			parent.currentTask.dayValue = parent.startTime.monthDay;
			parent.endTime.timezone = Time.getCurrentTimezone();
			parent.endTime.set(parent.currentTask.endTime);
			parent.endTime.normalize(true);
			parent.initTimeZones();
			break;
		case 4: {
			// Kinds 4 and 8 only move the start and derive their own year and period fields from
			// it through EventListItem; endTime is left as it was.
			parent.currentTask.startTime = parent.currentTask.startMillis;
			parent.currentTask.monthYear = EventListItem.yearOf(parent.currentTask.startTime);
			parent.currentTask.monthValue = EventListItem.dayMonthOf(parent.currentTask.startTime);
		} break;
		case 8: {
			parent.currentTask.startTime = parent.currentTask.startMillis;
			parent.currentTask.year = EventListItem.yearOf(parent.currentTask.startTime);
			parent.currentTask.week = EventListItem.monthOf(parent.currentTask.startTime);
		}break;
		default:
			break;
		}
	} else if (parent.editMode == 4) {
		parent.repeatSpinner.setSelection(0);
	} else if (parent.editMode == 5) {
		// nothing to do
	}
	parent.applyDisplayMode(parent.currentTask.memo
, parent.editMode, parent.currentTask.dateKind);
}

}
