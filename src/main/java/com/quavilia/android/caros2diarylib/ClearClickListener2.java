package com.quavilia.android.caros2diarylib;

import android.view.View;

class ClearClickListener2 implements View.OnClickListener
{
	final DateSelectorDialog2 dialog;
	
	ClearClickListener2(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

	/**
	 * The no-use button sets cleared and closes without reading the checkbox.
	 */
	public void onClick(View v)
    {
		dialog.cleared = true;
		dialog.dismiss();
    }
}
