package com.quavilia.android.caros2diarylib;

import android.view.View;

class DateSelectorSetClickListener implements View.OnClickListener {
	final DateSelectorDialog owner;

	DateSelectorSetClickListener(DateSelectorDialog owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(View view) {
		// Dismisses with cleared false, so readers apply the picked values.
		owner.cleared = false;
		owner.dismiss();
	}
}
