/*
 * Turns taps on the planner list into paging. The tapped row's record is read from the owner's
 * entries: viewType 6 asks the owner to load earlier days, viewType 7 asks it to load later days,
 * and a tap on any other row does nothing.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.AdapterView;

import com.quavilia.android.plannerbasedef.DatedEventRecord;

/**
 * ListView OnItemClick handler
 *
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {

	final PlannerListFragment2 owner;

	ListItemClickListener(PlannerListFragment2 owner){
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView adapter, View v, int pos, long id) {
		// pos indexes owner.entries directly, so the adapter must show entries in the same order;
		// an entry that is not a DatedEventRecord throws ClassCastException.
		Object obj = owner.entries.get(pos);
		DatedEventRecord rec = (DatedEventRecord)obj;
		if(rec.viewType == 6){
			owner.loadEarlierDays();
		} else if(rec.viewType == 7){
			owner.loadLaterDays();
		}
	}

}
