/*
 * Passes check box toggles to the adapter. Each box's tag holds its row position, so a box with no
 * tag is ignored and any other updates that row's done state.
 */
package com.quavilia.android.caros2diarymain;

import android.widget.CompoundButton;

class CheckChangeListener3 implements CompoundButton.OnCheckedChangeListener {

	final DiaryListAdapter adapter;
	
	CheckChangeListener3(final DiaryListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean bState) {
		Object oTag = (Object)buttonView.getTag();
		if(oTag == null) return;
		
		int iPos = ((Number)oTag).intValue();
		adapter.setItemChecked(adapter.getContext().getApplicationContext(), iPos, bState);
	}
	
}
