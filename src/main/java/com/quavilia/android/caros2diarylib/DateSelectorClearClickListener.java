package com.quavilia.android.caros2diarylib;

import android.view.View;

class DateSelectorClearClickListener implements View.OnClickListener {
	final DateSelectorDialog owner;

	DateSelectorClearClickListener(DateSelectorDialog owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(View view) {
		// cleared is set before dismiss, so the dismiss listener can read it.
		owner.cleared = true;
		owner.dismiss();
	}
}
