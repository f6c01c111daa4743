/*
 * Sets the dialog's cancelled flag before cancelling it, so the flag is readable once the dialog
 * closes.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;

class CancelClickListener3 implements View.OnClickListener
{
	final DateSelectorDialog2 dialog;
	
	CancelClickListener3(DateSelectorDialog2 dg)
	{
		this.dialog = dg;
	}

    public void onClick(View v)
    {
    	dialog.cancelled = true;
    	dialog.cancel();
    }
}
