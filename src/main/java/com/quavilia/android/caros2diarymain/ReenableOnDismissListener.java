/*
 * Dismiss listener used from API 17. It re-enables the disabled Delete view on any dismissal,
 * including after Delete, and clears the reference.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class ReenableOnDismissListener implements DialogInterface.OnDismissListener {
	CalendarListFragment fragment;
	ReenableOnDismissListener(CalendarListFragment activity) {
		fragment = activity;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (fragment.pendingToggleView != null) {
			fragment.pendingToggleView.setEnabled(true); // reenable on cancel
			fragment.pendingToggleView = null;
		}
	}
}
