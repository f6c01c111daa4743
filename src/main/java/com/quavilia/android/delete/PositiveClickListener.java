/*
 * Handles OK in the confirm dialog that confirmDelete shows. It deletes the event through the
 * owner's data store, picking the store call by the memo suffix, then requests a sync and finishes
 * the activity.
 */
package com.quavilia.android.delete;

import android.content.DialogInterface;

import com.quavilia.android.caros2diarylib.BaseActivity;

class PositiveClickListener implements DialogInterface.OnClickListener{
	final RecurrenceDeleteDialog owner;
	PositiveClickListener(RecurrenceDeleteDialog _owner){
		owner = _owner;
	}

	
	/**
	 * Deletes the event from its store, requests a sync and closes the activity.
	 */
	public void onClick(DialogInterface dialog, int which) {
		
		// A memo ending in neither suffix deletes nothing, but the sync request and finish below
		// still run.
		if (owner.event.memo.endsWith("CA")) {
			owner.dataStore.deleteLocalTask(owner.event);
		} else if (owner.event.memo.endsWith("GG")) {
			owner.dataStore.deleteGoogleEvent(owner.event);

		}

		BaseActivity.requestDataTypeSync(owner.activity.getBaseContext(), 255);
		owner.activity.finish();
	}

	
	
}
