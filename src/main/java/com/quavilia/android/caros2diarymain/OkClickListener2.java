/*
 * OK handler for ColorPickerDialog. It sends the dialog's hasColor, text color, apply time and
 * background pair to the dialog's listener, then dismisses the dialog.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

class OkClickListener2 implements View.OnClickListener {
	final ColorPickerDialog dialog;
	
	OkClickListener2(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// tell the caller the color has been selected
		dialog.listener.onValueChanged(dialog.hasColor, dialog.textColor, dialog.applyTime,
				dialog.backTextColor, dialog.backBackgroundColor);
		dialog.dismiss();
	}
}
