/*
 * Consumes the D-pad centre key only while the footer text view is the selected row, removing that
 * footer through parent.removeTimezoneFooter. Every other key returns false so the dialog's normal
 * handling goes on.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

class ContentsKeyListener implements DialogInterface.OnKeyListener {
	final aceEditTaskContents parent;
	final ListView list;
	final TextView textView;

	ContentsKeyListener(aceEditTaskContents parent, ListView list,
			TextView textView) {
		super();
		this.parent = parent;
		this.list = list;
		this.textView = textView;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		boolean rtc = false;
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (list.getSelectedView() == textView)) {
			parent.removeTimezoneFooter(list, textView);
			rtc = true;
		}
		return rtc;
	}
}
