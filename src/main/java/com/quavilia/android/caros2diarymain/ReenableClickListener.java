/*
 * Dialog button handler that turns the owner's pending toggle view back on and nulls the field, so
 * later dialog callbacks skip it.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class ReenableClickListener implements DialogInterface.OnClickListener {
	final CalendarListFragment owner;
	
	ReenableClickListener(CalendarListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.pendingToggleView != null) {
			owner.pendingToggleView.setEnabled(true);
			owner.pendingToggleView = null;
		}
	}
}
