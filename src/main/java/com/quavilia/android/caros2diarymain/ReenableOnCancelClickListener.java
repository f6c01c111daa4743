/*
 * Button listener for the delete confirm dialog. It re-enables the Delete view that the fragment
 * disabled, then clears the reference so a second call does nothing.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class ReenableOnCancelClickListener implements DialogInterface.OnClickListener {
	CalendarListFragment fragment;
	ReenableOnCancelClickListener(CalendarListFragment frag) {
		fragment = frag;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (fragment.pendingToggleView != null) {
			fragment.pendingToggleView.setEnabled(true); // reenable on cancel
			fragment.pendingToggleView = null;
		}
	}
}
