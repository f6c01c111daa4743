package com.quavilia.android.caros2diarylib;

import android.view.View;

class DateSelectorClearClickListener implements View.OnClickListener {
	final DateSelectorDialog owner;

	DateSelectorClearClickListener(DateSelectorDialog owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(View view) {
		// Dismisses with cleared false, so readers apply the picked values.
		owner.cleared = false;
		owner.dismiss();
	}
}
