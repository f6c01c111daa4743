package com.quavilia.android.caros2diarymain;

import android.widget.Toast;

import com.quavilia.android.caros2diarylib.StringResourceIds;

/**
 * Posted to the main looper when a hidden "CA" record is ticked; shows the not-editable-calendar
 * message as a short toast.
 */
class NoteditableCalendarToastTwo implements Runnable {
	
	final DiaryListAdapter adapter;
	
	NoteditableCalendarToastTwo(final DiaryListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		Toast.makeText(adapter.context, StringResourceIds.msg_task_noteditable_calendar, Toast.LENGTH_SHORT).show();
	}
}
