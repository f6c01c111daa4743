package com.quavilia.android.caros2diarymain;

import android.widget.Toast;

import com.quavilia.android.caros2diarylib.StringResourceIds;

/**
 * Posted to the main looper when a "GG" record lacks full calendar access; shows the
 * not-editable-calendar message as a short toast.
 */
class NoteditableCalendarToast implements Runnable {
	
	final DiaryListAdapter adapter;
	
	NoteditableCalendarToast(final DiaryListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		Toast.makeText(adapter.context, StringResourceIds.msg_task_noteditable_calendar, Toast.LENGTH_SHORT).show();
	}
}
