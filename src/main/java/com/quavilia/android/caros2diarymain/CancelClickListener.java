/*
 * Closes the edit dialog without calling validateAndSave, so nothing chosen in it is saved.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final CalendarEditDialog dialog; 
	CancelClickListener(CalendarEditDialog outerClass) {
		dialog = outerClass;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
