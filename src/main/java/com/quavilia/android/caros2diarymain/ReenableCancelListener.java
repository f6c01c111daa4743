/*
 * Cancel listener that re-enables the owner's pendingToggleView, disabled while the dialog was
 * open, and clears the field so the view is restored only once.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class ReenableCancelListener implements DialogInterface.OnCancelListener {
	final CalendarListFragment owner;
	
	ReenableCancelListener(CalendarListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (owner.pendingToggleView != null) {
			owner.pendingToggleView.setEnabled(true);
			owner.pendingToggleView = null;
		}
	}
}
