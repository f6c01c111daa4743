package com.quavilia.android.caros2diarymain;

import android.widget.Toast;

import com.quavilia.android.caros2diarylib.StringResourceIds;

/**
 * Posted to the main looper when moveGoogleEvent returns false; shows the not-editable-event
 * message as a short toast on the adapter's context.
 */
class NoteditableEventToastThree implements Runnable {
	final DiaryListAdapter adapter;
	
	NoteditableEventToastThree(final DiaryListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		Toast.makeText(adapter.context, StringResourceIds.msg_task_noteditable_event, Toast.LENGTH_SHORT).show();
	}
}
