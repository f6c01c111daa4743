/*
 * Opens the timezone picker on click: showTimezoneDialog from Honeycomb up, showTimezoneListDialog
 * below it. Any exception is logged through AppUtils.logError instead of being passed on to the
 * click dispatcher.
 */
package com.quavilia.android.caros2diarymain;

import android.os.Build;
import android.view.View;

import com.quavilia.android.calendar.AppUtils;

class ContentsSdkClickListener implements View.OnClickListener {

final aceEditTaskContents parent;

ContentsSdkClickListener(aceEditTaskContents parent) {
	super();
	this.parent = parent;
}

@Override
public void onClick(View v) {
	try {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			parent.showTimezoneDialog();
		} else {
			parent.showTimezoneListDialog();
		}
	} catch (Exception e) {
		String error_message = String.format("Exception");
		AppUtils.logError(parent, e, error_message);
	}
}

}
