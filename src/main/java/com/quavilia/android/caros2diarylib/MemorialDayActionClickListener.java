/*
 * Click handler that forwards the clicked view to the edit view's showRepeatDialog.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;

class MemorialDayActionClickListener implements View.OnClickListener {
	final MemorialDayEditView owner;

	MemorialDayActionClickListener(MemorialDayEditView owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(View v) {
		owner.showRepeatDialog(v);
	}
}
