// Stand-in for the datetimepicker library's RadialPickerLayout: only its type is named by the
// project (a listener parameter). The platform TimePicker does the picking, so none is passed.
package com.android.datetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;

public class RadialPickerLayout extends FrameLayout {
	public RadialPickerLayout(Context context) {
		super(context);
	}
}
