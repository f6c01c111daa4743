/*
 * Dismiss listener that re-enables any view the owner left disabled for the dialog, then clears
 * pendingToggleView so it is handled once.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class ReenableDismissListener implements DialogInterface.OnDismissListener {
	final CalendarListFragment owner;
	
	ReenableDismissListener(CalendarListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (owner.pendingToggleView != null) {
			owner.pendingToggleView.setEnabled(true);
			owner.pendingToggleView = null;
		}
	}
}
