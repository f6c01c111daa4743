/*
 * A click on the footer text view drops it from the timezone list through
 * parent.removeTimezoneFooter, the same call ContentsKeyListener makes for the D-pad centre key.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

class ContentsListClickListener implements View.OnClickListener {
	final aceEditTaskContents parent;
	final ListView list;
	final TextView textView;

	ContentsListClickListener(aceEditTaskContents parent, ListView list,
			TextView textView) {
		super();
		this.parent = parent;
		this.list = list;
		this.textView = textView;
	}

	public void onClick(View v) {
		
		parent.removeTimezoneFooter(list, textView);
	}
}
