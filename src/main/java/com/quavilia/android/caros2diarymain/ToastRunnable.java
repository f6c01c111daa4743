/*
 * Shows a short toast with the non-editable-event message on the owner adapter's activity;
 * setItemChecked posts it when a recurring task has no instance for the row's week.
 */
package com.quavilia.android.caros2diarymain;

import android.widget.Toast;

import com.quavilia.android.caros2diarylib.StringResourceIds;

class ToastRunnable implements Runnable {
	final ScheduleAdapter owner;

	ToastRunnable(ScheduleAdapter owner0) {
		owner = owner0;
	}

	@Override
	public void run() {
		Toast.makeText(owner.activity, 
				StringResourceIds.msg_task_noteditable_event, 
				Toast.LENGTH_SHORT).show();			
	}
}
