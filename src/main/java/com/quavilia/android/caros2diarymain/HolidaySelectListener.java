/*
 * Stores the tapped choice in the fragment, so HolidayImportListener reads it on OK and the next
 * picker opens with it preselected.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class HolidaySelectListener implements DialogInterface.OnClickListener {
	CalendarListFragment fragment;
	HolidaySelectListener(CalendarListFragment frag) {
		fragment = frag;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
    	fragment.selectedHolidayIndex = which;
	}
}
