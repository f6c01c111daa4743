/*
 * Passes a checkbox toggle to the adapter's setItemChecked, using the row position that getView
 * stores as an Integer in the checkbox tag.
 */
package com.quavilia.android.caros2diarymain;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final TaskListAdapter adapter; 
	
	CheckChangeListener(TaskListAdapter adapter) {
		this.adapter = adapter;	
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int pos = ((Number)buttonView.getTag()).intValue();
		adapter.setItemChecked(pos, isChecked);		
	}
}
