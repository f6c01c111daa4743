package com.quavilia.android.caros2diarylib;

import android.view.View;

class DateSelectorSetClickListener implements View.OnClickListener {
	final DateSelectorDialog owner;

	DateSelectorSetClickListener(DateSelectorDialog owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(View view) {
		// cleared is set before dismiss, so the dismiss listener can read it.
		owner.cleared = true;
		owner.dismiss();
	}
}
