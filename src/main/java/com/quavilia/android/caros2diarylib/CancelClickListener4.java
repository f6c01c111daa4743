/*
 * Sets the dialog's cancelled flag and then cancels it, so the caller can tell a cancel from a set
 * or clear.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;

class CancelClickListener4 implements View.OnClickListener{
	final DateSelectorDialog3 dialog;
        CancelClickListener4(DateSelectorDialog3 dialog){
        	this.dialog=dialog;
        }
	public void onClick(View v) {
	  	dialog.cancelled=true;
	  	dialog.cancel();		
	}
}
