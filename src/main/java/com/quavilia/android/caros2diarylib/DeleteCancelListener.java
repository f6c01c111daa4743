/*
 * Negative button of the delete confirmation. It does nothing, so the alert closes and the theme
 * stays.
 */
package com.quavilia.android.caros2diarylib;

import android.content.DialogInterface;

class DeleteCancelListener
implements DialogInterface.OnClickListener
{
	final ThemeSelectorDialog themeSelector;

	DeleteCancelListener(ThemeSelectorDialog owner) {
		themeSelector = owner;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
	}
}
