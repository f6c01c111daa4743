/*
 * Reacts to a new calendar in the spinner. The selected calendar id becomes currentTask.memo, the
 * fields and display mode are refreshed, and the calendar's colour is shown when its config is
 * found.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.AdapterView;

import com.quavilia.android.plannerbasedef.CalendarConfig;

class ContentsSpinnerSelectListener implements AdapterView.OnItemSelectedListener {

final aceEditTaskContents parent;

ContentsSpinnerSelectListener(aceEditTaskContents parent) {
	super();
	this.parent = parent;
}

@Override
public void onItemSelected(AdapterView<?> parent_spinner, View v,
		int pos, long id) {
	
	// The item id is cast to int and used as an index into calendarIds, so the spinner's item ids
	// must equal positions in that list.
	String newcalendarId = (String) parent.calendarIds.get((int)id);
	parent.setCalendarFieldsVisibility(newcalendarId);
	
	parent.currentTask.memo = newcalendarId;
	parent.applyDisplayMode(parent.currentTask.memo, parent.editMode, parent.currentTask.dateKind);
	CalendarConfig config;
	config = parent.dataManager.dao.getCalendarById(parent, parent.currentTask.memo);
	if (config != null) {
		// An important task keeps its own rectangle colour; only the calendar circle always
		// follows the calendar's todayColor.
		if (!parent.currentTask.important
) {
			parent.colorRectangle.setRectangleColor(config.todayColor);
		}
		parent.calendarColorCircle.setCircleColor(config.todayColor);
		if (config.isCaCalendar()) {
			parent.colorButton.setEnabled(true);
		} else {
			parent.colorButton.setEnabled(false);
		}
	}
	// Set even when no config was found, so the choice is remembered regardless.
	parent.rememberCalendar = true;
}

@Override
public void onNothingSelected(AdapterView<?> arg0) {
	
}

}
