/*
 * Shows a short toast saying the event cannot be edited, using the adapter's activity as context;
 * setItemChecked posts it through a Handler.
 */
package com.quavilia.android.caros2diarymain;

import android.widget.Toast;

import com.quavilia.android.caros2diarylib.R;

class EditableEventToastTask implements Runnable {
	final TaskListAdapter adapter;
    
	EditableEventToastTask(TaskListAdapter adapter) {
		this.adapter = adapter;	
	}
	
	@Override
	public void run() {
		Toast.makeText(adapter.activity, R.string.msg_task_noteditable_event, Toast.LENGTH_SHORT).show();
	}
	
}
