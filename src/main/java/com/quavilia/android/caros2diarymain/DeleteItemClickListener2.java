/*
 * Confirmation click handler that deletes the owner's calendar at the stored position and redraws
 * the list.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class DeleteItemClickListener2 implements DialogInterface.OnClickListener {
	final CalendarListFragment owner;
	final int position;
	
	DeleteItemClickListener2(CalendarListFragment owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.removeCalendarAt(position);
		owner.calendarAdapter.notifyDataSetChanged();
		// The disabled view is restored once and then forgotten, so other dialog listeners leave
		// it alone.
		if (owner.pendingToggleView != null) {
			owner.pendingToggleView.setEnabled(true);
			owner.pendingToggleView = null;
		}
	}
}
