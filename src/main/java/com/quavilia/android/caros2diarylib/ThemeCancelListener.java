/*
 * Handles the cancel button by cancelling the dialog, so no theme or range is saved.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;

class ThemeCancelListener
implements View.OnClickListener
{
	final ThemeSelectorDialog themeSelector;

	ThemeCancelListener(ThemeSelectorDialog owner) {
		themeSelector = owner;
	}

	@Override
	public void onClick(View arg0) {
		themeSelector.cancel();
	}
}
