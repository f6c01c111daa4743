/*
 * Confirmation click handler that removes the calendar at the captured position from the owning
 * fragment and refreshes its adapter.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class DeleteItemClickListener implements DialogInterface.OnClickListener {
	final CalendarListFragment owner;
	final int position;
	
	DeleteItemClickListener(CalendarListFragment owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.removeCalendarAt(position);
		owner.calendarAdapter.notifyDataSetChanged();
		// Clearing the reference after re-enabling means a later dismiss or cancel handler finds
		// null and does nothing.
		if (owner.pendingToggleView != null) {
			owner.pendingToggleView.setEnabled(true);
			owner.pendingToggleView = null;
		}
	}
}
