/*
 * Handles taps on the planner list, asking the owner fragment for three earlier or later months
 * when a marker row is tapped.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.AdapterView;

import com.quavilia.android.plannerbasedef.DatedEventRecord;

	class ItemClickListener2 implements AdapterView.OnItemClickListener {
		final PlannerListFragment owner;
		ItemClickListener2(PlannerListFragment owner){
			this.owner = owner;
		}

		@Override
		public void onItemClick(AdapterView parent, View view
				, int position, long id) {
            // リストアイテムクリック時の処理
			DatedEventRecord rec = (DatedEventRecord)owner.entries.get(position);
			if(rec.viewType == 6){
				owner.loadEarlierMonths();
			} else if(rec.viewType == 7){
				owner.loadLaterMonths();
			}
		}
	}
