package com.quavilia.android.caros2diarylib;

import android.view.View;

class ClearClickListener3 implements View.OnClickListener 
{
	final DateSelectorDialog3 dialog;
	
	ClearClickListener3(DateSelectorDialog3 dialog) {
		this.dialog	= dialog;
	}

	@Override
	public void onClick(View v) {
		// Sets cleared before dismissing, so the flag is already true when the dialog closes.
		dialog.cleared	= true;
		dialog.dismiss();
	}
}
