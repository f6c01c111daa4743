package com.quavilia.android.caros2diarylib;

import android.view.View;

class ApplyClickListener implements View.OnClickListener
{
	final DateSelectorDialog2 dialog;
	
	ApplyClickListener(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

	/**
	 * The set button resets cleared and copies the checkbox state into lastDay before
	 * dismissing.
	 */
	public void onClick(View v)
    {
		dialog.cleared = false;
		dialog.lastDay = dialog.lastDayCheckBox.isChecked();
    	dialog.dismiss();
    }
}
