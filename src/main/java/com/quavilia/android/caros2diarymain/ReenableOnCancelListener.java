/*
 * Cancel listener used below API 17. It re-enables the disabled Delete view when the dialog is
 * cancelled, then clears the reference so the view is re-enabled once.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class ReenableOnCancelListener implements DialogInterface.OnCancelListener {
	CalendarListFragment fragment;
	ReenableOnCancelListener(CalendarListFragment activity) {
		fragment = activity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		if (fragment.pendingToggleView != null) {
			fragment.pendingToggleView.setEnabled(true); // reenable on cancel
			fragment.pendingToggleView = null;
		}
	}
}
