package com.quavilia.android.caros2diarymain;

import android.widget.Toast;

import com.quavilia.android.caros2diarylib.StringResourceIds;

/**
 * Posted to the main looper when no event matches a record's id and times; shows the
 * not-editable-event message as a short toast.
 */
class NoteditableEventToastTwo implements Runnable {
	final DiaryListAdapter adapter;
	
	NoteditableEventToastTwo(final DiaryListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		Toast.makeText(adapter.context, StringResourceIds.msg_task_noteditable_event, Toast.LENGTH_SHORT).show();
	}
}
