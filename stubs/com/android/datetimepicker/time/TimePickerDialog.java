// Stand-in for the datetimepicker library's TimePickerDialog and its OnTimeSetListener (with the
// fork's "not use" button and the listener's "cleared" flag for it), handing the picking on to the
// platform android.app.TimePickerDialog.
package com.android.datetimepicker.time;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import com.quavilia.android.caros2diarylib.R;

public class TimePickerDialog extends DialogFragment implements android.app.TimePickerDialog.OnTimeSetListener {
	public interface OnTimeSetListener {
		/** cleared is true when the user chose "not use". */
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, boolean cleared);
	}

	private OnTimeSetListener callback;
	private int hourOfDay;
	private int minute;
	private boolean is24Hour;
	private boolean showClear;

	public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
		TimePickerDialog dialog = new TimePickerDialog();
		dialog.callback = callback;
		dialog.hourOfDay = hourOfDay;
		dialog.minute = minute;
		dialog.is24Hour = is24HourMode;
		return dialog;
	}

	/** Shows the "not use" button, which answers with cleared = true. */
	public void a(boolean showClear) {
		this.showClear = showClear;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		android.app.TimePickerDialog dialog = new android.app.TimePickerDialog(getActivity(), this, hourOfDay, minute, is24Hour);
		if (showClear) {
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.notuse_label),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int which) {
							if (callback != null) {
								callback.onTimeSet(null, hourOfDay, minute, true);
							}
						}
					});
		}
		return dialog;
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if (callback != null) {
			callback.onTimeSet(null, hourOfDay, minute, false);
		}
	}
}
