/*
 * On OK in the holiday picker, moves the fragment's insert position down one row. It takes the
 * display name and file name at the shared selected index of the two parallel arrays, starts the
 * import and dismisses the picker.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class HolidayImportListener implements DialogInterface.OnClickListener {
	CalendarListFragment fragment;
	final String[] displayholidaylist;
	final String[] fileholidaylist;
	HolidayImportListener(CalendarListFragment frag, String[] displaylist, String[] filelist) {
		fragment = frag;
		displayholidaylist = displaylist;
		fileholidaylist = filelist;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String filename;
		String holidayTitle;
		
		// The import goes below the clicked row: a picker opened from row 4 yields 5.
		fragment.holidayInsertPosition++;
		holidayTitle = displayholidaylist[fragment.selectedHolidayIndex];
		filename     = fileholidaylist[fragment.selectedHolidayIndex];
		fragment.importHolidays(filename, holidayTitle);
		dialog.dismiss();
	}
}
