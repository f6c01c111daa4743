package com.quavilia.android.caros2diarymain;

import android.view.View;

/**
 * Clicks only call parent.setDefaultReminder();
 the clicked view is ignored.
 */
class ContentsEditClickListener implements View.OnClickListener {

final aceEditTaskContents parent;

	ContentsEditClickListener(aceEditTaskContents parent) {
		super();
		this.parent = parent;
	}
	
	public void onClick(View v) {
		parent.setDefaultReminder();

	}

}
