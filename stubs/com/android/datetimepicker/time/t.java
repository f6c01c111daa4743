// Stand-in for the datetimepicker library's time listener (obfuscated name `t`; the fork adds the
// "cleared" flag for its "not use" button).
package com.android.datetimepicker.time;

public interface t {
	/** onTimeSet; cleared is true when the user chose "not use". */
	void a(RadialPickerLayout view, int hourOfDay, int minute, boolean cleared);
}
