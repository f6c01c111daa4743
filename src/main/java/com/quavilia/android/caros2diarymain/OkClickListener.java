/*
 * Runs validateAndSave on OK and dismisses only on true, so an empty calendar name keeps the
 * dialog open.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	final CalendarEditDialog dialog;
	OkClickListener(CalendarEditDialog outerClass) {
		dialog = outerClass;
	}
	
	@Override
	public void onClick(View v)
	{
		if ( dialog.validateAndSave() ) {
			dialog.dismiss();
		}
	}
}
