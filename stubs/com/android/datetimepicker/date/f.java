// Stand-in for the datetimepicker library's date listener (obfuscated name `f`; the fork adds the
// "cleared" flag for its "not use" button).
package com.android.datetimepicker.date;

public interface f {
	/** onDateSet; monthOfYear is 0-based; cleared is true when the user chose "not use". */
	void a(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth, boolean cleared);
}
