// Stand-in for the datetimepicker library's DatePickerDialog and its OnDateSetListener (with the
// fork's "not use" button and the listener's "cleared" flag for it), handing the picking on to the
// platform android.app.DatePickerDialog.
package com.android.datetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import com.quavilia.android.caros2diarylib.R;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {
	public interface OnDateSetListener {
		/** monthOfYear is 0-based; cleared is true when the user chose "not use". */
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth, boolean cleared);
	}

	private OnDateSetListener callback;
	private int year;
	private int month;
	private int day;
	private int minYear = 1900;
	private int maxYear = 2100;
	private boolean showClear;

	public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.callback = callback;
		dialog.year = year;
		dialog.month = monthOfYear;
		dialog.day = dayOfMonth;
		return dialog;
	}

	public void setYearRange(int startYear, int endYear) {
		minYear = startYear;
		maxYear = endYear;
	}

	/** Shows the "not use" button, which answers with cleared = true. */
	public void a(boolean showClear) {
		this.showClear = showClear;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), this, year, month, day);
		DatePicker picker = dialog.getDatePicker();
		Calendar bound = Calendar.getInstance();
		bound.clear();
		bound.set(minYear, Calendar.JANUARY, 1);
		picker.setMinDate(bound.getTimeInMillis());
		bound.set(maxYear, Calendar.DECEMBER, 31);
		picker.setMaxDate(bound.getTimeInMillis());
		if (showClear) {
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.notuse_label),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int which) {
							if (callback != null) {
								callback.onDateSet(DatePickerDialog.this, year, month, day, true);
							}
						}
					});
		}
		return dialog;
	}

	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		if (callback != null) {
			callback.onDateSet(this, year, monthOfYear, dayOfMonth, false);
		}
	}
}
