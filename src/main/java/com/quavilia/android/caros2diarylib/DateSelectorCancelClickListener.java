/*
 * Cancel button handler that sets the dialog's cancelled flag before cancel(), so listeners can
 * read it.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;

class DateSelectorCancelClickListener implements View.OnClickListener {
	final DateSelectorDialog owner;

	DateSelectorCancelClickListener(DateSelectorDialog owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(View view) {
			owner.cancelled = true;
			owner.cancel();
	}
}
